/*
 * Serializable Lombok bean for one resource: its ids, name, owning system name and URL, linked to
 * a parent resource by id.
 */
package net.garvolor.model;

import java.io.Serializable;

import lombok.Data;

@Data
public class Resource implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String customID;
    private String name;
    private String parentID;
    private String systemName;
    private String url;
}
