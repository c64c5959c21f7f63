/*
 * Service over person-to-role mapping records, offering lookups and counts by person (optionally
 * narrowed by system name) and removal by person and role.
 */
package net.garvolor.service;

import java.util.Date;
import java.util.List;

import net.garvolor.entity.ACPersonRoleMapping;

public interface ACPersonRoleMappingService {

    List<ACPersonRoleMapping> findByPersonID(String personID);

    ACPersonRoleMapping findByPersonIDAndRoleID(String personID, String roleID);

    List<ACPersonRoleMapping> findByPersonIDAndSystemName(String personID, String systemName);

    long getCountByPersonID(String personID);

    long getCountByPersonIDAndSystemName(String personID, String systemName);

    /**
     * Only the role ids of the person's mappings, not the records themselves.
     */
    List<String> getRoleIDListByPersonID(String personID);

    void removeByPersonIDAndRoleID(String personID, String roleID);

    /**
     * Creates a mapping from the person, role, parent and tenant ids, together with the role,
     * system and app names, a description and an update time.
     */
    ACPersonRoleMapping save(String personID, String roleID, String parentID, String tenantID, String roleName,
        String systemName, String systemCnName, String appName, String description, Date updateTime);
}
