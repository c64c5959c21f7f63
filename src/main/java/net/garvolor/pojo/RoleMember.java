/*
 * Serializable Lombok row for one org unit in a role, with its names, DN and negative value held
 * as text.
 */
package net.garvolor.pojo;

import java.io.Serializable;

import lombok.Data;

@Data
public class RoleMember implements Serializable {

    private static final long serialVersionUID = 1L;

    private String orgUnitID;
    private String unitName;
    private String unitTypeName;
    private String unitDN;
    private String negative;
}
