/*
 * Spring Data JPA repository for role-node-to-org-unit mappings, keyed by a String id.
 */
package net.garvolor.repository;

import java.util.Collection;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

import net.garvolor.entity.ACRoleNodeMapping;

public interface ACRoleNodeMappingRepository extends JpaRepository<ACRoleNodeMapping, String> {

    List<ACRoleNodeMapping> findByOrgUnitIDIn(Collection<String> orgUnitIDs);

    List<ACRoleNodeMapping> findByOrgUnitID(String orgUnitID);

    List<ACRoleNodeMapping> findByRoleNodeID(String roleNodeID);

    List<ACRoleNodeMapping> findByRoleNodeIDAndNegative(String roleNodeID, Integer negative);

    /**
     * Returns a single row: null when nothing matches, and an exception when several rows match.
     */
    ACRoleNodeMapping findByRoleNodeIDAndOrgUnitID(String roleNodeID, String orgUnitID);
}
