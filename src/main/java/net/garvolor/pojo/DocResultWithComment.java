/*
 * Serializable result for one document in a listing; Lombok @Data generates accessors, equals,
 * hashCode and toString for fields that nest attachment, instruction and comment results.
 */
package net.garvolor.pojo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 新增资料列表返回的result
 *
 */
@Data
public class DocResultWithComment implements Serializable {

    private static final long serialVersionUID = -6726860594717221677L;

    private Integer id;

    private String title;

    private String author;

    private List<AttachmentResult> attachments;

    private String txt;

    private String releaseDate;

    private Integer readCount;

    private List<InstructionResult> instructionList;

    /**
     * Count kept as a separate field from instructionList; nothing in this class keeps the two in
     * step.
     */
    private Integer instructionNumber;

    private List<CommentResult> commentList;

    /**
     * Kept separately from commentList in the same way.
     */
    private Integer commentNumber;
}
