/*
 * Service over positions: it fetches one by id, saves one under a parent org unit and lists the
 * tenant's positions.
 */
package net.garvolor.service;

import java.util.List;

import net.garvolor.entity.ORGBase;
import net.garvolor.entity.ORGPosition;

public interface ORGPositionService {

    ORGPosition get(String id);

    ORGPosition saveOrUpdate(ORGPosition position, ORGBase parent);

    /** Positions of the current tenant. */
    List<ORGPosition> getAllPositions();
}
