/*
 * Plain org unit model; @Data gives accessors and field-wise equality, which subclasses extend.
 */
package net.garvolor.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class OrgUnit implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String dn;
    private String orgType;
    private String parentID;
    private String tenantID;
    private Integer tabIndex;
}
