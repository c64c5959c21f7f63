/*
 * Serializable Lombok bean for one entry in the mobile list; releaseDate is held as ready-made
 * text rather than as a Date.
 */
package net.garvolor.pojo;

import java.io.Serializable;

import lombok.Data;

/** An article in the mobile list. */
@Data
public class ArticleMobileResult implements Serializable {
    private static final long serialVersionUID = 1L;
    private Integer articleId;
    private String title;
    private String img;
    private String releaseDate;
    private Integer readCount;
    private Integer commentCount;
    private String description;
    private String author;
}
