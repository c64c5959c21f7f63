/*
 * Handles departments in the org tree: reading, saving and moving them through OrgUnitSupport,
 * removing them, toggling the disabled flag and storing a properties string. It also keeps four
 * comma-separated id lists of leaders and managers, two of persons and two of positions. All four
 * list setters and removers share one edit step that parses the stored string, changes it as a set
 * and writes it back. The matching getters resolve those ids to entities through the person or
 * position repository.
 */
package net.garvolor.service.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import net.garvolor.entity.ORGBase;
import net.garvolor.entity.ORGDepartment;
import net.garvolor.entity.ORGPerson;
import net.garvolor.entity.ORGPosition;
import net.garvolor.repository.ACRoleNodeMappingRepository;
import net.garvolor.repository.ORGDepartmentRepository;
import net.garvolor.repository.ORGPersonRepository;
import net.garvolor.repository.ORGPositionRepository;
import net.garvolor.service.ORGDepartmentService;
import net.garvolor.service.ORGOrganizationService;

@Service("orgDepartmentService")
public class ORGDepartmentServiceImpl implements ORGDepartmentService {

    private final ORGDepartmentRepository orgDepartmentRepository;

    private final ORGPersonRepository orgPersonRepository;

    private final ORGPositionRepository orgPositionRepository;

    private final ACRoleNodeMappingRepository acRoleNodeMappingRepository;

    private final ORGOrganizationService orgOrganizationService;

    private final OrgUnitSupport orgUnitSupport;

    public ORGDepartmentServiceImpl(ORGDepartmentRepository orgDepartmentRepository,
        ORGPersonRepository orgPersonRepository, ORGPositionRepository orgPositionRepository,
        ACRoleNodeMappingRepository acRoleNodeMappingRepository, ORGOrganizationService orgOrganizationService,
        OrgUnitSupport orgUnitSupport) {
        this.orgDepartmentRepository = orgDepartmentRepository;
        this.orgPersonRepository = orgPersonRepository;
        this.orgPositionRepository = orgPositionRepository;
        this.acRoleNodeMappingRepository = acRoleNodeMappingRepository;
        this.orgOrganizationService = orgOrganizationService;
        this.orgUnitSupport = orgUnitSupport;
    }

    @Override
    public ORGDepartment get(String id) {
        return id == null ? null : orgDepartmentRepository.findById(id).orElse(null);
    }

    @Override
    public ORGDepartment saveOrUpdate(ORGDepartment dept, ORGBase parent) {
        // Not transactional here; saving and parent handling are left entirely to
        // OrgUnitSupport.save.
        return orgUnitSupport.save(dept, parent);
    }

    @Override
    @Transactional
    public void remove(String deptID) {
        // A department with any child unit is refused with IllegalStateException, so trees are
        // removed from the leaves upward.
        if (!orgUnitSupport.children(deptID).isEmpty()) {
            throw new IllegalStateException("部门下还有组织节点，不能删除");
        }
        // Role-node links of the department are deleted before the department itself so that no
        // link is left pointing at a missing unit.
        acRoleNodeMappingRepository.deleteAll(acRoleNodeMappingRepository.findByOrgUnitID(deptID));
        orgDepartmentRepository.deleteById(deptID);
    }

    @Override
    @Transactional
    public ORGDepartment moving(String deptID, String parentID) {
        ORGBase parent = orgOrganizationService.getParent(parentID);
        List<String> parentAndAbove = new ArrayList<>();
        // The ids gathered upward from the target are checked for deptID, which stops a department
        // from being moved under its own descendant. For example, moving D onto T, where T sits
        // below D, finds D in the list and fails.
        orgOrganizationService.recursionUpOrgUnitIDs(parentAndAbove, parentID);
        if (parent == null || parentAndAbove.contains(deptID)) {
            throw new IllegalArgumentException("不能移动到该部门本身或其下级节点");
        }
        return orgUnitSupport.save(get(deptID), parent);
    }

    @Override
    @Transactional
    public ORGDepartment changeDisable(String deptID) {
        ORGDepartment dept = get(deptID);
        // A null flag counts as enabled, so the first toggle disables: null becomes true, true
        // becomes false, and false becomes true.
        dept.setDisabled(!Boolean.TRUE.equals(dept.getDisabled()));
        return orgDepartmentRepository.save(dept);
    }

