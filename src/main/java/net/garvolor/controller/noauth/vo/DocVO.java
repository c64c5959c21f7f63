/*
 * Gathers a document's fields, its channel, cover and media lists, tenant name and the login user
 * and their unit into one serializable value object, with accessors, equals, hashCode and toString
 * generated by Lombok's @Data.
 */
package net.garvolor.controller.noauth.vo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

import net.garvolor.model.OrgUnit;
import net.garvolor.model.user.UserInfo;
import net.garvolor.pojo.AttachmentResult;
import net.garvolor.pojo.PictureResult;
import net.garvolor.pojo.VideoResult;

@Data
public class DocVO implements Serializable {
    /**
     * A fixed value keeps earlier serialized instances readable after recompiling.
     */
    private static final long serialVersionUID = 1422563520103362160L;
    /**
     * 文档id
     */
    private Integer docId;

    /**
     * 栏目id
     */
    private Integer channelId;

    private Integer modelId;

    /**
     * 栏目名称
     */
    private String channelName;

    private String channelPath;

    /**
     * 标题
     */
    private String title;

    /**
     * 副标题
     */
    private String subTitle;

    /**
     * 颜色，可空
     */
    private String titleColor;

    /**
     * 标签
     */
    private String tagStr;

    /**
     * 作者
     */
    private String author;

    /**
     * 描述
     */
    private String description;

    /**
     * 来源
     */
    private String origin;

    /**
     * 来源地址
     */
    private String originUrl;

    private Boolean showIndex;

    /**
     * 发布日期
     */
    private String releaseDate;

    private Boolean bold;

    private Boolean top;

    private Boolean recommend;

    private String link;

    /**
     * 文档内容
     */
    private String txt;

    /**
     * Starts at 0 rather than null, so an instance whose count is never set reports zero views.
     */
    private Integer viewsCount = 0;

    /**
     * A boxed Boolean, so it can be null when unset, which is distinct from false.
     */
    private Boolean isPrivate;

    /**
     * 封面
     */
    private PictureResult picture;

    private List<PictureResult> pics;

    List<AttachmentResult> atts;

    private List<VideoResult> videos;

    private String tenantName;

    private Boolean visitor;

    /**
     * 登录用户部门
     */
    private OrgUnit loginUserdept;

    private UserInfo loginUser;

}
