package net.garvolor.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/** An org unit that is a member of a role; a negative member (negative 1) is kept out of it. */
@Data
@Entity
@Table(name = "RC8_AC_ROLENODE_MAPPING")
public class ACRoleNodeMapping implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String id;

    private String roleNodeID;

    private String orgUnitID;

    /**
     * A new mapping starts at 0, so it admits the org unit until negative is set.
     */
    private Integer negative = 0;

    private String tenantID;
}
