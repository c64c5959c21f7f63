/*
 * A serializable document record with attachments and a read count; @Data supplies accessors,
 * equals, hashCode and toString.
 */
package net.garvolor.pojo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class DocMobileResult implements Serializable {

    private static final long serialVersionUID = -1029533931127045622L;
    private Integer id;
    private String title;
    private String author;
    private List<AttachmentResult> attachments;
    private String txt;
    /**
     * The release date is kept as a String, so its format is whatever the code filling it writes.
     */
    private String releaseDate;
    private Integer readCount;

}
