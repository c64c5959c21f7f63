/*
 * Spring Data JPA repository for person-group links, listing each side ordered by the other side's
 * order field.
 */
package net.garvolor.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

import net.garvolor.entity.ORGPersonsGroups;

public interface ORGPersonsGroupsRepository extends JpaRepository<ORGPersonsGroups, String> {

    List<ORGPersonsGroups> findByOrgGroupIDOrderByPersonOrder(String orgGroupID);

    List<ORGPersonsGroups> findByOrgPersonIDOrderByGroupOrder(String orgPersonID);

    /**
     * Returns the single link between the group and the person, or null when none exists.
     */
    ORGPersonsGroups findByOrgGroupIDAndOrgPersonID(String orgGroupID, String orgPersonID);
}
