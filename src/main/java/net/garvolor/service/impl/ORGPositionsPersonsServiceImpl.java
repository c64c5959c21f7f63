/*
 * Returns the person links of one position in their personOrder.
 */
package net.garvolor.service.impl;

import java.util.List;

import org.springframework.stereotype.Service;

import net.garvolor.entity.ORGPositionsPersons;
import net.garvolor.repository.ORGPositionsPersonsRepository;
import net.garvolor.service.ORGPositionsPersonsService;

@Service("orgPositionsPersonsService")
public class ORGPositionsPersonsServiceImpl implements ORGPositionsPersonsService {

    private final ORGPositionsPersonsRepository orgPositionsPersonsRepository;

    public ORGPositionsPersonsServiceImpl(ORGPositionsPersonsRepository orgPositionsPersonsRepository) {
        this.orgPositionsPersonsRepository = orgPositionsPersonsRepository;
    }

    @Override
    public List<ORGPositionsPersons> findByOrgPositionID(String orgPositionID) {
        // An unknown position id gives an empty list, since the derived finder returns a
        // collection.
        return orgPositionsPersonsRepository.findByOrgPositionIDOrderByPersonOrder(orgPositionID);
    }
}
