/*
 * Maps a row of tq_article_collection recording an article saved by a user, with the save time.
 * The article id, title and address are plain columns rather than a link to Article, so nothing in
 * the mapping ties them to the article row.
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

/** An article a user keeps in his collection. */
@Getter
@Setter
@Entity
@Table(name = "tq_article_collection")
public class ArticleCollection implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String userId;

    /**
     * A bare id with no foreign-key mapping.
     */
    private Integer articleId;

    private String articleTitle;

    private String collectionUrl;

    private Date collectionTime;
}
