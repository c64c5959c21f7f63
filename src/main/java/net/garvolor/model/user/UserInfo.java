/*
 * Serializable Lombok bean holding a person's id, name, login name, tenant and avator value.
 */
package net.garvolor.model.user;

import java.io.Serializable;

import lombok.Data;

@Data
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String personId;
    private String name;
    private String loginName;
    private String tenantId;
    private String avator;
}
