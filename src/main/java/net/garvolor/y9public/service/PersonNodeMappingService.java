package net.garvolor.y9public.service;

import java.util.List;

import org.springframework.data.domain.Page;

import net.garvolor.y9public.entity.PersonNodeMapping;

public interface PersonNodeMappingService {

    PersonNodeMapping save(PersonNodeMapping personNodeMapping);

    void delete(PersonNodeMapping personNodeMapping);

    void delete(String id);

    /**
     * All types of mapping of the person in the tenant.
     */
    List<PersonNodeMapping> findByPersonIdAndTenantID(String personId, String tenantID);

    List<PersonNodeMapping> findByPersonIdAndTenantIDAndType(String personId, String tenantID, String type);

    List<PersonNodeMapping> findByNodeIdAndTenantIDAndType(String nodeId, String tenantID, String type);

    /** A page of the mappings of a node, page numbers starting at 1. */
    Page<PersonNodeMapping> findByNodeIdAndTenantIDAndType(String nodeId, String tenantID, String type, int page,
        int rows);

    List<String> getNodeIdListByPersonIdAndTenantIDAndType(String personId, String tenantID, String type);

    /** The distinct nodes of a type that persons of the tenant administer. */
    List<String> findNodeIdByTenantId(String tenantID, String type);

    /** The distinct persons of the tenant that administer nodes of a type. */
    List<String> findPersonIdByTenantId(String tenantID, String type);
}
