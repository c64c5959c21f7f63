/*
 * JPA entity for an advert in tq_advert, linked to its Site through site_id; init fills ordering,
 * counters and the enabled flag before the first insert.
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

/** An advert of a site: an image with a link, shown by type while enabled. */
@Getter
@Setter
@Entity
@Table(name = "tq_advert")
public class Advert implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    /**
     * Left out of JSON, so an advert serialises without its site.
     */
    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "site_id")
    private Site site;

    private String name;

    /** The place it is shown in, e.g. banner. */
    private String advType;

    private String imgPath;

    private String link;

    private String description;

    private Integer orders;

    private Integer clickCount;

    private Integer displayCount;

    private Boolean enabled;

    private Date startTime;

    private Date endTime;

    private Date createTime;

    /**
     * Only null fields are filled, so counts passed in are kept; createTime, startTime and endTime
     * get no default here.
     */
    @PrePersist
    public void init() {
        if (orders == null) {
            orders = 0;
        }
        if (clickCount == null) {
            clickCount = 0;
        }
        if (displayCount == null) {
            displayCount = 0;
        }
        if (enabled == null) {
            // A new advert is live by default unless enabled is set to false before saving.
            enabled = true;
        }
    }
}
