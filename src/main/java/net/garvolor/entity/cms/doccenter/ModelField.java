package net.garvolor.entity.cms.doccenter;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.Getter;
import lombok.Setter;

/** A field of a document model, with how it is entered and shown. */
@Getter
@Setter
@Entity
@Table(name = "tq_model_field")
public class ModelField implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Data types of a field. */
    public static final int TEXT = 1, TEXTAREA = 2, DATE = 3, SELECT = 4, CHECKBOX = 5, RADIO = 6, IMAGE = 7,
        RICH_TEXT = 8;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "model_id")
    private Model model;

    private String name;

    private String label;

    private Integer priority;

    private String defValue;

    private String optValue;

    private String textSize;

    private String areaRows;

    private String areaCols;

    private String help;

    private String helpPosition;

    /**
     * One of the data-type constants above. Null becomes TEXT on insert.
     */
    private Integer dataType;

    /** Shown on a line of its own. */
    @Column(name = "is_single")
    private Boolean single;

    /** Shown in the form; a field not shown counts as disabled. */
    @Column(name = "is_show")
    private Boolean show;

    @Column(name = "is_required")
    private Boolean required;

    /** A built-in field of the article rather than a custom one. */
    @Column(name = "is_economy")
    private Boolean economy;

    public Integer getModelId() {
        return model != null ? model.getId() : null;
    }

    /**
     * Before the first insert only, it sets priority 70, TEXT, a line of its own, shown, not
     * required and custom.
     */
    @PrePersist
    public void init() {
        if (priority == null) {
            priority = 70;
        }
        if (dataType == null) {
            dataType = TEXT;
        }
        if (single == null) {
            single = true;
        }
        if (show == null) {
            show = true;
        }
        if (required == null) {
            required = false;
        }
        if (economy == null) {
            economy = false;
        }
    }
}
