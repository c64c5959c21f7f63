/*
 * Spring Data JPA repository for group-position links, with listing by group in tabIndex order.
 */
package net.garvolor.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

import net.garvolor.entity.ORGGroupPosition;

public interface ORGGroupPositionRepository extends JpaRepository<ORGGroupPosition, String> {

    List<ORGGroupPosition> findByGroupIDOrderByTabIndex(String groupID);

    /**
     * Returns null when no link matches.
     */
    ORGGroupPosition findByGroupIDAndPositionID(String groupID, String positionID);
}
