package net.garvolor.entity;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/** A position under an organisation or department, held by persons. */
@Data
@EqualsAndHashCode(callSuper = true)
@Entity
@Table(name = "RC8_ORG_POSITION")
public class ORGPosition extends ORGBase {

    /**
     * It adds no columns of its own beyond ORGBase.
     */
    private static final long serialVersionUID = 1L;
}
