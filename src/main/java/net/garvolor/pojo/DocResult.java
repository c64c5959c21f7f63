/*
 * A serializable record of a document's full fields: channel, titles, display flags, text,
 * attachments, pictures and videos. Lombok's @Data generates accessors, equals, hashCode and
 * toString over all of them.
 */
package net.garvolor.pojo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class DocResult implements Serializable {

    private static final long serialVersionUID = 1422563520103362160L;

    List<AttachmentResult> atts;
    private Integer docId;
    private Integer channelId;
    private Integer modelId;
    private String channelName;
    private String channelPath;
    private String title;
    private String subTitle;
    private String titleColor;
    private String tagStr;
    private String author;
    private String description;
    private String origin;
    private String originUrl;
    private Boolean showIndex;

    /**
     * Release and expiry dates are Strings, so any parsing or comparison is done by callers.
     */
    private String releaseDate;
    private String expireDate;
    private Boolean bold;
    private Boolean top;
    private Boolean recommend;
    private String link;
    private String txt;
    /**
     * A new instance starts at 0 views rather than null.
     */
    private Integer viewsCount = 0;
    private Boolean isPrivate;
    private PictureResult picture;
    private List<PictureResult> pics;
    private List<VideoResult> videos;

    private String style;
}
