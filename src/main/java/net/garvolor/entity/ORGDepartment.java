package net.garvolor.entity;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Equality also compares the ORGBase fields, so departments that differ only in id are not equal.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Entity
@Table(name = "RC8_ORG_DEPARTMENT")
public class ORGDepartment extends ORGBase {

    private static final long serialVersionUID = 1L;

    /** A bureau is the department that the persons below it count as their office. */
    private Boolean bureau = false;

    /** Ids of the leaders, managers, leading positions and managing positions, comma separated. */
    private String deptLeaders;

    private String deptManagers;

    private String positionLeaders;

    private String positionManagers;
}
