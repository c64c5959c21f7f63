package net.garvolor.entity.cms.doccenter;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import lombok.Getter;
import lombok.Setter;

/** A picture of an article; a row of tq_article_picture. */
@Getter
@Setter
@Embeddable
public class ArticlePicture implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * As an embeddable it has no id. thumb starts false, so a picture belongs to the group unless
     * it is marked.
     */
    @Column(name = "img_path")
    private String imgPath;

    private String description;

    /** The title picture of the article rather than one of its group of pictures. */
    @Column(name = "is_thumb")
    private Boolean thumb = false;

    private String style;
}
