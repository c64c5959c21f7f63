/*
 * A JPA entity on RC8_AC_PERSON_ROLE. It links a person id to a role id within a tenant, with the
 * role's names and description kept as plain columns on the same row.
 */
package net.garvolor.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/** A role that a person holds, directly or through an org unit above it. */
@Data
@Entity
@Table(name = "RC8_AC_PERSON_ROLE")
public class ACPersonRoleMapping implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String id;

    private String personID;

    private String roleID;

    /**
     * A plain id column, with no JPA relation to another entity.
     */
    private String parentID;

    private String tenantID;

    private String roleName;

    private String systemName;

    private String systemCnName;

    private String appName;

    private String description;

    /**
     * The time the row was last updated, held as a java.util.Date.
     */
    private Date updateTime;
}
