/*
 * A JPA entity of rs_common_tenant: a tenant's id, name, loginName and tenantType.
 * TenantRepository.findByTenantType selects tenants by that last field.
 */
package net.garvolor.y9public.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

@Data
@Entity
@Table(name = "rs_common_tenant")
public class Tenant implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String id;

    private String name;

    private String loginName;

    private Integer tenantType;
}
