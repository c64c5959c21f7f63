/*
 * Flat data holder for one document and its attachments. Lombok @Data generates the accessors.
 */
package net.garvolor.pojo;

import java.util.List;

import lombok.Data;

@Data
public class DocMobileResult {
    private Integer id;
    private String title;
    private String author;
    private List<AttachmentResult> attachments;
    private String txt;
    private String releaseDate;
    private Integer readCount;
}
