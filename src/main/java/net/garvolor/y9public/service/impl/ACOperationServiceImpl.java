/*
 * Manages the operations attached to access-control resources, each stored with a resource id and
 * a tabIndex position. Reads return lists ordered by tabIndex, and operations whose resource id is
 * null are read as system operations. The save methods give missing ids fresh GUIDs and bind
 * operations to the given resource. saveOrUpdate replaces a resource's whole list, while
 * saveCommonOperation only adds operations whose code the resource lacks. Each writing method is
 * @Transactional.
 */
package net.garvolor.y9public.service.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import net.garvolor.y9.util.Y9Guid;
import net.garvolor.y9public.entity.ACOperation;
import net.garvolor.y9public.repository.ACOperationRepository;
import net.garvolor.y9public.service.ACOperationService;

@Service("acOperationService")
public class ACOperationServiceImpl implements ACOperationService {

    private final ACOperationRepository acOperationRepository;

    public ACOperationServiceImpl(ACOperationRepository acOperationRepository) {
        this.acOperationRepository = acOperationRepository;
    }

    @Override
    public ACOperation get(String id) {
        // A null id returns null without reaching findById, which in Spring Data rejects null ids.
        return id == null ? null : acOperationRepository.findById(id).orElse(null);
    }

    @Override
    public List<ACOperation> getListByResourceID(String resourceID) {
        return acOperationRepository.findByResourceIDOrderByTabIndex(resourceID);
    }

    @Override
    public List<ACOperation> getSystemOperation() {
        return acOperationRepository.findByResourceIDIsNullOrderByTabIndex();
    }

    @Override
    public ACOperation findByResourceIDAndCode(String resourceID, String code) {
        return acOperationRepository.findFirstByResourceIDAndCode(resourceID, code);
    }

    @Override
    public List<ACOperation> findGroupByCode() {
        Map<String, ACOperation> byCode = new LinkedHashMap<>();
        // Keeps, for each code, the first operation in tabIndex order across all resources; the
        // LinkedHashMap keeps that order, so codes A(0), B(1), A(2) give [A(0), B(1)].
        acOperationRepository.findAll(Sort.by("tabIndex")).forEach(operation -> byCode.putIfAbsent(operation.getCode(), operation));
        return new ArrayList<>(byCode.values());
    }

    @Override
    @Transactional
    public List<ACOperation> saveOrUpdate(List<ACOperation> operations, String resourceID) {
        // Positions follow list order: the i-th operation gets tabIndex i, so reordering the input
        // list reorders the stored operations.
        for (int i = 0; i < operations.size(); i++) {
            ACOperation operation = operations.get(i);
            if (StringUtils.isEmpty(operation.getId())) {
                operation.setId(Y9Guid.genGuid());
            }
            operation.setResourceID(resourceID);
            operation.setTabIndex(i);
        }
        // Ids are taken after new ones are assigned, so every stored operation of the resource
        // that is not in the new list is deleted; the input list becomes the resource's complete
        // set, and an empty list deletes them all.
        Set<String> kept = operations.stream().map(ACOperation::getId).collect(Collectors.toSet());
        acOperationRepository.deleteAll(getListByResourceID(resourceID).stream()
            .filter(operation -> !kept.contains(operation.getId())).collect(Collectors.toList()));
        return acOperationRepository.saveAll(operations);
    }

    @Override
    @Transactional
    public String delete(String[] ids) {
        // Returns the resource id of the last operation actually found and deleted, or null when
        // ids is empty or none of them exist; unknown ids are skipped.
        String resourceID = null;
        for (String id : ids) {
            ACOperation operation = get(id);
            if (operation != null) {
                resourceID = operation.getResourceID();
                acOperationRepository.delete(operation);
            }
        }
        return resourceID;
    }

    @Override
    @Transactional
    public ACOperation saveProperties(String id, String properties) {
        // Expects an existing operation, since get returns null for an unknown id.
        ACOperation operation = get(id);
        operation.setProperties(properties);
        return acOperationRepository.save(operation);
    }

    @Override
    @Transactional
    public HashMap<String, Object> saveCommonOperation(String resourceID, List<ACOperation> operations) {
        // Seeded with the codes the resource already has, so Set.add returning false flags both
        // stored codes and codes repeated within the input list.
        Set<String> codes = getListByResourceID(resourceID).stream().map(ACOperation::getCode).collect(Collectors.toSet());
        List<ACOperation> saved = new ArrayList<>();
        List<String> existing = new ArrayList<>();
        for (ACOperation operation : operations) {
            if (!codes.add(operation.getCode())) {
                existing.add(operation.getCode());
                continue;
            }
            if (StringUtils.isEmpty(operation.getId())) {
                operation.setId(Y9Guid.genGuid());
            }
            operation.setResourceID(resourceID);
            // After a successful add, codes.size() - 1 numbers new operations after the distinct
            // stored codes: with 3 distinct stored codes the first new operation gets 3 and the
            // next gets 4.
            operation.setTabIndex(codes.size() - 1);
            saved.add(acOperationRepository.save(operation));
        }
        HashMap<String, Object> info = new HashMap<>();
        info.put("success", true);
        info.put("saved", saved);
        info.put("existing", existing);
        // The message reports both counts, e.g. 2 saved and 1 already existing.
        info.put("msg", "保存" + saved.size() + "个操作，" + existing.size() + "个已存在");
        return info;
    }
}
