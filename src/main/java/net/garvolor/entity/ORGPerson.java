/*
 * The person kind of ORGBase, on RC8_ORG_PERSON. It adds login, contact and status columns to the
 * common ones.
 */
package net.garvolor.entity;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * callSuper makes equals and hashCode include the ORGBase fields.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Entity
@Table(name = "RC8_ORG_PERSON")
public class ORGPerson extends ORGBase {

    private static final long serialVersionUID = 1L;

    private String loginName;

    private String password;

    private String email;

    private String mobile;

    private Integer sex;

    private String avator;

    /**
     * Both flags start as false on a new ORGPerson until they are set or loaded.
     */
    private Boolean tenantManager = false;

    private Boolean deleted = false;

    /** Ids of the roles the person holds, comma separated. */
    private String roles;
}
