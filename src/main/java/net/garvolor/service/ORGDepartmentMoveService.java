package net.garvolor.service;

import net.garvolor.entity.ORGBase;
import net.garvolor.entity.ORGDepartment;
import net.garvolor.entity.ORGDepartmentMove;

/**
 * Save only after the move, since the record takes the department as it is then.
 */
public interface ORGDepartmentMoveService {

    /** Records that the department (as it is after the move) came from the old parent. */
    ORGDepartmentMove save(ORGDepartment dept, ORGBase oldParent);
}
