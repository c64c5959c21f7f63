/*
 * Looks up, saves and lists positions. Saving goes through OrgUnitSupport, which fills in id,
 * tenant, order and dn for a new position and merges non-null fields into a stored one.
 */
package net.garvolor.service.impl;

import java.util.List;

import org.springframework.stereotype.Service;

import net.garvolor.entity.ORGBase;
import net.garvolor.entity.ORGPosition;
import net.garvolor.repository.ORGPositionRepository;
import net.garvolor.service.ORGPositionService;
import net.garvolor.y9.Y9LoginPersonHolder;

@Service("orgPositionService")
public class ORGPositionServiceImpl implements ORGPositionService {

    private final ORGPositionRepository orgPositionRepository;

    private final OrgUnitSupport orgUnitSupport;

    public ORGPositionServiceImpl(ORGPositionRepository orgPositionRepository, OrgUnitSupport orgUnitSupport) {
        this.orgPositionRepository = orgPositionRepository;
        this.orgUnitSupport = orgUnitSupport;
    }

    @Override
    public ORGPosition get(String id) {
        // A null or unknown id yields null.
        return id == null ? null : orgPositionRepository.findById(id).orElse(null);
    }

    @Override
    public ORGPosition saveOrUpdate(ORGPosition position, ORGBase parent) {
        // A given parent becomes the position's parent; with a null parent, an update keeps the
        // stored parentID unless the position carries its own.
        return orgUnitSupport.save(position, parent);
    }

    @Override
    public List<ORGPosition> getAllPositions() {
        // Lists only positions of the logged-in person's tenant, in tabIndex order.
        return orgPositionRepository.findByTenantIDOrderByTabIndex(Y9LoginPersonHolder.getTenantId());
    }
}
