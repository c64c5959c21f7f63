package net.garvolor.entity.cms.extrafunc;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;


import lombok.Getter;
import lombok.Setter;

/** A sensitive word: an article text containing it is flagged, and it is shown replaced. */
@Getter
@Setter
@Entity
@Table(name = "tq_sensitivity")
public class Sensitivity implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    /**
     * This entity has no site field, so every word applies to all sites. search is the word to
     * find and replacement is what it is shown as.
     */
    private String search;

    private String replacement;
}
