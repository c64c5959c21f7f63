package net.garvolor.model.cms;

import java.io.Serializable;

import lombok.Data;

/** A channel as the CMS hands it to other systems; parent and site by id. */
@Data
public class CmsChannel implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private Integer siteId;
    private Integer parentId;
    private String name;
    private String path;
    private String number;
    private Integer priority;
    /**
     * alone and show are boxed, so null is possible and differs from false.
     */
    private Boolean alone;
    private Boolean show;
    private String tag;
    private String customID;
    private String articleTypeIds;
}
