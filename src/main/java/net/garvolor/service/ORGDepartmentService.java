package net.garvolor.service;

import java.util.List;

import net.garvolor.entity.ORGBase;
import net.garvolor.entity.ORGDepartment;
import net.garvolor.entity.ORGPerson;
import net.garvolor.entity.ORGPosition;

/**
 * remove needs an empty department and moving needs a parent outside it, else the tree would hold
 * a cycle; changeDisable flips the state, so two calls restore it.
 */
public interface ORGDepartmentService {

    ORGDepartment get(String id);

    /**
     * The parent is an ORGBase, so any kind of unit can be passed as the parent.
     */
    ORGDepartment saveOrUpdate(ORGDepartment dept, ORGBase parent);

    /** Removes a department that has no units below it. */
    void remove(String deptID);

    /** Moves the department below another parent that is not itself or below it. */
    ORGDepartment moving(String deptID, String parentID);

    /** Disables an enabled department and enables a disabled one. */
    ORGDepartment changeDisable(String deptID);

    ORGDepartment saveProperties(String deptID, String properties);

    /**
     * Leaders and managers come in two kinds each: persons, and positions.
     */
    List<ORGPerson> getLeaders(String deptID);

    List<ORGPerson> getManagers(String deptID);

    List<ORGPosition> getPositionLeaders(String deptID);

    List<ORGPosition> getPositionManagers(String deptID);

    /** Adds the persons to the leaders; the set... and remove... methods below do the same for one list each. */
    ORGDepartment setDeptLeaders(String deptID, String[] personIDs);

    ORGDepartment removeLeader(String deptID, String personID);

    ORGDepartment setDeptManagers(String deptID, String[] personIDs);

    ORGDepartment removeManager(String deptID, String personID);

    ORGDepartment setPositionLeaders(String deptID, String[] positionIDs);

    ORGDepartment removePositionLeader(String deptID, String positionID);

    ORGDepartment setPositionManagers(String deptID, String[] positionIDs);

    ORGDepartment removePositionManager(String deptID, String positionID);
}
