/*
 * Holds the form fields of a channel's extra settings. Lombok's @Data supplies the accessors, and
 * binding fills the fields by name.
 */
package net.garvolor.controller.admin.vo;

import java.io.Serializable;

import lombok.Data;

/** A channel's extra settings as the back office's form sends them. */
@Data
public class ChannelExtDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    private String imgSrc;
    private String link;
    private String title;
    private String description;
    private String keywords;
    private String tplChannel;
    /**
     * The flags are Boolean wrappers, so a flag the form leaves out stays null instead of becoming
     * false.
     */
    private Boolean blank;
    private Boolean commentControl;
    private Boolean staticChannel;
    private Boolean staticDoc;
    private Boolean updownControl;
    private Boolean sign;
}
