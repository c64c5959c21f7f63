/*
 * Maintains a tree of access-control resources, each holding a parent id, a tabIndex among its
 * siblings, a dn built from names up the tree and a guidPath of ids from the root. saveOrUpdate
 * derives those paths from the parent and, when they change, re-saves the children so the whole
 * subtree follows; saveMove relies on it after changing the parent. Role permissions can be copied
 * down from a parent, with copies marked by inheritID so they can be removed again. Deletion
 * removes a subtree together with its permissions and operations. The search methods return
 * matching resources together with all their ancestors.
 */
package net.garvolor.y9public.service.impl;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import net.garvolor.entity.ACRolePermission;
import net.garvolor.repository.ACRolePermissionRepository;
import net.garvolor.service.impl.OrgUnitSupport;
import net.garvolor.y9.util.Y9Guid;
import net.garvolor.y9public.entity.ACResource;
import net.garvolor.y9public.repository.ACOperationRepository;
import net.garvolor.y9public.repository.ACResourceRespository;
import net.garvolor.y9public.service.ACResourceService;

@Service("acResourceService")
public class ACResourceServiceImpl implements ACResourceService {

    private final ACResourceRespository acResourceRespository;

    private final ACOperationRepository acOperationRepository;

    private final ACRolePermissionRepository acRolePermissionRepository;

    public ACResourceServiceImpl(ACResourceRespository acResourceRespository,
        ACOperationRepository acOperationRepository, ACRolePermissionRepository acRolePermissionRepository) {
        this.acResourceRespository = acResourceRespository;
        this.acOperationRepository = acOperationRepository;
        this.acRolePermissionRepository = acRolePermissionRepository;
    }

    @Override
    public ACResource get(String id) {
        // A null id returns null without reaching findById.
        return id == null ? null : acResourceRespository.findById(id).orElse(null);
    }

    @Override
    public List<ACResource> getChildsById(String id) {
        return acResourceRespository.findByParentIDOrderByTabIndex(id);
    }

    @Override
    public List<ACResource> getChildsById(String id, Integer isSpecial) {
        return acResourceRespository.findByParentIDAndIsSpecialOrderByTabIndexAsc(id, isSpecial);
    }

    @Override
    public List<ACResource> findByParentID(String parentID) {
        // A null parent id stands for the root level, whose resources have no parent.
        return parentID == null ? getRootResourceList() : getChildsById(parentID);
    }

    @Override
    public List<ACResource> getRootResourceList() {
        return acResourceRespository.findByParentIDIsNullOrderByTabIndex();
    }

    @Override
    public Boolean checkUrl(String resourceID, String systemName, String url) {
        // True when no other resource of the system uses the url: every match must be the resource
        // itself, and finding no match at all also gives true.
        return acResourceRespository.findBySystemNameAndUrl(systemName, url).stream()
            .allMatch(resource -> resource.getId().equals(resourceID));
    }

    @Override
    @Transactional
    public ACResource saveOrUpdate(ACResource resource) {
        // A resource not yet stored is prepared as new; a stored one is updated from the incoming
        // object through OrgUnitSupport.copyNonNull, and the stored instance is what gets saved
        // below.
        ACResource existing = get(resource.getId());
        if (existing == null) {
            if (StringUtils.isEmpty(resource.getId())) {
                resource.setId(Y9Guid.genGuid());
            }
            resource.setCreateDateTime(new Date());
            // Without an explicit tabIndex a new resource goes last: with 4 siblings already
            // stored it gets 4.
            if (resource.getTabIndex() == null) {
                resource.setTabIndex(findByParentID(resource.getParentID()).size());
            }
            existing = resource;
        } else if (existing != resource) {
            OrgUnitSupport.copyNonNull(resource, existing, Set.of("class"));
        }
        ACResource parent = get(existing.getParentID());
        // A resource without its own system name takes the parent's; root resources keep whatever
        // they were given.
        if (StringUtils.isEmpty(existing.getSystemName()) && parent != null) {
            existing.setSystemName(parent.getSystemName());
        }
        // The old dn and guidPath are captured before recomputing, so the comparison below can
        // tell whether descendants need rebuilding.
        String oldPath = existing.getDn() + existing.getGuidPath();
        // dn lists names from the node upward: a resource Orders under parent dn rsn=Sales gets
        // rsn=Orders,rsn=Sales.
        existing.setDn("rsn=" + existing.getName() + (parent != null && parent.getDn() != null ? "," + parent.getDn() : ""));
        // guidPath lists ids from the root down and ends with the resource's own id, e.g. parent
        // path r1,r2 and id r3 give r1,r2,r3.
        existing.setGuidPath((parent != null && parent.getGuidPath() != null ? parent.getGuidPath() + "," : "") + existing.getId());
        ACResource saved = acResourceRespository.save(existing);
        // Only a changed name or parent changes the paths; then each child is re-saved, which
        // recurses through the subtree, while unchanged paths stop the recursion.
        if (!oldPath.equals(saved.getDn() + saved.getGuidPath())) {
            getChildsById(saved.getId()).forEach(this::saveOrUpdate);
        }
        return saved;
    }

    @Override
    @Transactional
    public void inheritPermission(ACResource resource) {
        // Earlier inherited copies are removed first, so calling this again replaces rather than
        // duplicates them; permissions set directly on the resource have no inheritID and stay.
        disinheritPermission(resource.getId());
        for (ACRolePermission permission : acRolePermissionRepository.findByResourceID(resource.getParentID())) {
            ACRolePermission inherited = new ACRolePermission();
            inherited.setId(Y9Guid.genGuid());
            inherited.setRoleNodeID(permission.getRoleNodeID());
            inherited.setResourceID(resource.getId());
            inherited.setCode(permission.getCode());
            inherited.setNegative(permission.getNegative());
            inherited.setAuthorizer(permission.getAuthorizer());
            // inheritID points at the parent's permission row, marking this row as inherited so
            // disinheritPermission can find it.
            inherited.setInheritID(permission.getId());
            inherited.setCreateDateTime(new Date());
            acRolePermissionRepository.save(inherited);
        }
    }

