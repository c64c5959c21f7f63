package net.garvolor.entity.cms.doccenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MapKeyColumn;
import javax.persistence.OneToOne;
import javax.persistence.OrderColumn;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.Getter;
import lombok.Setter;

/** An article (document) of a channel, with its review status, flags, pictures and attachments. */
@Getter
@Setter
@Entity
@Table(name = "tq_article")
public class Article implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Review states. */
    public static final byte DRAFT = 0, CHECKING = 1, CHECKED = 2, REJECT = 3, RECYCLE = 4;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "article_id")
    private Integer id;

    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "site_id")
    private Site site;

    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "channel_id")
    private Channel channel;

    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "model_id")
    private Model model;

    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "type_id")
    private ArticleType type;

    private String title;

    private String shortTitle;

    private String subTitle;

    private String titleColor;

    private Boolean bold;

    private String style;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date releaseDate;

    @Temporal(TemporalType.TIMESTAMP)
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date expireDate;

    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date createTime;

    /** DRAFT, CHECKING, CHECKED, REJECT or RECYCLE. */
    private Byte status;

    /** The status before the article went to the recycle bin, given back when it is restored. */
    private Byte statusBeforeRecycle;

    private Boolean top;

    private Integer topLevel;

    private Boolean recommend;

    private Boolean isPrivate;

    private Boolean hasTitleImg;

    private Integer priority;

    private String userId;

    private String checkUserId;

    @Column(name = "bureau_guid")
    private String bureauGUID;

    private String tempDepartName;

    private String authors;

    @Column(name = "customid")
    private String customID;

    private Integer commentCount;

    private Integer instructionCount;

    private Integer downloadCount;

    private Boolean staticDoc;

    @OneToOne(mappedBy = "article")
    private ArticleExt articleExt;

    @JsonIgnore
    @OneToOne(mappedBy = "article")
    private ArticleTxt articleTxt;

    @JsonIgnore
    @OneToOne(mappedBy = "doc")
    private DocStatis docStatis;

    @ElementCollection(fetch = FetchType.EAGER)
    @CollectionTable(name = "tq_article_attachment", joinColumns = @JoinColumn(name = "article_id"))
    @OrderColumn(name = "priority")
    private List<ArticleAttachment> atts = new ArrayList<>();

    @JsonIgnore
    @ElementCollection(fetch = FetchType.EAGER)
    @CollectionTable(name = "tq_article_picture", joinColumns = @JoinColumn(name = "article_id"))
    @OrderColumn(name = "priority")
    private List<ArticlePicture> pics = new ArrayList<>();

    @JsonIgnore
    @ElementCollection
    @CollectionTable(name = "tq_article_video", joinColumns = @JoinColumn(name = "article_id"))
    @OrderColumn(name = "priority")
    private List<ArticleAttachment> videos = new ArrayList<>();

    /** The values of the model's own fields (the attr_ fields of the forms), by field name. */
    @ElementCollection(fetch = FetchType.EAGER)
    @CollectionTable(name = "tq_article_attr", joinColumns = @JoinColumn(name = "article_id"))
    @MapKeyColumn(name = "attr_name")
    @Column(name = "attr_value")
    private Map<String, String> attr;

    public Integer getChannelId() {
        return channel != null ? channel.getId() : null;
    }

    public Integer getModelId() {
        return model != null ? model.getId() : null;
    }

    public Integer getTypeId() {
        return type != null ? type.getId() : null;
    }

    public String getCustomID() {
        return customID;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public String getCustomId() {
        return customID;
    }

    public void setCustomId(String customId) {
        this.customID = customId;
    }

    public void setPrivated(boolean privated) {
        this.isPrivate = privated;
    }

    public String getBureauId() {
        return bureauGUID;
    }

    public void setBureauId(String bureauId) {
        this.bureauGUID = bureauId;
    }

    public String getAuthor() {
        return articleExt != null ? articleExt.getAuthor() : null;
    }

    public String getOrigin() {
        return articleExt != null ? articleExt.getOrigin() : null;
    }

    public String getDescription() {
        return articleExt != null ? articleExt.getDescription() : null;
    }

    public String getLink() {
        return articleExt != null ? articleExt.getLink() : null;
    }

    public String getTagStr() {
        return articleExt != null ? articleExt.getTagStr() : null;
    }

    public Integer getViewsCount() {
        return docStatis != null ? docStatis.getViewsCount() : 0;
    }

    public String getTxtValue() {
        return articleTxt != null ? articleTxt.getTxt() : null;
    }

    /** The number of pages the text is split into by ArticleTxt.PAGE_BREAK. */
    public int getPageCount() {
        String txt = getTxtValue();
        return txt == null ? 1 : txt.split(ArticleTxt.PAGE_BREAK, -1).length;
    }

    /** Page no (from 1) of the text; page 1 for no page. */
    public String getTxtByNo(Integer no) {
        String txt = getTxtValue();
        if (txt == null) {
            return null;
        }
        String[] pages = txt.split(ArticleTxt.PAGE_BREAK, -1);
        int i = no == null || no < 1 ? 0 : no - 1;
        return i < pages.length ? pages[i] : null;
    }

    public String getTplContentOrDef() {
        ChnlTplSelection selected = null;
        if (channel != null && model != null) {
            for (ChnlTplSelection tpl : channel.getTpls()) {
                if (model.getId().equals(tpl.getModelId())) {
                    selected = tpl;
                }
            }
        }
        if (selected != null && selected.getTplDoc() != null) {
            return selected.getTplDoc();
        }
        return model != null ? model.getTplDoc() : null;
    }

    /** The address of the article's page: its link if it has one, else under its channel, page by page. */
    public String getUrl(Integer page) {
        if (getLink() != null && !getLink().isEmpty()) {
            return getLink();
        }
        String ctx = site != null && site.getContextPath() != null ? site.getContextPath() : "";
        String path = channel != null ? channel.getPath() : "";
        return ctx + "/" + path + "/" + id + (page != null && page > 1 ? "_" + page : "") + ".html";
    }

    public String getUrl() {
        return getUrl(1);
    }

    /** The file of the article's static page. */
    public String getStaticRealPath() {
        String root = site != null && site.getPath() != null ? "/" + site.getPath() : "";
        String path = channel != null ? channel.getPath() : "";
        return root + "/" + path + "/" + id + ".html";
    }

    /** A copy of the values, so that a copied article never shares the stored map of another. */
    public void setAttr(Map<String, String> attr) {
        this.attr = attr != null ? new HashMap<>(attr) : null;
    }

    public void addToPictures(String imgPath, String description, boolean thumb, String style) {
        ArticlePicture picture = new ArticlePicture();
        picture.setImgPath(imgPath);
        picture.setDescription(description);
        picture.setThumb(thumb);
        picture.setStyle(style);
        pics.add(picture);
    }

    public void init() {
        if (status == null) {
            status = DRAFT;
        }
        if (top == null) {
            top = false;
        }
        if (topLevel == null) {
            topLevel = 0;
        }
        if (recommend == null) {
            recommend = false;
        }
        if (bold == null) {
            bold = false;
        }
        if (isPrivate == null) {
            isPrivate = false;
        }
        if (priority == null) {
            priority = 0;
        }
        if (commentCount == null) {
            commentCount = 0;
        }
        if (instructionCount == null) {
            instructionCount = 0;
        }
        if (downloadCount == null) {
            downloadCount = 0;
        }
        if (staticDoc == null) {
            staticDoc = false;
        }
        if (createTime == null) {
            createTime = new Date();
        }
        if (releaseDate == null) {
            releaseDate = createTime;
        }
        hasTitleImg = pics != null && !pics.isEmpty();
    }
}
