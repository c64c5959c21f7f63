/*
 * Maps a row of tq_article_tag tying a tag name to an article and a channel, with a creation time.
 */
package net.garvolor.entity.cms.doccenter;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.Getter;
import lombok.Setter;

/** A tag of an article within its channel. */
@Getter
@Setter
@Entity
@Table(name = "tq_article_tag")
public class ArticleTag implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    /**
     * Unlike the channel link below, the article is not hidden from JSON, so serializing a tag
     * serializes its article too.
     */
    @ManyToOne
    @JoinColumn(name = "article_id")
    private Article article;

    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "channel_id")
    private Channel channel;

    private String tagName;

    private Date createTime;
}
