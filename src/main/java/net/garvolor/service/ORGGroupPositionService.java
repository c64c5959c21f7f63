package net.garvolor.service;

import java.util.List;

import net.garvolor.entity.ORGGroupPosition;
import net.garvolor.entity.ORGPosition;

/**
 * Links groups with positions; adding a position already in the group returns nothing for it.
 */
public interface ORGGroupPositionService {

    List<ORGGroupPosition> findAllByGroupId(String groupId);

    /** Adds the positions to the group; returns those that were not in it yet. */
    List<ORGPosition> saveGroupPosition(String groupID, String[] positionIDs);

    void removePositions(String groupID, String[] positionIDs);
}