    @Override
    @Transactional
    public void addPermission2ChildResources(String resourceID) {
        for (ACResource child : getChildsById(resourceID)) {
            // Only children with inherent equal to 1 take the parent's permissions, and the
            // descent stops at any child that does not, leaving its subtree untouched.
            if (Integer.valueOf(1).equals(child.getInherent())) {
                inheritPermission(child);
                addPermission2ChildResources(child.getId());
            }
        }
    }

    @Override
    @Transactional
    public void disinheritPermission(String resourceID) {
        acRolePermissionRepository.deleteAll(acRolePermissionRepository.findByResourceIDAndInheritIDIsNotNull(resourceID));
    }

    @Override
    @Transactional
    public void recursiveDeleteByID(String resourceID) {
        // Children are deleted first, depth first, so every descendant loses its permissions and
        // operations before its parent row goes.
        getChildsById(resourceID).forEach(child -> recursiveDeleteByID(child.getId()));
        acRolePermissionRepository.deleteAll(acRolePermissionRepository.findByResourceID(resourceID));
        acOperationRepository.deleteAll(acOperationRepository.findByResourceIDOrderByTabIndex(resourceID));
        acResourceRespository.deleteById(resourceID);
    }

    @Override
    @Transactional
    public void saveMove(String resourceID, String nextParentID) {
        ACResource parent = get(nextParentID);
        // The target must exist and must not be the resource or one of its descendants; wrapping
        // guidPath in commas makes id r2 match r1,r2,r5 but not r1,r22.
        if (parent == null || ("," + parent.getGuidPath() + ",").contains("," + resourceID + ",")) {
            throw new IllegalArgumentException("不能移动到该资源本身或其下级资源");
        }
        ACResource resource = get(resourceID);
        resource.setParentID(nextParentID);
        saveOrUpdate(resource);
        // After the move an inheriting resource drops its old inherited permissions, takes the new
        // parent's and passes them on to its inheriting children.
        if (Integer.valueOf(1).equals(resource.getInherent())) {
            inheritPermission(resource);
            addPermission2ChildResources(resourceID);
        }
    }

    @Override
    @Transactional
    public void saveOrder(String[] resourceIDs) {
        // tabIndex follows array position, so ids [c, a, b] give c 0, a 1 and b 2; every id must
        // name a stored resource.
        for (int i = 0; i < resourceIDs.length; i++) {
            ACResource resource = get(resourceIDs[i]);
            resource.setTabIndex(i);
            acResourceRespository.save(resource);
        }
    }

    @Override
    @Transactional
    public void saveProperties(String resourceID, String properties) {
        ACResource resource = get(resourceID);
        resource.setProperties(properties);
        acResourceRespository.save(resource);
    }

    @Override
    public List<ACResource> treeSearch(String name) {
        return search(name, resource -> true);
    }

    @Override
    public List<ACResource> treeSearchByTenant(String name, String tenantID) {
        return treeSearchByTenant(name, tenantID, null);
    }

    @Override
    public List<ACResource> treeSearchByTenant(String name, String tenantID, Integer isSpecial) {
        // A tenant matches when its id appears anywhere in the resource's guidPath; a null
        // isSpecial accepts every value.
        return search(name, resource -> ("," + resource.getGuidPath() + ",").contains("," + tenantID + ",")
            && (isSpecial == null || isSpecial.equals(resource.getIsSpecial())));
    }

    @Override
    public List<ACResource> treeSearchBySystemName(String topName, String name, String systemName, String code) {
        // A blank code skips the operation check; otherwise the resource must have an operation
        // with that code.
        return search(name, resource -> inSystem(resource, topName, systemName)
            && (StringUtils.isBlank(code) || acOperationRepository.findFirstByResourceIDAndCode(resource.getId(), code) != null));
    }

    @Override
    public List<ACResource> treeSearchBySystemNameAndIsSpecial(String topName, String name, String systemName,
        Integer isSpecial) {
        return search(name, resource -> inSystem(resource, topName, systemName)
            && Objects.equals(isSpecial, resource.getIsSpecial()));
    }

    private static boolean inSystem(ACResource resource, String topName, String systemName) {
        // Drops every resource whose dn ends at a root named topName, that root included: with
        // topName Sys, both rsn=Sys and rsn=Menu,rsn=Sys end with ,rsn=Sys and are dropped.
        return Objects.equals(systemName, resource.getSystemName())
            && !("," + resource.getDn()).endsWith(",rsn=" + topName);
    }

    private List<ACResource> search(String name, Predicate<ACResource> filter) {
        Map<String, ACResource> found = new LinkedHashMap<>();
        // A null name becomes the empty string, so the Containing query matches every non-null
        // name.
        for (ACResource resource : acResourceRespository.findByNameContainingOrderByTabIndexAsc(StringUtils.defaultString(name))
            .stream().filter(filter).collect(Collectors.toList())) {
            // Each match adds itself and then its ancestors toward the root, stopping at a node
            // already collected, so shared ancestors are loaded and listed once.
            for (ACResource up = resource; up != null && !found.containsKey(up.getId()); up = get(up.getParentID())) {
                found.put(up.getId(), up);
            }
        }
        // Order is first appearance, each match before its ancestors, and the returned list is
        // unmodifiable.
        return List.copyOf(found.values());
    }
}
