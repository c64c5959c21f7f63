package net.garvolor.pojo;

import java.io.Serializable;

import lombok.Data;

/** What to search articles by: title words, release dates (yyyy-MM-dd), status and flags. */
@Data
public class ArticleSearchModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String author;
    private String origin;
    /**
     * Kept as strings; nothing in this class checks the yyyy-MM-dd form.
     */
    private String releaseDateStart;
    private String releaseDateEnd;
    /**
     * Boxed fields, so each may be null.
     */
    private Byte status;
    private Boolean top;
    private Boolean recommend;
}
