/*
 * A JPA entity on RC8_ORG_POSITIONS_PERSONS. It links a position id to a person id, with two order
 * values.
 */
package net.garvolor.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/** A person holding a position. */
@Data
@Entity
@Table(name = "RC8_ORG_POSITIONS_PERSONS")
public class ORGPositionsPersons implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String id;

    private String orgPositionID;

    private String orgPersonID;

    /**
     * One order value places the position among the person's positions, and the other places the
     * person among the position's holders.
     */
    private Integer positionOrder;

    private Integer personOrder;
}
