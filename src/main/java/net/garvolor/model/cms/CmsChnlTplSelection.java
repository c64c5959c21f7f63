package net.garvolor.model.cms;

import java.io.Serializable;

import lombok.Data;

/** A model a channel offers with its document template, as the CMS hands it to other systems. */
@Data
public class CmsChnlTplSelection implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    /**
     * Equality compares id, modelId and tplDoc together.
     */
    private Integer modelId;
    private String tplDoc;
}
