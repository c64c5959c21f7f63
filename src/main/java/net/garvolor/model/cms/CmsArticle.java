/*
 * Lombok generates getters, setters, equals, hashCode and toString for every field. Every field
 * uses a wrapper type, so any value the CMS leaves unset stays null rather than taking a primitive
 * default.
 */
package net.garvolor.model.cms;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/** An article as the CMS hands it to other systems. */
@Data
public class CmsArticle implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String title;
    private String shortTitle;
    private String subTitle;
    private String titleColor;
    private Boolean bold;
    private Date releaseDate;
    private Date expireDate;
    private Date createTime;
    private Byte status;
    private Boolean top;
    private Boolean recommend;
    /**
     * Because this is a Boolean wrapper, Lombok names its accessors getIsPrivate and setIsPrivate;
     * the isX form applies only to primitive boolean.
     */
    private Boolean isPrivate;
    private String userId;
    private String bureauGUID;
    private String tempDepartName;
    private String authors;
    private String customID;
    private Integer commentCount;
    private Integer instructionCount;
    private Integer viewsCount;
    private String description;
    private String imgUrl;
    private String reporter;
    private String url;
}
