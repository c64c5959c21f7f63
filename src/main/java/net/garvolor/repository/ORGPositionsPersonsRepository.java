/*
 * Spring Data JPA repository for position-person links.
 */
package net.garvolor.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

import net.garvolor.entity.ORGPositionsPersons;

public interface ORGPositionsPersonsRepository extends JpaRepository<ORGPositionsPersons, String> {

    List<ORGPositionsPersons> findByOrgPositionIDOrderByPersonOrder(String orgPositionID);

    /**
     * Unlike the lookup above, this result has no set order.
     */
    List<ORGPositionsPersons> findByOrgPersonID(String orgPersonID);
}
