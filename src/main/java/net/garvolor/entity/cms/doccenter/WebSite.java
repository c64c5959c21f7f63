/*
 * JPA entity mapping tq_website with plain columns only: no defaults, no lifecycle hook and no
 * relations.
 */
package net.garvolor.entity.cms.doccenter;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/** The sub-site of a bureau: its context path and index template. */
@Getter
@Setter
@Entity
@Table(name = "tq_website")
public class WebSite implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String name;

    /**
     * The bureau is held as its id text, not as a joined entity, so nothing is loaded or checked
     * against it.
     */
    private String bureauId;

    private String contextPath;

    private String tplIndex;
}
