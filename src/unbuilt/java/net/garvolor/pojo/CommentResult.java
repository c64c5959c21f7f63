/*
 * Data holder for one comment. Lombok @Data generates its getters, setters, equals, hashCode and
 * toString.
 */
package net.garvolor.pojo;

import lombok.Data;

@Data
public class CommentResult {
    private Integer commentId;          //批注ID
    private String commentContent;      //批注内容
    private String commentName;         //批注人姓名
    private String commentUserId;       //批注人ID
    /**
     * Holds another comment's commentId, which lets replies form a thread.
     */
    private Integer parentCommentId;    //上级批注ID
    private String commentTime;         //批注时间
}
