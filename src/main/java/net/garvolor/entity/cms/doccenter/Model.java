/*
 * Maps a document model row in tq_model, with its template, title-picture size, flags and its
 * fields in priority order. The four DEF_ arrays describe a default field set column by column,
 * with 13 entries each.
 */
package net.garvolor.entity.cms.doccenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.Getter;
import lombok.Setter;

/** A document model: the fields an article of this kind has and its default document template. */
@Getter
@Setter
@Entity
@Table(name = "tq_model")
public class Model implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The fields every new model gets; DEF_LABELS, DEF_DATA_TYPES and DEF_REQUIREDS go by the same index. */
    public static final String[] DEF_NAMES =
        {"channelId", "title", "shortTitle", "titleColor", "tagStr", "description", "author", "origin", "originUrl",
            "releaseDate", "typeId", "titleImg", "txt"};

    /**
     * Display labels for the names at the same index.
     */
    public static final String[] DEF_LABELS =
        {"栏目", "标题", "简短标题", "标题颜色", "Tag标签", "摘要", "作者", "来源", "来源链接", "发布时间", "内容类型", "标题图", "内容"};

    /**
     * For example, index 9 pairs releaseDate with ModelField.DATE and required true, and index 12,
     * txt, is RICH_TEXT and optional.
     */
    public static final int[] DEF_DATA_TYPES =
        {ModelField.SELECT, ModelField.TEXT, ModelField.TEXT, ModelField.TEXT, ModelField.TEXT, ModelField.TEXTAREA,
            ModelField.TEXT, ModelField.TEXT, ModelField.TEXT, ModelField.DATE, ModelField.SELECT, ModelField.IMAGE,
            ModelField.RICH_TEXT};

    /**
     * Four fields are required: channelId, title, releaseDate and typeId, at indexes 0, 1, 9 and
     * 10.
     */
    public static final boolean[] DEF_REQUIREDS =
        {true, true, false, false, false, false, false, false, false, true, true, false, false};

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    private String name;

    private String path;

    private String icon;

    /**
     * Article.getTplContentOrDef falls back to this when the channel has no template for the
     * model.
     */
    private String tplDoc;

    private Integer titleImgWidth;

    private Integer titleImgHeight;

    private Integer priority;

    private Boolean hasContent;

    private Boolean disabled;

    private Boolean def;

    /**
     * The inverse side, owned by ModelField.model; loaded in priority order.
     */
    @JsonIgnore
    @OneToMany(mappedBy = "model")
    @OrderBy("priority asc")
    private List<ModelField> fields = new ArrayList<>();

    /**
     * Runs before the first persist. It fills a null priority with 10, hasContent with true and
     * the other flags with false, keeping values already set.
     */
    @PrePersist
    public void init() {
        if (priority == null) {
            priority = 10;
        }
        if (hasContent == null) {
            hasContent = true;
        }
        if (disabled == null) {
            disabled = false;
        }
        if (def == null) {
            def = false;
        }
    }
}
