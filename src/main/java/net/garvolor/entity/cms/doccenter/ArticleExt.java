/*
 * Maps the byline row of an article in tq_article_ext. Through @MapsId its primary key is the
 * article's id, taken from the article_id join column, and the PERSIST cascade persists a new
 * article along with this row. Article reads author, origin, description, link and tag string
 * through it.
 */
package net.garvolor.entity.cms.doccenter;

import java.io.Serializable;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.MapsId;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.apache.commons.lang3.StringUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.Getter;
import lombok.Setter;

/** The byline of an article: author, origin, summary, link and tags; it shares the article's id. */
@Getter
@Setter
@Entity
@Table(name = "tq_article_ext")
public class ArticleExt implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private Integer id;

    @JsonIgnore
    @MapsId
    @OneToOne(cascade = CascadeType.PERSIST)
    @JoinColumn(name = "article_id")
    private Article article;

    private String author;

    private String origin;

    private String originUrl;

    @Column(length = 2000)
    private String description;

    private String link;

    @Column(name = "tag_str")
    private String tagStr;

    private String mediaPath;

    /**
     * trimToNull turns empty or whitespace-only values into null, so Article.getUrl's non-empty
     * link test then falls back to the built address. mediaPath is not trimmed.
     */
    public void init() {
        author = StringUtils.trimToNull(author);
        origin = StringUtils.trimToNull(origin);
        originUrl = StringUtils.trimToNull(originUrl);
        description = StringUtils.trimToNull(description);
        link = StringUtils.trimToNull(link);
        tagStr = StringUtils.trimToNull(tagStr);
    }
}
