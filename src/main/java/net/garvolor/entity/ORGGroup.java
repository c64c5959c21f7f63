package net.garvolor.entity;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/** A group of persons (and positions) under an organisation or department. */
@Data
@EqualsAndHashCode(callSuper = true)
@Entity
@Table(name = "RC8_ORG_GROUP")
public class ORGGroup extends ORGBase {

    /**
     * It adds no columns, so a group's row holds only the ORGBase fields.
     */
    private static final long serialVersionUID = 1L;
}
