/*
 * JPA entity for one link in tq_links, tied to a site and to a LinksType group; init gives order 0
 * and enabled true before the first insert.
 */
package net.garvolor.entity.cms.extrafunc;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.Getter;
import lombok.Setter;
import net.garvolor.entity.cms.doccenter.Site;

/** A link of a site, in a group of links. */
@Getter
@Setter
@Entity
@Table(name = "tq_links")
public class Links implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "site_id")
    private Site site;

    /**
     * Not hidden from JSON, so each serialised link carries its group, whose own site stays
     * hidden.
     */
    @ManyToOne
    @JoinColumn(name = "type_id")
    private LinksType linksType;

    private String name;

    private String url;

    private String logo;

    private String description;

    private Integer orders;

    private Boolean enabled;

    /**
     * Not filled by init; it stays null unless the caller sets it.
     */
    private Date createTime;

    @PrePersist
    public void init() {
        if (orders == null) {
            orders = 0;
        }
        if (enabled == null) {
            enabled = true;
        }
    }
}
