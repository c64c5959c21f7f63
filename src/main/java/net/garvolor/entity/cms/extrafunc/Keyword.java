/*
 * JPA entity for a site keyword in tq_keyword, with a name, a target url and a disabled flag
 * defaulted before the first insert.
 */
package net.garvolor.entity.cms.extrafunc;

import java.io.Serializable;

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

/** A keyword of a site: where it stands in an article text it becomes a link to its url. */
@Getter
@Setter
@Entity
@Table(name = "tq_keyword")
public class Keyword implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    /**
     * Hidden from JSON, so serialising a keyword leaves out its site.
     */
    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "site_id")
    private Site site;

    private String name;

    private String url;

    private Boolean disabled;

    /**
     * A keyword is active unless set otherwise; the hook runs on insert only, so a null set later
     * is stored as null.
     */
    @PrePersist
    public void init() {
        if (disabled == null) {
            disabled = false;
        }
    }
}
