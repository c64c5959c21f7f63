/*
 * JPA entity for one CMS site row in tq_site. init runs before the first insert, filling unset
 * static modes, https and page suffix and stamping updateTime. getUrl joins the protocol, domain,
 * port and context path into the site's base address.
 */
package net.garvolor.entity.cms.doccenter;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/** A CMS site: its domain, paths and template settings. Two copies of one stored site are equal (by id). */
@EqualsAndHashCode(of = "id")
@Getter
@Setter
@Entity
@Table(name = "tq_site")
public class Site implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Pages of the site are not made static. */
    public static final Byte NO_STATIC = 0;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String name;

    private String shortName;

    private String domain;

    private String contextPath;

    private String path;

    private String title;

    private String keywords;

    private String description;

    private String tplStyle;

    private String tplIndex;

    private String solutionPath;

    private Boolean https;

    private Integer port;

    private Byte staticChannel;

    private Byte staticDoc;

    private String staticSuffix;

    private String terminus;

    private Date updateTime;

    @PrePersist
    public void init() {
        if (staticChannel == null) {
            staticChannel = NO_STATIC;
        }
        if (staticDoc == null) {
            staticDoc = NO_STATIC;
        }
        if (https == null) {
            https = false;
        }
        if (staticSuffix == null) {
            staticSuffix = ".html";
        }
        // Set every time init runs, replacing any value given before the first save.
        updateTime = new Date();
    }

    /** The site's address, ending in "/": http(s)://domain[:port][contextPath]/. */
    public String getUrl() {
        return (Boolean.TRUE.equals(https) ? "https://" : "http://") + domain + (port != null ? ":" + port : "")
            + (contextPath != null ? contextPath : "") + "/";
    }
}
