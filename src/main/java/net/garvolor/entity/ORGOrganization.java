/*
 * The organisation kind of ORGBase, with its own table, RC8_ORG_ORGANIZATION, and no columns of
 * its own.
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
@Table(name = "RC8_ORG_ORGANIZATION")
public class ORGOrganization extends ORGBase {

    private static final long serialVersionUID = 1L;
}
