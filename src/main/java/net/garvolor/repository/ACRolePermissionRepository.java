/*
 * Spring Data JPA repository for role permissions keyed by a String id. Lookups run by resource,
 * role node, code, inherit id and negative value, and two of them return Pages for paged listing.
 */
package net.garvolor.repository;

import java.util.Collection;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;

import net.garvolor.entity.ACRolePermission;

public interface ACRolePermissionRepository extends JpaRepository<ACRolePermission, String> {

    /**
     * Returns only rows whose roleNodeID is in the given collection and whose resource and code
     * both match.
     */
    List<ACRolePermission> findByResourceIDAndCodeAndRoleNodeIDIn(String resourceID, String code,
        Collection<String> roleNodeIDs);

    List<ACRolePermission> findByCodeAndRoleNodeIDIn(String code, Collection<String> roleNodeIDs);

    List<ACRolePermission> findByResourceID(String resourceID);

    /**
     * Paged form of the lookup above; the Pageable sets the page, the size and any sort.
     */
    Page<ACRolePermission> findByResourceID(String resourceID, Pageable pageable);

    /**
     * IsNotNull keeps only the rows that have an inheritID.
     */
    List<ACRolePermission> findByResourceIDAndInheritIDIsNotNull(String resourceID);

    List<ACRolePermission> findByInheritID(String inheritID);

    List<ACRolePermission> findByRoleNodeID(String roleNodeID);

    /**
     * negative is compared as an Integer, so a null argument matches nothing through plain
     * equality.
     */
    Page<ACRolePermission> findByRoleNodeIDAndNegative(String roleNodeID, Integer negative, Pageable pageable);

    List<ACRolePermission> findByResourceIDAndNegative(String resourceID, Integer negative);

    List<ACRolePermission> findByRoleNodeIDAndResourceID(String roleNodeID, String resourceID);

    List<ACRolePermission> findByRoleNodeIDInAndResourceID(Collection<String> roleNodeIDs, String resourceID);

    /**
     * This swaps the roles of the overload above: many resources for one role node.
     */
    List<ACRolePermission> findByResourceIDInAndRoleNodeID(Collection<String> resourceIDs, String roleNodeID);
    List<ACRolePermission> findByRoleNodeIDIn(Collection<String> roleNodeIDs);
}
