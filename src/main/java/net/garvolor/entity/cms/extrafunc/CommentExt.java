/*
 * JPA entity for the text part of a comment in tq_comment_ext: content and reply are stored as
 * large objects, next to the sender's ip.
 */
package net.garvolor.entity.cms.extrafunc;

import java.io.Serializable;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.MapsId;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.Getter;
import lombok.Setter;

/** The text of a comment and where it came from; it shares the comment's id. */
@Getter
@Setter
@Entity
@Table(name = "tq_comment_ext")
public class CommentExt implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private Integer id;

    @JsonIgnore
    @MapsId
    @OneToOne(cascade = CascadeType.PERSIST)
    @JoinColumn(name = "comment_id")
    private Comment comment;

    @Lob
    private String content;

    private String ip;

    @Lob
    private String reply;
}
