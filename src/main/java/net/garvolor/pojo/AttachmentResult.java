/*
 * Serializable holder for one attachment's data; Lombok @Data generates its accessors, equals,
 * hashCode and toString.
 */
package net.garvolor.pojo;

import java.io.Serializable;

import lombok.Data;

@Data
public class AttachmentResult implements Serializable {
    private static final long serialVersionUID = 5676259094183643145L;
    private String attName; // 附件名称
    private String attPath; // 附件url
    private String attFileId; // 附件id
    private Integer attDownloadCount; // 下载次数
}
