/*
 * A JPA entity on RC8_ORG_DEPARTMENT_MOVE. It keeps one row for each move of a department, with
 * ids as plain strings rather than relations.
 */
package net.garvolor.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/** The record of a department moved from one parent to another. */
@Data
@Entity
@Table(name = "RC8_ORG_DEPARTMENT_MOVE")
public class ORGDepartmentMove implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String id;

    private String deptID;

    private String deptName;

    private String oldParentID;

    /**
     * The old parent keeps both its id and its name, while the new parent is recorded only by id.
     */
    private String oldParentName;

    private String newParentID;

    private String tenantID;

    /**
     * The time of the move.
     */
    private Date moveTime;
}
