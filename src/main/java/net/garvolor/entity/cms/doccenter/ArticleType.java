package net.garvolor.entity.cms.doccenter;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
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

    private Boolean hasImage = false;

    private Boolean disabled = false;

    private Integer orderIndex = 0;
}
