/*
 * Holds one channel's fields as a serializable value object, with getters, setters, equals,
 * hashCode and toString generated by Lombok's @Data.
 */
package net.garvolor.controller.noauth.vo;

import java.io.Serializable;

import lombok.Data;

@Data
public class ChannelVO implements Serializable {
    /**
     * A fixed value keeps earlier serialized instances readable after recompiling.
     */
    private static final long serialVersionUID = 142256352010330L;

    private Integer id;

    private Integer siteId;

    private Integer parentId;

    private String name;

    private String path;

    private String number;

    private Integer priority;

    private Boolean alone;

    private Boolean show;

    private String customId;

    private String link;
}
