package net.garvolor.y9public.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/** When a person last opened an app (a channel of the portal). */
@Data
@Entity
@Table(name = "rs_common_app_access_time")
public class AppAccessTime implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Ids of at most 38 characters.
     */
    @Id
    @Column(length = 38)
    private String id;

    /**
     * One row per person and app is expected. findByPersonIDAndAppId returns a single row.
     */
    private String personID;

    private String appId;

    private Date accessTime;
}
