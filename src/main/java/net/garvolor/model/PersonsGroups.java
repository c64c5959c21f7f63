/*
 * Serializable Lombok bean that links one group id to one person id, with an order value for each
 * side of the link.
 */
package net.garvolor.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class PersonsGroups implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String orgGroupID;
    private String orgPersonID;
    private Integer groupOrder;
    private Integer personOrder;
}
