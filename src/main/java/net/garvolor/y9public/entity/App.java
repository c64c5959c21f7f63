package net.garvolor.y9public.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

import lombok.Data;

/**
 * An app of a system. It is a resource of the platform: its id is the id of its resource, on which roles get
 * permissions (ACRolePermission.resourceID).
 */
@Data
@Entity
@Table(name = "RS_COMMON_APP")
public class App implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Shares its value with the ACResource id of the app, so both rows must carry the same id.
     */
    @Id
    private String id;

    private String name;

    private String url;

    /**
     * The SystemEntity id, which findBySystemIdInOrderByTabIndex matches.
     */
    private String systemId;

    /** The id the providing program knows the app by. */
    private String customId;

    /** 1 = enabled. */
    private Integer enabled = 1;

    /** 0 = opens in the portal's own window, else in a new one. */
    private Integer opentype = 0;

    private Integer tabIndex;

    /**
     * Icon kept inline as a large column, so it loads with the app.
     */
    @Lob
    private String iconData;
}
