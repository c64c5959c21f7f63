/*
 * A JPA entity on RC8_ORG_GROUP_POSITION that pairs a group id with a position id. Both are plain
 * strings with no relations.
 */
package net.garvolor.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/** A position that belongs to a group. */
@Data
@Entity
@Table(name = "RC8_ORG_GROUP_POSITION")
public class ORGGroupPosition implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String id;

    private String groupID;

    private String positionID;

    /**
     * The ordering value of the row.
     */
    private Integer tabIndex;
}
