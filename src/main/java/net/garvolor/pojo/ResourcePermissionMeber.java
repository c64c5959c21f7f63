/*
 * Serializable Lombok row describing one permission on a resource: its code, who authorized it and
 * when, and an inherit value, all held as strings.
 */
package net.garvolor.pojo;

import java.io.Serializable;

import lombok.Data;

@Data
public class ResourcePermissionMeber implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String resourceID;
    private String resourceName;
    private String systemName;
    private String code;
    private String authorizer;
    private String authorizeTime;
    private String inherit;
    private String url;
}
