/*
 * Serializable holder for one channel's data; Lombok @Data generates its getters, setters, equals,
 * hashCode and toString.
 */
package net.garvolor.pojo;

import java.io.Serializable;

import lombok.Data;

@Data
public class ChannelResult implements Serializable {
    private static final long serialVersionUID = -4465833481337457194L;
    private Integer id; // 栏目id
    private String name; // 栏目名称
    private String path; // 栏目路径
    private String number; // 栏目编码
    private Integer priority; // 优先级
    private Boolean alone; // 是否独立
    private Boolean show; // 是否显示
    private String customId; // 自定义栏目id
    /**
     * The parent is referenced by its string custom id, matching customId, not by the integer id.
     */
    private String parentId; // 父栏目自定义id
    private Boolean hasChild; // 是否有子类栏目
}
