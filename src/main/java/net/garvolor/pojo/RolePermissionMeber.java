/*
 * Serializable Lombok row for one permission held by a role node, with authorizer, time, code,
 * negative and inherit values as strings.
 */
package net.garvolor.pojo;

import java.io.Serializable;

import lombok.Data;

@Data
public class RolePermissionMeber implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String roleNodeID;
    private String roleName;
    private String authorizer;
    private String authorizeTime;
    private String code;
    private String negative;
    private String inherit;
}
