/*
 * Links positions to groups and unlinks them; each link carries a tabIndex that orders a group's
 * positions. saveGroupPosition looks up each id, skips any that are missing or already linked, and
 * appends the rest at the end of the group's order. removePositions deletes whichever of the named
 * links exist. Each method runs in one transaction, so a runtime exception rolls back the whole
 * batch.
 */
package net.garvolor.service.impl;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import net.garvolor.entity.ORGGroupPosition;
import net.garvolor.entity.ORGPosition;
import net.garvolor.repository.ORGGroupPositionRepository;
import net.garvolor.repository.ORGPositionRepository;
import net.garvolor.service.ORGGroupPositionService;
import net.garvolor.y9.util.Y9Guid;

@Service("orgGroupPositionService")
public class ORGGroupPositionServiceImpl implements ORGGroupPositionService {

    private final ORGGroupPositionRepository orgGroupPositionRepository;

    private final ORGPositionRepository orgPositionRepository;

    public ORGGroupPositionServiceImpl(ORGGroupPositionRepository orgGroupPositionRepository,
        ORGPositionRepository orgPositionRepository) {
        this.orgGroupPositionRepository = orgGroupPositionRepository;
        this.orgPositionRepository = orgPositionRepository;
    }

    @Override
    public List<ORGGroupPosition> findAllByGroupId(String groupId) {
        return orgGroupPositionRepository.findByGroupIDOrderByTabIndex(groupId);
    }

    @Override
    @Transactional
    public List<ORGPosition> saveGroupPosition(String groupID, String[] positionIDs) {
        List<ORGPosition> added = new ArrayList<>();
        for (String positionID : positionIDs) {
            ORGPosition position = orgPositionRepository.findById(positionID).orElse(null);
            // Unknown position ids and positions already in the group are skipped without error,
            // so calling twice with the same ids adds no second link.
            if (position == null || orgGroupPositionRepository.findByGroupIDAndPositionID(groupID, positionID) != null) {
                continue;
            }
            ORGGroupPosition link = new ORGGroupPosition();
            link.setId(Y9Guid.genGuid());
            link.setGroupID(groupID);
            link.setPositionID(positionID);
            // The new tabIndex is the group's link count at this point, which puts the link last:
            // a group already holding 2 links gives the first new one tabIndex 2.
            link.setTabIndex(findAllByGroupId(groupID).size());
            orgGroupPositionRepository.save(link);
            added.add(position);
        }
        // Only positions actually linked by this call are returned, in the order of the input
        // array.
        return added;
    }

    @Override
    @Transactional
    public void removePositions(String groupID, String[] positionIDs) {
        for (String positionID : positionIDs) {
            // Ids with no link in this group are ignored.
            ORGGroupPosition link = orgGroupPositionRepository.findByGroupIDAndPositionID(groupID, positionID);
            if (link != null) {
                orgGroupPositionRepository.delete(link);
            }
        }
    }
}
