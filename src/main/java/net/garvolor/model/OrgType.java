/*
 * The five org unit types, each with an English name and a display name, plus a lookup from
 * English name to display name.
 */
package net.garvolor.model;

import java.util.HashMap;
import java.util.Map;

public enum OrgType {
    ORG_TYPE_Organization("Organization", "组织机构"), ORG_TYPE_Department("Department", "部门"),
    ORG_TYPE_Group("Group", "用户组"), ORG_TYPE_Position("Position", "岗位"), ORG_TYPE_Person("Person", "人员");

    /** enName to display name of each org type. */
    public static final Map<String, String> orgTypeMap = new HashMap<>();

    static {
        // Enum constants are built before this block runs, so values() holds all five.
        for (OrgType type : values()) {
            orgTypeMap.put(type.enName, type.name);
        }
    }

    private final String enName;
    private final String name;

    OrgType(String enName, String name) {
        this.enName = enName;
        this.name = name;
    }

    public String getEnName() {
        return enName;
    }

    /**
     * Returns the display name; name() still gives the constant name, such as ORG_TYPE_Person.
     */
    public String getName() {
        return name;
    }
}
