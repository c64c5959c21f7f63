package net.garvolor.controller.admin.vo;

import java.io.Serializable;

import lombok.Data;

/** A channel as the back office's form sends it; its text goes into the channel's extra settings. */
@Data
public class ChannelDTO implements Serializable {

    /**
     * Fixed at 1; change it only when the serialised form changes incompatibly.
     */
    private static final long serialVersionUID = 1L;

    private Integer id;
    private String name;
    private String path;
    private String tag;
    private Integer priority;
    private Boolean alone;
    private Boolean show;
    private String customId;
    private String articleTypeIds;
    private String txtValue;
}
