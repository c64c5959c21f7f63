package net.garvolor.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/** An operation code that a role may (or, when negative, may not) carry out on a resource. */
@Data
@Entity
@Table(name = "RC8_AC_ROLEPERMISSION")
public class ACRolePermission implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String id;

    private String roleNodeID;

    private String resourceID;

    private String code;

    /**
     * A new permission starts at 0, so it grants the code unless negative is set.
     */
    private Integer negative = 0;

    private String inheritID;

    private String authorizer;

    private Date createDateTime;
}
