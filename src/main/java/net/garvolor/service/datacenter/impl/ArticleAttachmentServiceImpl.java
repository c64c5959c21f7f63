/*
 * Reads and deletes article attachment rows in tq_article_attachment through plain SQL on the
 * tenant JdbcTemplate, and removes an attachment's stored file through Y9FileStoreService. Reads
 * run in the class-wide read-only transaction. Only the delete opens a writable one, so the row
 * delete and the file delete share that transaction.
 */
package net.garvolor.service.datacenter.impl;

import java.util.List;
import java.util.Map;

import net.garvolor.service.datacenter.ArticleAttachmentService;
import net.garvolor.y9public.service.Y9FileStoreService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("articleAttachmentService")
@Transactional(readOnly = true)
public class ArticleAttachmentServiceImpl implements ArticleAttachmentService {

    /**
     * Picks the bean named jdbcTemplate4Tenant, so every query in this class runs against that
     * data source.
     */
    @Autowired
    @Qualifier("jdbcTemplate4Tenant")
    private JdbcTemplate jdbcTemplate4Tenant;

    @Autowired
    private Y9FileStoreService y9FileStoreService;

    @Override
    @Transactional(readOnly = false)
    public void deleteByArticleIdAndPath(Integer articleId, String path) {
        // The row is removed before the stored file at the same path. A failure in either step is
        // printed and rethrown, so the transaction rolls back and callers see the failure.
        try {
            String sql = "DELETE FROM tq_article_attachment where article_id=? and att_path=? ";
            jdbcTemplate4Tenant.update(sql, articleId, path);
            // The file is deleted even when the update matched no row, because the returned row
            // count is not checked.
            y9FileStoreService.deletFile(path);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }


    @Override
    public List<Map<String, Object>> findByArticleId(Integer articleId) {
        // Yields an empty list, not null, when the article has no attachments.
        return jdbcTemplate4Tenant.queryForList("SELECT * FROM tq_article_attachment WHERE article_id = ? ORDER BY priority", articleId);
    }

    /** The first attachment row of the path, or null. */
    @Override
    public Map<String, Object> findByPath(String path) {
        // The query has no ORDER BY, so when several rows share one path, which of them comes back
        // depends on the database.
        List<Map<String, Object>> rows = jdbcTemplate4Tenant.queryForList("SELECT * FROM tq_article_attachment WHERE att_path = ?", path);
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    public Integer getCountByArticleId(Integer articleId) {
        // COUNT(*) yields exactly one row, so an article with no attachments gives 0.
        return jdbcTemplate4Tenant.queryForObject("SELECT COUNT(*) FROM tq_article_attachment WHERE article_id = ?", Integer.class, articleId);
    }
}
