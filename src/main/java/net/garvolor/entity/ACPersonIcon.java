package net.garvolor.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

import lombok.Data;

/** An icon on a person's desk: an app, or a folder of apps (type "app" or "folder"). */
@Data
@Entity
@Table(name = "RC8_AC_PERSON_ICON")
public class ACPersonIcon implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String id;

    private String tenantId;

    private String personId;

    private String appId;

    private String appName;

    private String appUrl;

    private String systemName;

    private String systemId;

    private Integer showHome;

    private Integer tabIndex;

    private Integer desk;

    private String type;

    /**
     * Stored as a large object, so icon data is not held to an ordinary column length.
     */
    @Lob
    private String iconData;
}
