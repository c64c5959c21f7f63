/*
 * Maps the text row of an article in tq_article_txt, keyed by the article's id through @MapsId.
 * The text is a large object that Article splits into pages on PAGE_BREAK.
 */
package net.garvolor.entity.cms.doccenter;

import java.io.Serializable;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.MapsId;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import org.apache.commons.lang3.StringUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.Getter;
import lombok.Setter;

/** The text of an article; it shares the article's id. */
@Getter
@Setter
@Entity
@Table(name = "tq_article_txt")
public class ArticleTxt implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Splits the text into pages. */
    public static final String PAGE_BREAK = "<hr class=\"page-break\"/>";

    @Id
    private Integer id;

    @JsonIgnore
    @MapsId
    @OneToOne(cascade = CascadeType.PERSIST)
    @JoinColumn(name = "article_id")
    private Article article;

    @Lob
    private String txt;

    /**
     * Blank means null, empty or whitespace only. After this, Article.getPageCount reports 1 and
     * getTxtByNo returns null.
     */
    public void blankToNull() {
        if (StringUtils.isBlank(txt)) {
            txt = null;
        }
    }

    public void init() {
        blankToNull();
    }
}
