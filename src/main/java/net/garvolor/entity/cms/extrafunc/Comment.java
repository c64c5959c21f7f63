/*
 * JPA entity for one comment in tq_comment, forming a tree through parent and child and linked to
 * its site, article and author. Its text and ip live in a CommentExt that shares its id and owns
 * the link, read through getContent and getIp. The related entities are kept out of JSON, and the
 * id and name getters expose them instead. init fills defaults but carries no lifecycle
 * annotation, so they apply only where it is called.
 */
package net.garvolor.entity.cms.extrafunc;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.Getter;
import lombok.Setter;
import net.garvolor.entity.ORGPerson;
import net.garvolor.entity.cms.doccenter.Article;
import net.garvolor.entity.cms.doccenter.Site;

/** A comment on an article, or a reply to another comment; level tells the kind (2 instruction, 1 comment). */
@Getter
@Setter
@Entity
@Table(name = "tq_comment")
public class Comment implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "site_id")
    private Site site;

    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "article_id")
    private Article doc;

    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "parent_id")
    private Comment parent;

    /**
     * The inverse side of parent: replies are read in createTime order, and adding to this list
     * alone does not set a reply's parent_id.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "parent")
    @OrderBy("createTime asc")
    private List<Comment> child = new ArrayList<>();

    @Column(name = "user_id")
    private String userId;

    /**
     * Maps the same user_id column read-only; to change the author set userId, since changes to
     * user are not written.
     */
    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "user_id", insertable = false, updatable = false)
    private ORGPerson user;

    /** The article the comment was made from when it is shown under another (its id as text). */
    private String parentDocId;

    private Integer level = 2;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;

    /** No default here (init() gives one), so an update that does not name it leaves it as it was. */
    private Boolean checked;

    private Boolean recommend;

    private Integer ups = 0;

    /**
     * mappedBy means tq_comment holds no column for this link; CommentExt owns it.
     */
    @OneToOne(mappedBy = "comment")
    private CommentExt commentExt;

    /**
     * Null-safe id getter; with doc hidden from JSON, it carries the article id into the output.
     */
    public Integer getDocId() {
        return doc != null ? doc.getId() : null;
    }

    public Integer getParentId() {
        return parent != null ? parent.getId() : null;
    }

    public String getUserName() {
        return user != null ? user.getName() : null;
    }

    public String getContent() {
        return commentExt != null ? commentExt.getContent() : null;
    }

    public String getIp() {
        return commentExt != null ? commentExt.getIp() : null;
    }

    public void init() {
        if (createTime == null) {
            createTime = new Date();
        }
        if (checked == null) {
            checked = false;
        }
        if (recommend == null) {
            recommend = false;
        }
        if (ups == null) {
            ups = 0;
        }
    }
}
