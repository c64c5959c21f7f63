/*
 * Stores and queries role permissions on resources, where a permission may inherit from another
 * through its inheritID. Saving fills in defaults and then hands the resource id to
 * ACResourceService.addPermission2ChildResources. Removing walks down the inheritance chain before
 * deleting. Pages are taken 1-based, and the list filters treat a blank code as matching all.
 */
package net.garvolor.service.impl;

import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import net.garvolor.entity.ACRolePermission;
import net.garvolor.model.Person;
import net.garvolor.repository.ACRolePermissionRepository;
import net.garvolor.service.ACRolePermissionService;
import net.garvolor.y9.Y9LoginPersonHolder;
import net.garvolor.y9.util.Y9Guid;
import net.garvolor.y9public.entity.ACOperation;
import net.garvolor.y9public.repository.ACOperationRepository;
import net.garvolor.y9public.service.ACResourceService;

@Service("acRolePermissionService")
public class ACRolePermissionServiceImpl implements ACRolePermissionService {

    private final ACRolePermissionRepository acRolePermissionRepository;

    private final ACOperationRepository acOperationRepository;

    private final ACResourceService acResourceService;

    public ACRolePermissionServiceImpl(ACRolePermissionRepository acRolePermissionRepository,
        ACOperationRepository acOperationRepository, ACResourceService acResourceService) {
        this.acRolePermissionRepository = acRolePermissionRepository;
        this.acOperationRepository = acOperationRepository;
        this.acResourceService = acResourceService;
    }

    @Override
    public List<ACRolePermission> get(String roleNodeID, String resourceID) {
        return acRolePermissionRepository.findByRoleNodeIDAndResourceID(roleNodeID, resourceID);
    }

    @Override
    @Transactional
    public ACRolePermission saveOrUpdate(ACRolePermission permission) {
        // Saving an existing permission keeps its id, but the authorizer and creation time below
        // are replaced on every save, so they describe the latest save.
        if (StringUtils.isEmpty(permission.getId())) {
            permission.setId(Y9Guid.genGuid());
        }
        if (permission.getNegative() == null) {
            permission.setNegative(0);
        }
        Person person = Y9LoginPersonHolder.getPerson();
        // With no logged-in person, the authorizer is stored as null.
        permission.setAuthorizer(person == null ? null : person.getName());
        permission.setCreateDateTime(new Date());
        ACRolePermission saved = acRolePermissionRepository.save(permission);
        // addPermission2ChildResources is called with the resource id of the stored row, after the
        // save and inside the same transaction.
        acResourceService.addPermission2ChildResources(saved.getResourceID());
        return saved;
    }

    @Override
    @Transactional
    public void saveOrUpdate2(ACRolePermission permission) {
        // Only the role's own permission (inheritID null) with the same code is reused, with codes
        // compared null-safely. When one is found, only its negative flag is taken from the
        // argument; otherwise the argument itself is saved as new.
        ACRolePermission own = get(permission.getRoleNodeID(), permission.getResourceID()).stream()
            .filter(p -> p.getInheritID() == null && StringUtils.equals(p.getCode(), permission.getCode())).findFirst()
            .orElse(permission);
        own.setNegative(permission.getNegative());
        saveOrUpdate(own);
    }

    @Override
    @Transactional
    public void remove(String[] ids) {
        for (String id : ids) {
            // An id that matches no permission gives null, which remove skips.
            remove(acRolePermissionRepository.findById(id).orElse(null));
        }
    }

    @Override
    @Transactional
    public void remove(ACRolePermission permission) {
        if (permission != null) {
            // Permissions inheriting from this one are removed first, each together with its own
            // inheritors, so a chain A to B to C is deleted as C, B, A.
            acRolePermissionRepository.findByInheritID(permission.getId()).forEach(this::remove);
            acRolePermissionRepository.delete(permission);
        }
    }

    @Override
    @Transactional
    public void deleteByResourceID(String resourceID) {
        acRolePermissionRepository.findByResourceID(resourceID).forEach(this::remove);
    }

    @Override
    @Transactional
    public void fixPermission(String resourceID) {
        Set<String> codes = acOperationRepository.findByResourceIDOrderByTabIndex(resourceID).stream()
            .map(ACOperation::getCode).collect(Collectors.toSet());
        // Permissions whose code matches no operation of the resource are removed along with their
        // inheritors; a resource without operations loses all of its permissions.
        acRolePermissionRepository.findByResourceID(resourceID).stream().filter(p -> !codes.contains(p.getCode()))
            .forEach(this::remove);
    }

    @Override
    public List<ACRolePermission> listByRoleNodeID(String roleNodeID) {
        return acRolePermissionRepository.findByRoleNodeID(roleNodeID);
    }

    @Override
    public List<ACRolePermission> listByResourceIDAndNegative(String resourceID, int negative) {
        return acRolePermissionRepository.findByResourceIDAndNegative(resourceID, negative);
    }

    @Override
    public Page<ACRolePermission> getACRolePermissionListByRoleNodeID(String roleNodeID, Integer rows, Integer page) {
        // page is 1-based: page 1 becomes PageRequest index 0, and page 0 makes PageRequest.of
        // throw IllegalArgumentException.
        return acRolePermissionRepository.findByRoleNodeIDAndNegative(roleNodeID, 0, PageRequest.of(page - 1, rows));
    }

    @Override
    public Page<ACRolePermission> getNegativeACRolePermissionListByRoleNodeID(String roleNodeID, Integer rows,
        Integer page) {
        return acRolePermissionRepository.findByRoleNodeIDAndNegative(roleNodeID, 1, PageRequest.of(page - 1, rows));
    }

    @Override
    public Page<ACRolePermission> getRelateACRolePermissionListByResourceID(String resourceID, int rows, int page) {
        return acRolePermissionRepository.findByResourceID(resourceID, PageRequest.of(page - 1, rows));
    }

    @Override
    public List<ACRolePermission> getACRolePermissionList(List<String> roleNodeIDs, String resourceID, String code) {
        return ofCode(acRolePermissionRepository.findByRoleNodeIDInAndResourceID(roleNodeIDs, resourceID), code);
    }

    @Override
    public List<ACRolePermission> getACRolePermissionListByPK(List<String> resourceIDs, String roleNodeID, String code) {
        return ofCode(acRolePermissionRepository.findByResourceIDInAndRoleNodeID(resourceIDs, roleNodeID), code);
    }

    private static List<ACRolePermission> ofCode(List<ACRolePermission> permissions, String code) {
        // A blank code returns every permission; otherwise only exact matches are kept.
        return permissions.stream().filter(p -> StringUtils.isBlank(code) || code.equals(p.getCode()))
            .collect(Collectors.toList());
    }
}
