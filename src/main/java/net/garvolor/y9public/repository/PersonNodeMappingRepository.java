/*
 * Spring Data JPA queries on PersonNodeMapping, always scoped by tenant and type. They find
 * mappings by person or by node, with a paged variant for node lookups. They also list the
 * distinct node ids or person ids for one tenant and type.
 */
package net.garvolor.y9public.repository;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

import net.garvolor.y9public.entity.PersonNodeMapping;

public interface PersonNodeMappingRepository extends JpaRepository<PersonNodeMapping, String> {

    List<PersonNodeMapping> findByPersonIdAndTenantID(String personId, String tenantID);

    List<PersonNodeMapping> findByPersonIdAndTenantIDAndType(String personId, String tenantID, String type);

    List<PersonNodeMapping> findByNodeIdAndTenantIDAndType(String nodeId, String tenantID, String type);

    Page<PersonNodeMapping> findByNodeIdAndTenantIDAndType(String nodeId, String tenantID, String type,
        Pageable pageable);

    /**
     * A JPQL query with positional parameters: ?1 is tenantID and ?2 is type, so the parameter
     * order in the signature matters. distinct drops the repeats of a node that is mapped to
     * several persons.
     */
    @Query("select distinct m.nodeId from PersonNodeMapping m where m.tenantID = ?1 and m.type = ?2")
    List<String> findNodeIdByTenantIDAndType(String tenantID, String type);

    /**
     * Works the same way for persons: a person with several nodes appears once.
     */
    @Query("select distinct m.personId from PersonNodeMapping m where m.tenantID = ?1 and m.type = ?2")
    List<String> findPersonIdByTenantIDAndType(String tenantID, String type);
}
