package net.garvolor.entity.cms.doccenter;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

import lombok.Getter;
import lombok.Setter;

/** A file attached to an article (also used for its videos); a row of tq_article_attachment. */
@Getter
@Setter
@Embeddable
public class ArticleAttachment implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * As an embeddable it has no id of its own. It is saved and removed only together with the
     * entity that holds it.
     */
    @Column(name = "att_path")
    private String path;

    @Column(name = "att_name")
    private String name;

    @Column(name = "file_store_id")
    private String fileStoreId;

    private String description;

    /** How often it was downloaded. */
    @Column(name = "download_count")
    private Integer count = 0;
}
