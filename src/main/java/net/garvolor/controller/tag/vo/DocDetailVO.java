/*
 * Serializable data holder that gathers one document's channel, title metadata, body text, media
 * lists, counters and viewer flags into a single object; Lombok @Data generates accessors, equals,
 * hashCode and toString from all of these fields.
 */
package net.garvolor.controller.tag.vo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Data;

import net.garvolor.pojo.AttachmentResult;
import net.garvolor.pojo.PictureResult;
import net.garvolor.pojo.VideoResult;

@Data
public class DocDetailVO implements Serializable {

    /**
     * Serialized instances only deserialize against a class with this same value.
     */
    private static final long serialVersionUID = 1422563520103362160L;

    List<AttachmentResult> atts;

    // 基础字段
    private Integer docId;

    // 栏目字段
    private Integer channelId;
    private Integer modelId;
    private String channelName;// 栏目名称
    private String channelPath;// 栏目路径

    // 基本信息字段
    private String title;
    private String subTitle;
    private String titleColor;
    private String tagStr;
    private String author;
    private String description;// 摘要
    private String origin;
    private String originUrl;
    private Boolean showIndex;
    private String releaseDate;
    private String expireDate;
    private Boolean bold;
    private Boolean top;
    private Boolean recommend;
    private String link;// 跳转地址

    private String txt;

    // 浏览次数
    private Integer viewsCount = 0;// 阅读数

    private Boolean isPrivate;
    private PictureResult picture;// 主图
    private List<PictureResult> pics;// 附图列表
    private List<VideoResult> videos;
    private String style;// 标题图片风格

    // 是否为管理员
    private Boolean isManager;
    private Boolean isVisitor;

    /**
     * Unlike viewsCount, this starts as null.
     */
    private Integer docviews;
    private Integer commentCount;
    private String url;// 页面正常访问的url
    private List<Map<String, Object>> retList;
    private String loginUserdept;
    private Boolean hasLeaderComment;// 是否有在管领导的点评
    private Boolean isLeader;// 是否为领导

    /**
     * Leaves viewsCount at 0 and every other field null until set.
     */
    public DocDetailVO() {
    }

}