    @Override
    @Transactional
    public ORGDepartment saveProperties(String deptID, String properties) {
        ORGDepartment dept = get(deptID);
        dept.setProperties(properties);
        return orgDepartmentRepository.save(dept);
    }

    @Override
    public List<ORGPerson> getLeaders(String deptID) {
        return units(get(deptID).getDeptLeaders(), orgPersonRepository);
    }

    @Override
    public List<ORGPerson> getManagers(String deptID) {
        return units(get(deptID).getDeptManagers(), orgPersonRepository);
    }

    @Override
    public List<ORGPosition> getPositionLeaders(String deptID) {
        return units(get(deptID).getPositionLeaders(), orgPositionRepository);
    }

    @Override
    public List<ORGPosition> getPositionManagers(String deptID) {
        return units(get(deptID).getPositionManagers(), orgPositionRepository);
    }

    @Override
    public ORGDepartment setDeptLeaders(String deptID, String[] personIDs) {
        // Passing personIDs adds them to the existing leaders rather than replacing them.
        return edit(deptID, ORGDepartment::getDeptLeaders, ORGDepartment::setDeptLeaders, personIDs, null);
    }

    @Override
    public ORGDepartment removeLeader(String deptID, String personID) {
        return edit(deptID, ORGDepartment::getDeptLeaders, ORGDepartment::setDeptLeaders, null, personID);
    }

    @Override
    public ORGDepartment setDeptManagers(String deptID, String[] personIDs) {
        return edit(deptID, ORGDepartment::getDeptManagers, ORGDepartment::setDeptManagers, personIDs, null);
    }

    @Override
    public ORGDepartment removeManager(String deptID, String personID) {
        return edit(deptID, ORGDepartment::getDeptManagers, ORGDepartment::setDeptManagers, null, personID);
    }

    @Override
    public ORGDepartment setPositionLeaders(String deptID, String[] positionIDs) {
        return edit(deptID, ORGDepartment::getPositionLeaders, ORGDepartment::setPositionLeaders, positionIDs, null);
    }

    @Override
    public ORGDepartment removePositionLeader(String deptID, String positionID) {
        return edit(deptID, ORGDepartment::getPositionLeaders, ORGDepartment::setPositionLeaders, null, positionID);
    }

    @Override
    public ORGDepartment setPositionManagers(String deptID, String[] positionIDs) {
        return edit(deptID, ORGDepartment::getPositionManagers, ORGDepartment::setPositionManagers, positionIDs,
            null);
    }

    @Override
    public ORGDepartment removePositionManager(String deptID, String positionID) {
        return edit(deptID, ORGDepartment::getPositionManagers, ORGDepartment::setPositionManagers, null,
            positionID);
    }

    private ORGDepartment edit(String deptID, Function<ORGDepartment, String> getter,
        BiConsumer<ORGDepartment, String> setter, String[] addIds, String removeId) {
        ORGDepartment dept = get(deptID);
        // A LinkedHashSet keeps the stored order, drops repeated ids and appends new ones at the
        // end. For example, stored "a,b" plus b and c gives "a,b,c", and removing a from that
        // gives "b,c". A null removeId removes nothing, and an emptied set is stored as an empty
        // string.
        Set<String> ids = new LinkedHashSet<>(ids(getter.apply(dept)));
        if (addIds != null) {
            ids.addAll(Arrays.asList(addIds));
        }
        ids.remove(removeId);
        setter.accept(dept, String.join(",", ids));
        return orgDepartmentRepository.save(dept);
    }

    private static List<String> ids(String commaSeparated) {
        // Empty or null input gives an empty list. Otherwise the string is split on commas, where
        // String.split drops trailing empty pieces but keeps inner ones, so "a,,b" yields an empty
        // id between a and b.
        return StringUtils.isEmpty(commaSeparated) ? new ArrayList<>() : Arrays.asList(commaSeparated.split(","));
    }

    private static <T> List<T> units(String commaSeparated, JpaRepository<T, String> repository) {
        // Ids with no matching row are dropped, so the result can be shorter than the stored list.
        // Order follows the stored string, and each id costs one findById.
        return ids(commaSeparated).stream().map(id -> repository.findById(id).orElse(null)).filter(Objects::nonNull)
            .collect(Collectors.toList());
    }
}
