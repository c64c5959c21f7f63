package net.garvolor.pojo;

import java.io.Serializable;

import lombok.Data;

@Data
public class ArticleResult implements Serializable {
    private static final long serialVersionUID = 4523009894244014575L;
    private Integer id; // 文章id
    private String title; // 文章标题
    private String url; // 文章链接
    private String author; // 作者
    private String origin; // 来源
    private String releaseDate; // 发布时间
    private Integer channelId; // 栏目id
    private String channelName; // 栏目名称
    private String modelName; //模型名称
    private Integer modelId; // 模型id
    private Boolean top; // 是否置顶
    private Boolean recommend; // 是否推荐
    private Integer status; // 状态
    private String statusString; // 状态中文
    private String style;
    /**
     * Distinct readers, as opposed to readCount, which counts every read.
     */
    private Integer viewsCount; // 阅读本文用户数
    private Integer readCount; // 阅读次数
    private Integer commentCount; // 评论次数
    private Integer instructionCount; // 批示次数
    private String authors; // 协作作者
    /**
     * Lombok names the getter getIsLink and the setter setIsLink for this Boolean field.
     */
    private Boolean isLink; // 是否外部链接
    private String img; //图片路径
    private String description; // 描述
}
