package net.garvolor.service.extrafunc;

import java.util.List;

import org.springframework.data.domain.Page;

import net.garvolor.entity.cms.doccenter.Article;
import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.entity.cms.extrafunc.Comment;
import net.garvolor.entity.cms.extrafunc.CommentExt;

public interface CommentService {

    Comment[] checkByIds(Integer[] ids);

    Comment deleteById(Integer id);

    Comment[] deleteByIds(Integer[] ids);

    Comment findById(Integer id);

    /** Top comments of an article at a level, optionally only checked ones, newest first. */
    List<Comment> getCommentList(Integer siteId, Integer docId, Integer level, Boolean checked);

    List<Comment> getCommentListByParentDocId(String parentDocId);

    /** Whether an article has comments at a level. */
    boolean hasContents(Integer siteId, Integer docId, Integer level);

    /**
     * Comments page by page (from 1): of a site, article, level and parent (null parent: top comments, unless
     * the article is given), checked or not (null: both), recommended or not; orderBy 1 oldest first, 2
     * newest first, else sortname/sortorder.
     */
    Page<Comment> page(Integer siteId, Integer docId, Integer level, Integer parentId, Boolean checked,
        Boolean recommend, int orderBy, String sortname, String sortorder, Integer pageNo, Integer pageSize);

    /** Comments for a tag: the same filters with orderBy 1 oldest first, else newest first. */
    Page<Comment> pageForTag(Integer siteId, Integer docId, Integer level, Integer parentId, Boolean checked,
        Boolean recommend, Integer orderBy, Integer pageNo, Integer pageSize);

    /** Adds a comment (or a reply to parentId) on an article by a person. */
    Comment saveComment(String content, Integer level, String ip, Integer parentId, Article doc, String userId,
        Site site);

    Comment update(Comment bean, CommentExt ext);

    /** A comment edited on the portal: its new text and the editor's address, checked or not. */
    Comment update(Integer id, String content, String ip, boolean checked);

    /** Counts one more up for a comment and gives its count. */
    Integer ups(Integer commentId);
}
