package net.garvolor.model.cms;

import java.io.Serializable;

import lombok.Data;

/** A document model as the CMS hands it to other systems. */
@Data
public class CmsModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String name;
    private String path;
    private String icon;
    private String tplDoc;
    private Integer priority;
    /**
     * hasContent, disabled and def are boxed, so each may also be null.
     */
    private Boolean hasContent;
    private Boolean disabled;
    private Boolean def;
}
