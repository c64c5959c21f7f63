package net.garvolor.y9public.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/** A node of the role tree: a role, or a folder of roles of a system or tenant. */
@Data
@Entity
@Table(name = "RS_AC_ROLENODE")
public class ACRoleNode implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String id;

    private String customID;

    private String name;

    /**
     * Null for a root node.
     */
    private String parentID;

    private String type;

    private String systemName;

    private String systemCnName;

    /**
     * The tenant whose role tree holds the node.
     */
    private String tenantID;

    /**
     * Path from the root. Deep trees must stay within 2000 characters.
     */
    @Column(length = 2000)
    private String dn;

    @Column(length = 2000)
    private String guidPath;

    private Integer tabIndex;

    private String description;

    private String properties;

    private Date createTime;
}
