package net.garvolor.model.cms;

import java.io.Serializable;

import lombok.Data;

/** The extra settings of a channel as the CMS hands them to other systems. */
@Data
public class CmsChannelExt implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String imgSrc;
    private String link;
    private String title;
    private String description;
    private String keywords;
    private String tplChannel;
    /**
     * These flags are boxed Booleans; null means unset and must be checked before unboxing.
     */
    private Boolean blank;
    private Boolean commentControl;
    private Boolean staticChannel;
    private Boolean staticDoc;
    private Boolean updownControl;
    private Boolean sign;
}
