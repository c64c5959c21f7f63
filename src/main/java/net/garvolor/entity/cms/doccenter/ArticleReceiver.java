/*
 * Maps a row of tq_article_receiver linking an article to a receiver, by guid and name, with a
 * read flag and a read time.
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

/** A person an article is sent to, and when he read it. */
@Getter
@Setter
@Entity
@Table(name = "tq_article_receiver")
public class ArticleReceiver implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "article_id")
    private Article article;

    private String receiverGuid;

    private String receiverName;

    /**
     * Starts false on a new instance; readTime has no default and stays null until it is set.
     */
    private Boolean readed = false;

    private Date readTime;
}
