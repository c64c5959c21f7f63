/*
 * A JPA entity of RS_COMMON_ORGUSER keyed by its own id. ORGUserRepository finds a person's row by
 * personID together with tenantID. AllUser extends it to keep the same fields in MongoDB.
 */
package net.garvolor.y9public.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

import lombok.Data;

/** The account of a person, across tenants: one row per person of every tenant. */
@Data
@Entity
@Table(name = "RS_COMMON_ORGUSER")
public class ORGUser implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String id;

    private String personID;

    private String loginName;

    private String name;

    private String tenantID;

    private String tenantName;

    private String tenantLoginName;

    private String email;

    private String mobile;

    private Integer sex;

    private Date updateTime;

    @Lob
    private String jsonStr;
}
