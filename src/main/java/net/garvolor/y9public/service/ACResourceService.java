package net.garvolor.y9public.service;

import java.util.List;

import net.garvolor.y9public.entity.ACResource;

/**
 * Resources form a tree by parentID. dn and guidPath copy the path from the root, and saveOrUpdate
 * keeps those below in step when a resource changes.
 */
public interface ACResourceService {

    ACResource get(String id);

    /** The resources directly below a resource, by order. */
    List<ACResource> getChildsById(String id);

    /**
     * As getChildsById, limited to children with the given isSpecial.
     */
    List<ACResource> getChildsById(String id, Integer isSpecial);

    /** The resources below a parent; below none, the roots. */
    List<ACResource> findByParentID(String parentID);

    List<ACResource> getRootResourceList();

    /** Whether no other resource of the system has the url. */
    Boolean checkUrl(String resourceID, String systemName, String url);

    /** Saves the resource; its dn, guid path and (when not given) system follow its parent, and those of the resources below follow it. */
    ACResource saveOrUpdate(ACResource resource);

    /** Gives the resource copies of its parent's permissions, in place of those it inherited before. */
    void inheritPermission(ACResource resource);

    /** Passes the resource's permissions down to the inheriting resources below it. */
    void addPermission2ChildResources(String resourceID);

    /** Removes the permissions the resource inherited. */
    void disinheritPermission(String resourceID);

    /** Removes the resource, those below it and their operations and permissions. */
    void recursiveDeleteByID(String resourceID);

    /** Moves the resource below another that is not itself or below it. */
    void saveMove(String resourceID, String nextParentID);

    void saveOrder(String[] resourceIDs);

    void saveProperties(String resourceID, String properties);

    /** Resources whose name holds the text, with the resources above them. */
    List<ACResource> treeSearch(String name);

    List<ACResource> treeSearchByTenant(String name, String tenantID);

    /**
     * As treeSearchByTenant, limited to resources with the given isSpecial.
     */
    List<ACResource> treeSearchByTenant(String name, String tenantID, Integer isSpecial);

    /** Resources of the system whose name holds the text, outside the branch of the named top resource, having the operation code when given; with the resources above them. */
    List<ACResource> treeSearchBySystemName(String topName, String name, String systemName, String code);

    List<ACResource> treeSearchBySystemNameAndIsSpecial(String topName, String name, String systemName,
        Integer isSpecial);
}
