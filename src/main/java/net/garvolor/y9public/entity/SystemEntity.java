/*
 * A JPA entity of RS_COMMON_SYSTEM: a system's id, its name and its cnName.
 */
package net.garvolor.y9public.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

@Data
@Entity
@Table(name = "RS_COMMON_SYSTEM")
public class SystemEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String id;

    /**
     * Explicit column names keep systemname and systemcname, however field names would otherwise
     * be mapped.
     */
    @Column(name = "systemname")
    private String name;

    @Column(name = "systemcname")
    private String cnName;
}
