package net.garvolor.controller.sync.vo;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/** An article of a remote article feed ({"articles": [...]}), under the feed's own field names. */
@Data
public class XxgkArticle implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Field names follow the feed, including the snake_case publish_time. Renaming a field changes
     * the property it binds to.
     */
    private String id;
    private String title;
    private String abstracts;
    private String source;
    private String url;
    private Date publish_time;
}
