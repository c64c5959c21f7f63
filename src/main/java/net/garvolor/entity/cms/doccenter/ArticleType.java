/*
 * Maps an article type row in tq_article_type, with its name, picture size, flags and sort index.
 */
package net.garvolor.entity.cms.doccenter;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/** A type of article (plain, picture, video, ...); disabled types are left out of the lists. */
@Getter
@Setter
@Entity
@Table(name = "tq_article_type")
public class ArticleType implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String name;

    private Integer imgWidth;

    private Integer imgHeight;

    private Boolean hasImage;

    private Boolean disabled;

    private Integer orderIndex;

    @PrePersist
    public void init() {
        if (hasImage == null) {
            hasImage = false;
        }
        if (disabled == null) {
            disabled = false;
        }
        if (orderIndex == null) {
            orderIndex = 0;
        }
    }
}
