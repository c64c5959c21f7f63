package net.garvolor.service.impl;

import java.beans.PropertyDescriptor;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import net.garvolor.entity.ORGBase;
import net.garvolor.entity.ORGDepartment;
import net.garvolor.entity.ORGOrganization;
import net.garvolor.repository.ORGBaseRepository;
import net.garvolor.y9.Y9LoginPersonHolder;
import net.garvolor.y9.util.Y9Guid;

/**
 * Saving of org units of every kind: a new unit gets its id, tenant, creation time and the next place
 * among its siblings; an update keeps what the request leaves out and the flags that have routes of
 * their own; the type and the dn follow from the kind, the name and the parent, and the dn of
 * everything below a unit follows when it changes.
 */
@Component
public class OrgUnitSupport {

    /**
     * class is listed because every bean has the read-only getClass property, which cannot be
     * copied onto the target.
     */
    private static final Set<String> OWN_ROUTE_FLAGS = Set.of("disabled", "tenantManager", "deleted", "class");

    private final ORGBaseRepository orgBaseRepository;

    public OrgUnitSupport(ORGBaseRepository orgBaseRepository) {
        this.orgBaseRepository = orgBaseRepository;
    }

    @Transactional
    @SuppressWarnings("unchecked")
    public <T extends ORGBase> T save(T unit, ORGBase parent) {
        // A unit counts as new when it has no id or its id is not stored yet.
        ORGBase existing = StringUtils.isEmpty(unit.getId()) ? null : orgBaseRepository.findById(unit.getId()).orElse(null);
        if (parent != null) {
            unit.setParentID(parent.getId());
        }
        if (existing == null) {
            // An id set by the caller is kept, so a unit can be created under a chosen id.
            if (StringUtils.isEmpty(unit.getId())) {
                unit.setId(Y9Guid.genGuid());
            }
            unit.setCreateTime(new Date());
            // A new unit keeps a tenant it already has, else takes the parent's, else the
            // logged-in tenant.
            String tenantId = parent != null ? parent.getTenantID() : Y9LoginPersonHolder.getTenantId();
            unit.setTenantID(unit.getTenantID() != null ? unit.getTenantID() : tenantId);
            if (unit.getTabIndex() == null) {
                // Runs after parentID is set, so it counts the right siblings, e.g. 4 siblings
                // give place 4.
                unit.setTabIndex(orgBaseRepository.findByParentIDOrderByTabIndex(unit.getParentID()).size());
            }
            existing = unit;
        } else if (existing != unit) {
            // Only the request's non-null properties overwrite the stored unit, so a partial
            // update keeps the rest. When both are the same object, nothing needs copying.
            copyNonNull(unit, existing, OWN_ROUTE_FLAGS);
        }
        // The old dn must be read before setDn to tell whether descendants need rewriting.
        String oldDn = existing.getDn();
        // The type is the class name minus its first three characters, e.g. ORGGroup gives
        // "Group", so renaming an entity class changes the stored type.
        existing.setOrgType(existing.getClass().getSimpleName().substring(3));
        // With no parent passed, the stored parent is looked up so the dn keeps its suffix.
        existing.setDn(dn(existing, parent != null ? parent : get(existing.getParentID())));
        T saved = (T)orgBaseRepository.save(existing);
        // Descendants are rewritten only when the dn changed, i.e. after a rename, a move or a
        // change of kind.
        if (!Objects.equals(oldDn, saved.getDn())) {
            refreshDnBelow(saved);
        }
        return saved;
    }

    /** Copies onto the target the properties that the source has (not null), less the ignored ones. */
    public static void copyNonNull(Object source, Object target, Set<String> ignored) {
        BeanWrapper wrapper = new BeanWrapperImpl(source);
        BeanUtils.copyProperties(source, target, Arrays.stream(wrapper.getPropertyDescriptors())
            .map(PropertyDescriptor::getName)
            .filter(name -> ignored.contains(name) || wrapper.getPropertyValue(name) == null).toArray(String[]::new));
    }

    public ORGBase get(String id) {
        return id == null ? null : orgBaseRepository.findById(id).orElse(null);
    }

    public List<ORGBase> children(String parentID) {
        return orgBaseRepository.findByParentIDOrderByTabIndex(parentID);
    }

    private void refreshDnBelow(ORGBase unit) {
        for (ORGBase child : children(unit.getId())) {
            child.setDn(dn(child, unit));
            // Each child is saved before its own children, so they build on its new dn.
            refreshDnBelow(orgBaseRepository.save(child));
        }
    }

    private static String dn(ORGBase unit, ORGBase parent) {
        // E.g. organization "Head" gives "o=Head", department "Sales" under it gives
        // "ou=Sales,o=Head", and a position "Clerk" under that gives "cn=Clerk,ou=Sales,o=Head". A
        // parent without a dn adds no suffix.
        String prefix = unit instanceof ORGOrganization ? "o=" : unit instanceof ORGDepartment ? "ou=" : "cn=";
        return prefix + unit.getName() + (parent != null && parent.getDn() != null ? "," + parent.getDn() : "");
    }
}
