package net.garvolor.service.datacenter;

import java.util.List;
import java.util.Map;

/** The attachments of articles, as rows of tq_article_attachment (keys att_name, att_path, ...). */
public interface ArticleAttachmentService {

    void deleteByArticleIdAndPath(Integer articleId, String path);

    List<Map<String, Object>> findByArticleId(Integer articleId);

    /**
     * One row for the path, or null when no attachment row has it.
     */
    Map<String, Object> findByPath(String path);

    Integer getCountByArticleId(Integer articleId);
}
