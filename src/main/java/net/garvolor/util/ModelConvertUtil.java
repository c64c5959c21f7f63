package net.garvolor.util;

import org.springframework.beans.BeanUtils;

import net.garvolor.entity.ORGBase;
import net.garvolor.entity.ORGDepartment;
import net.garvolor.entity.ORGPerson;
import net.garvolor.model.Department;
import net.garvolor.model.OrgUnit;
import net.garvolor.model.Person;

/** Turns the org entities into the models that go out of the org admin. */
public class ModelConvertUtil {

    public static Person orgPersonToPerson(ORGPerson orgPerson) {
        return copy(orgPerson, new Person());
    }

    public static Department orgDeptToDept(ORGDepartment orgDept) {
        return copy(orgDept, new Department());
    }

    public static OrgUnit orgBaseToOrgUnit(ORGBase orgBase) {
        return copy(orgBase, new OrgUnit());
    }

    private static <T> T copy(Object source, T target) {
        if (source == null) {
            return null;
        }
        BeanUtils.copyProperties(source, target);
        return target;
    }
}
