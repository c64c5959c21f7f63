/*
 * Service that reads the position-to-person links of one position id.
 */
package net.garvolor.service;

import java.util.List;

import net.garvolor.entity.ORGPositionsPersons;

public interface ORGPositionsPersonsService {

    List<ORGPositionsPersons> findByOrgPositionID(String orgPositionID);
}
