/*
 * Serializable picture entry holding both a path and a URL with a description; Lombok @Data
 * generates its accessors and equality methods.
 */
package net.garvolor.pojo;

import java.io.Serializable;

import lombok.Data;

/**
 * 图片result
 *
 *
 */
@Data
public class PictureResult implements Serializable {

    private static final long serialVersionUID = -8736811205903348334L;

    private String imgPath;

    private String description;

    private String imgUrl;
}
