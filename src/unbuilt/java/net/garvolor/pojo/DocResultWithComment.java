/*
 * Carries the same document fields as DocMobileResult, plus lists of instructions and comments.
 * Each list has its own count field.
 */
package net.garvolor.pojo;

import java.util.List;

import lombok.Data;

@Data
public class DocResultWithComment {
    private Integer id;
    private String title;
    private String author;
    private List<AttachmentResult> attachments;
    private String txt;
    private String releaseDate;
    private Integer readCount;
    private List<InstructionResult> instructionList;
    /**
     * Stored separately from instructionList. Nothing in this class keeps the two values in step.
     */
    private Integer instructionNumber;
    private List<CommentResult> commentList;
    private Integer commentNumber;
}
