/*
 * Converts org entities into their models by copying same-named properties with Spring's
 * BeanUtils. Each public method creates a fresh model and passes it with the entity to copy. A
 * null entity yields null rather than an empty model.
 */
package net.garvolor.util;

import org.springframework.beans.BeanUtils;

import net.garvolor.entity.ORGBase;
import net.garvolor.entity.ORGDepartment;
import net.garvolor.entity.ORGGroup;
import net.garvolor.entity.ORGPerson;
import net.garvolor.entity.ORGPersonsGroups;
import net.garvolor.entity.ORGPosition;
import net.garvolor.model.Department;
import net.garvolor.model.Group;
import net.garvolor.model.OrgUnit;
import net.garvolor.model.Person;
import net.garvolor.model.PersonsGroups;
import net.garvolor.model.Position;

/** Turns the org entities into the models that go out of the org admin. */
public class ModelConvertUtil {

    public static Person orgPersonToPerson(ORGPerson orgPerson) {
        return copy(orgPerson, new Person());
    }

    public static Department orgDeptToDept(ORGDepartment orgDept) {
        return copy(orgDept, new Department());
    }

    public static Group orgGroupToGroup(ORGGroup orgGroup) {
        return copy(orgGroup, new Group());
    }

    public static Position orgPositionToPosition(ORGPosition orgPosition) {
        return copy(orgPosition, new Position());
    }

    public static PersonsGroups orgPersonsGroupsToPersonsGroups(ORGPersonsGroups orgPersonsGroups) {
        return copy(orgPersonsGroups, new PersonsGroups());
    }

    public static OrgUnit orgBaseToOrgUnit(ORGBase orgBase) {
        return copy(orgBase, new OrgUnit());
    }

    /**
     * Properties are matched by name and compatible type, and those missing on either side keep
     * the target's defaults. The target is created before this null check, so it is dropped when
     * source is null.
     */
    private static <T> T copy(Object source, T target) {
        if (source == null) {
            return null;
        }
        BeanUtils.copyProperties(source, target);
        return target;
    }
}
