package net.garvolor.entity.cms.doccenter;

import java.io.Serializable;
import java.util.Collection;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.Getter;
import lombok.Setter;

/** A model a channel offers, with the document template its articles use; a row of tq_chnl_tpl_selection. */
@Getter
@Setter
@Embeddable
public class ChnlTplSelection implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonIgnore
    @ManyToOne
    @JoinColumn(name = "model_id")
    private Model model;

    @Column(name = "tpl_doc")
    private String tplDoc;

    public Integer getModelId() {
        return model != null ? model.getId() : null;
    }

    /** The model ids of the selections, in their order. */
    public static Integer[] fetchIds(Collection<ChnlTplSelection> tpls) {
        // A null collection gives null. A selection without a model gives a null entry, so the
        // array keeps the same length and order.
        return tpls == null ? null : tpls.stream().map(ChnlTplSelection::getModelId).toArray(Integer[]::new);
    }
}
