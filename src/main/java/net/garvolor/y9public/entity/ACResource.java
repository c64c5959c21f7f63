/*
 * A JPA entity of the RS_AC_RESOURCE table, with Lombok getters, setters, equals and hashCode.
 * Each row is a node of the resource tree: parentID links it to its parent, and systemName links
 * it to a system.
 */
package net.garvolor.y9public.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/** A resource (system, app, menu, ...) on which roles get permissions. */
@Data
@Entity
@Table(name = "RS_AC_RESOURCE")
public class ACResource implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String id;

    private String customID;

    private String name;

    private String aliasName;

    private String parentID;

    private String systemName;

    private String url;

    /**
     * A new object starts with 0 here, so a row saved without setting inherent still stores a
     * value.
     */
    private Integer inherent = 0;

    private Integer isSpecial;

    private Integer tabIndex;

    /**
     * dn and guidPath get 2000 characters instead of the JPA default of 255.
     */
    @Column(length = 2000)
    private String dn;

    @Column(length = 2000)
    private String guidPath;

    private String properties;

    private Date createDateTime;
}
