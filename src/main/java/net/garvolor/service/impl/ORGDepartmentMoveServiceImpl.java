/*
 * Records one department move under a fresh GUID and the current time, taking the old parent as
 * given and reading the new parent from the department.
 */
package net.garvolor.service.impl;

import java.util.Date;

import org.springframework.stereotype.Service;

import net.garvolor.entity.ORGBase;
import net.garvolor.entity.ORGDepartment;
import net.garvolor.entity.ORGDepartmentMove;
import net.garvolor.repository.ORGDepartmentMoveRepository;
import net.garvolor.service.ORGDepartmentMoveService;
import net.garvolor.y9.util.Y9Guid;

@Service("orgDepartmentMoveService")
public class ORGDepartmentMoveServiceImpl implements ORGDepartmentMoveService {

    private final ORGDepartmentMoveRepository orgDepartmentMoveRepository;

    public ORGDepartmentMoveServiceImpl(ORGDepartmentMoveRepository orgDepartmentMoveRepository) {
        this.orgDepartmentMoveRepository = orgDepartmentMoveRepository;
    }

    @Override
    public ORGDepartmentMove save(ORGDepartment dept, ORGBase oldParent) {
        ORGDepartmentMove move = new ORGDepartmentMove();
        move.setId(Y9Guid.genGuid());
        move.setDeptID(dept.getId());
        move.setDeptName(dept.getName());
        // A null oldParent leaves both old-parent fields null.
        move.setOldParentID(oldParent == null ? null : oldParent.getId());
        move.setOldParentName(oldParent == null ? null : oldParent.getName());
        // The new parent is whatever parentID the department holds at call time, so the record is
        // only right once the department's parent has been changed.
        move.setNewParentID(dept.getParentID());
        move.setTenantID(dept.getTenantID());
        move.setMoveTime(new Date());
        return orgDepartmentMoveRepository.save(move);
    }
}
