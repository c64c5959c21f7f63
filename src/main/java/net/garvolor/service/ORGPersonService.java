package net.garvolor.service;

import java.util.List;

import org.springframework.data.domain.Page;

import net.garvolor.entity.ORGBase;
import net.garvolor.entity.ORGPerson;
import net.garvolor.entity.ORGPersonExt;

/**
 * Role ids are stored on each person and recomputed by the updatePersonRoleIds methods, so call
 * one after role memberships change.
 */
public interface ORGPersonService {

    ORGPerson get(String id);

    ORGPerson getPersonById(String id);

    /**
     * The login name is looked up within the given tenant, not the current one.
     */
    ORGPerson getPersonByLoginNameAndTenantID(String loginName, String tenantID);

    /** Persons of the current tenant. */
    List<ORGPerson> list();

    /** Persons directly below a parent, by order. */
    List<ORGPerson> findByParentID(String parentID);

    long getCountByParentID(String parentID);

    /** Persons below a parent at any depth. */
    List<ORGPerson> getAllByParentID(String parentID);

    /** Members of a group, in their order in the group. */
    List<ORGPerson> findByGroupID(String groupID);

    /** Holders of a position. */
    List<ORGPerson> findByPositionID(String positionID);

    /** Saves the person below the parent, and the personal details when given. */
    ORGPerson saveOrUpdate(ORGPerson person, ORGPersonExt personExt, ORGBase parent);

    /** Recomputes the role ids of the persons. */
    void updatePersonRoleIds(String[] personIds);

    /** Recomputes the role ids of every person an org unit reaches: those below it, its members and holders. */
    void updatePersonRoleIdsByOrgUnitID(String orgUnitID);

    /** Tenant managers of the current tenant, page numbers starting at 1. */
    Page<ORGPerson> getTenantManagers(int page, int rows);

    void setTenantManagers(String[] personIds);

    void removeTenantManagers(String[] personIds);
}
