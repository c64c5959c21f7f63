/*
 * A serializable comment record; Lombok's @Data generates its accessors, equals, hashCode and
 * toString.
 */
package net.garvolor.pojo;

import java.io.Serializable;

import lombok.Data;

@Data
public class CommentResult implements Serializable {

    /**
     * A fixed version id keeps earlier serialized instances readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -6117692416386650325L;

    private Integer commentId;
    private String commentContent;
    private String commentName;
    private String commentUserId;
    private Integer parentCommentId;
    private String commentTime;

}
