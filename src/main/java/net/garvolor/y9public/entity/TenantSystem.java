/*
 * A JPA entity of RS_COMMON_TENANT_SYSTEM that links a tenant to a system by their ids.
 * TenantSystemRepository finds these links by either side.
 */
package net.garvolor.y9public.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/** A system that a tenant has taken on. */
@Data
@Entity
@Table(name = "RS_COMMON_TENANT_SYSTEM")
public class TenantSystem implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String id;

    /**
     * Explicit column names (tenantid, systemid) keep these columns independent of how field names
     * would otherwise be mapped.
     */
    @Column(name = "tenantid")
    private String tenantId;

    @Column(name = "systemid")
    private String systemId;
}
