/*
 * A JPA entity on RC8_ORG_OPTIONCLASS that names a kind of option and uses its type string as the
 * key.
 */
package net.garvolor.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

@Data
@Entity
@Table(name = "RC8_ORG_OPTIONCLASS")
public class ORGOptionClass implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Being the primary key, each type has at most one row.
     */
    @Id
    private String type;

    private String name;
}
