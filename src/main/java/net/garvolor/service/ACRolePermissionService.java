package net.garvolor.service;

import java.util.List;

import org.springframework.data.domain.Page;

import net.garvolor.entity.ACRolePermission;

/**
 * Permissions of roles on resources by operation code; a negative permission denies what a
 * positive one grants.
 */
public interface ACRolePermissionService {

    /**
     * A list, since a role may hold several codes on one resource.
     */
    List<ACRolePermission> get(String roleNodeID, String resourceID);

    /** Grants (or denies) the role the code on the resource, and passes it down to the inheriting resources below. */
    ACRolePermission saveOrUpdate(ACRolePermission permission);

    /** Like saveOrUpdate, but turns an own permission of the role on the same resource and code positive or negative. */
    void saveOrUpdate2(ACRolePermission permission);

    /** Removes the permissions with the copies inherited from them. */
    void remove(String[] ids);

    void remove(ACRolePermission permission);

    void deleteByResourceID(String resourceID);

    /** Removes the permissions on the resource whose code is no operation of it any more. */
    void fixPermission(String resourceID);

    List<ACRolePermission> listByRoleNodeID(String roleNodeID);

    /**
     * negative is an int flag, as in ACRoleNodeMappingService.
     */
    List<ACRolePermission> listByResourceIDAndNegative(String resourceID, int negative);

    /** Pages of the positive (negative) permissions of a role and of all permissions on a resource; pages start at 1. */
    Page<ACRolePermission> getACRolePermissionListByRoleNodeID(String roleNodeID, Integer rows, Integer page);

    /**
     * rows comes before page in these pages, the reverse of ORGOptionValueService and
     * ORGPersonService.
     */
    Page<ACRolePermission> getNegativeACRolePermissionListByRoleNodeID(String roleNodeID, Integer rows, Integer page);

    /**
     * Takes int rows and page where the role pages take Integer; rows still comes first.
     */
    Page<ACRolePermission> getRelateACRolePermissionListByResourceID(String resourceID, int rows, int page);

    /** Permissions of the roles on the resource, of the code when given. */
    List<ACRolePermission> getACRolePermissionList(List<String> roleNodeIDs, String resourceID, String code);

    /** Permissions of the role on the resources, of the code when given. */
    List<ACRolePermission> getACRolePermissionListByPK(List<String> resourceIDs, String roleNodeID, String code);
}
