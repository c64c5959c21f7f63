/*
 * Data holder for one instruction. Its fields match CommentResult one for one, and Lombok @Data
 * generates the accessors.
 */
package net.garvolor.pojo;

import lombok.Data;

@Data
public class InstructionResult {
    private Integer writtenId;          //批示ID
    private String writtenContent;      //批示内容
    private String writtenName;         //批示领导姓名
    private String writtenUserId;       //批示领导ID
    private Integer parentWrittenId;    //上级批示ID
    /**
     * Held as a String rather than a date type, so no parsing happens here.
     */
    private String writtenTime;         //批示时间
}
