/*
 * Maps the counts row of an article in tq_doc_statis, keyed by the article's id through @MapsId.
 * The owning link is named doc, which matches Article's mappedBy. Each count starts at 0, and
 * init() puts back 0 wherever a count was set to null.
 */
package net.garvolor.entity.cms.doccenter;

import java.io.Serializable;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.MapsId;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.Getter;
import lombok.Setter;

/** The counts of an article: views, comments, downloads, ups; it shares the article's id. */
@Getter
@Setter
@Entity
@Table(name = "tq_doc_statis")
public class DocStatis implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private Integer id;

    @JsonIgnore
    @MapsId
    @OneToOne(cascade = CascadeType.PERSIST)
    @JoinColumn(name = "article_id")
    private Article doc;

    /**
     * Article.getViewsCount reads this count.
     */
    private Integer viewsCount = 0;

    private Integer commentsCount = 0;

    private Integer commentsCheckedCount = 0;

    private Integer downloadsCount = 0;

    private Integer ups = 0;

    public void init() {
        if (viewsCount == null) {
            viewsCount = 0;
        }
        if (commentsCount == null) {
            commentsCount = 0;
        }
        if (commentsCheckedCount == null) {
            commentsCheckedCount = 0;
        }
        if (downloadsCount == null) {
            downloadsCount = 0;
        }
        if (ups == null) {
            ups = 0;
        }
    }
}
