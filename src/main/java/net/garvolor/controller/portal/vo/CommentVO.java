package net.garvolor.controller.portal.vo;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.Data;
import net.garvolor.entity.ORGPerson;

/** A comment as the portal shows it: its author's display name, its text, and the comments below it. */
@Data
public class CommentVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    /** Not sent, like the comment's own user (the display name goes in realName). */
    @JsonIgnore
    private ORGPerson user;
    private String realName;
    private Integer parentId;
    private String userId;
    private String content;
    /**
     * Sent as text in GMT+8 with this pattern, whatever the server's own zone.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;
    /**
     * Replies use the same type, so they can nest to any depth.
     */
    private List<CommentVO> subCommentList;
}
