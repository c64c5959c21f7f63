/*
 * Manages article comments and their reply trees through CommentRepository, keeping each comment's
 * text and ip in a separate CommentExt row. saveComment, deleteById and update(Comment,
 * CommentExt) finish by recounting the article, so its instructionCount holds level-2 comments and
 * commentCount all the others. Queries share one filter in which each null argument adds no
 * condition.
 */
package net.garvolor.service.extrafunc.impl;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.Predicate;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import net.garvolor.entity.cms.doccenter.Article;
import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.entity.cms.extrafunc.Comment;
import net.garvolor.entity.cms.extrafunc.CommentExt;
import net.garvolor.repository.cms.ArticleRepository;
import net.garvolor.repository.cms.CommentExtRepository;
import net.garvolor.repository.cms.CommentRepository;
import net.garvolor.service.ORGPersonService;
import net.garvolor.service.extrafunc.CommentService;
import net.garvolor.util.cms.PageUtil;

@Service("commentService")
@Transactional(readOnly = true)
public class CommentServiceImpl implements CommentService {

    /**
     * Newest first: createTime descending, then id descending for comments created at the same
     * time.
     */
    private static final Sort NEWEST = Sort.by(Sort.Direction.DESC, "createTime", "id");

    private final CommentRepository commentRepository;

    private final CommentExtRepository commentExtRepository;

    /**
     * Resolves userId to the person stored as the comment's user in saveComment.
     */
    @Autowired
    private ORGPersonService orgPersonService;

    @Autowired
    private ArticleRepository articleRepository;

    public CommentServiceImpl(CommentRepository commentRepository, CommentExtRepository commentExtRepository) {
        this.commentRepository = commentRepository;
        this.commentExtRepository = commentExtRepository;
    }

    @Override
    @Transactional(readOnly = false)
    public Comment[] checkByIds(Integer[] ids) {
        Comment[] beans = new Comment[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Each listed comment is marked checked and saved one by one; the article counts are
            // not recomputed.
            beans[i] = findById(ids[i]);
            beans[i].setChecked(true);
            commentRepository.save(beans[i]);
        }
        return beans;
    }

    /** Deletes a comment with its replies. */
    @Override
    @Transactional(readOnly = false)
    public Comment deleteById(Integer id) {
        Comment comment = findById(id);
        if (comment != null) {
            // The children are copied to a new list before the loop, so the deletes do not act on
            // the collection being iterated; replies go depth first, before the parent's
            // CommentExt and the parent itself.
            for (Comment child : new ArrayList<>(comment.getChild())) {
                deleteById(child.getId());
            }
            if (comment.getCommentExt() != null) {
                // The CommentExt row linked to this comment is deleted before the comment row.
                commentExtRepository.delete(comment.getCommentExt());
            }
            commentRepository.delete(comment);
            // The recount runs after each deletion in the tree, so the totals reflect the rows
            // that remain.
            count(comment.getDoc());
        }
        return comment;
    }

    @Override
    @Transactional(readOnly = false)
    public Comment[] deleteByIds(Integer[] ids) {
        Comment[] beans = new Comment[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Each id removes that comment's whole tree; an unknown id leaves null in its slot.
            beans[i] = deleteById(ids[i]);
        }
        return beans;
    }

    @Override
    public Comment findById(Integer id) {
        return id == null ? null : commentRepository.findById(id).orElse(null);
    }

    @Override
    public List<Comment> getCommentList(Integer siteId, Integer docId, Integer level, Boolean checked) {
        // parentId is null and topOnly true, so only comments without a parent are listed.
        return commentRepository.findAll(filter(siteId, docId, level, null, true, checked, null), NEWEST);
    }

    @Override
    public List<Comment> getCommentListByParentDocId(String parentDocId) {
        return commentRepository.findAll((root, query, cb) -> cb.equal(root.get("parentDocId"), parentDocId), NEWEST);
    }

    @Override
    public boolean hasContents(Integer siteId, Integer docId, Integer level) {
        // topOnly is false here, so replies count too; one matching comment is enough for true.
        return commentRepository.count(filter(siteId, docId, level, null, false, null, null)) > 0;
    }

    @Override
    public Page<Comment> page(Integer siteId, Integer docId, Integer level, Integer parentId, Boolean checked,
        Boolean recommend, int orderBy, String sortname, String sortorder, Integer pageNo, Integer pageSize) {
        Sort sort = orderBy == 1 ? Sort.by("createTime", "id")
            : orderBy == 2 ? NEWEST : PageUtil.sort(sortname, sortorder, "id");
        // topOnly is docId == null: without an article or parent only top comments match, while
        // with docId 5 and no parent the replies of article 5 match too.
        return commentRepository.findAll(filter(siteId, docId, level, parentId, docId == null, checked, recommend),
            PageUtil.request(pageNo, pageSize, sort));
    }

    @Override
    public Page<Comment> pageForTag(Integer siteId, Integer docId, Integer level, Integer parentId, Boolean checked,
        Boolean recommend, Integer orderBy, Integer pageNo, Integer pageSize) {
        // Any orderBy other than 1, null included, maps to 2, so this path never uses sortname.
        return page(siteId, docId, level, parentId, checked, recommend,
            Integer.valueOf(1).equals(orderBy) ? 1 : 2, null, null, pageNo, pageSize);
    }

    @Override
    @Transactional(readOnly = false)
    public Comment saveComment(String content, Integer level, String ip, Integer parentId, Article doc,
        String userId, Site site) {
        Comment comment = new Comment();
        comment.setSite(site);
        comment.setDoc(doc);
        comment.setLevel(level);
        comment.setUserId(userId);
        // A null userId leaves the user empty instead of looking one up.
        comment.setUser(userId == null ? null : orgPersonService.get(userId));
        // A null or unknown parentId gives null here, leaving the comment at top level.
        comment.setParent(findById(parentId));
        comment.init();
        // The comment is saved first so the CommentExt can point to the stored comment; the text
        // and ip are kept only in that row.
        comment = commentRepository.save(comment);
        CommentExt ext = new CommentExt();
        ext.setComment(comment);
        ext.setContent(content);
        ext.setIp(ip);
        comment.setCommentExt(commentExtRepository.save(ext));
        // Recounting comes after both rows are stored, so the new comment is included.
        count(doc);
        return comment;
    }

    /** Keeps the article's counts of its instructions (level 2) and of its other comments as they are stored. */
    private void count(Article doc) {
        // The article is reloaded by id; a null doc or an id with no stored article skips
        // counting.
        Article article = doc == null ? null : articleRepository.findById(doc.getId()).orElse(null);
        if (article != null) {
            // Both counts ignore site, parent and check state. Example: 3 level-2 comments among
            // 10 on the article give instructionCount 3 and commentCount 7.
            int instructions = (int)commentRepository.count(filter(null, doc.getId(), 2, null, false, null, null));
            article.setInstructionCount(instructions);
            article.setCommentCount(
                (int)commentRepository.count(filter(null, doc.getId(), null, null, false, null, null)) - instructions);
            articleRepository.save(article);
        }
    }

    /** Stores the comment's flags and level and the text of ext. */
    @Override
    @Transactional(readOnly = false)
    public Comment update(Comment bean, CommentExt ext) {
        // An unknown id throws IllegalArgumentException; null flags, level and text in the
        // arguments keep the stored values.
        Comment comment = commentRepository.findById(bean.getId())
            .orElseThrow(() -> new IllegalArgumentException("评论不存在"));
        if (bean.getChecked() != null) {
            comment.setChecked(bean.getChecked());
        }
        if (bean.getRecommend() != null) {
            comment.setRecommend(bean.getRecommend());
        }
        if (bean.getLevel() != null) {
            comment.setLevel(bean.getLevel());
        }
        CommentExt stored = comment.getCommentExt();
        if (stored == null) {
            stored = new CommentExt();
            stored.setComment(comment);
        }
        if (ext.getContent() != null) {
            stored.setContent(ext.getContent());
        }
        if (ext.getReply() != null) {
            stored.setReply(ext.getReply());
        }
        comment.setCommentExt(commentExtRepository.save(stored));
        // The recount is needed because a level change moves a comment between the two totals, for
        // example from level 2 to level 1.
        count(comment.getDoc());
        return commentRepository.save(comment);
    }

    @Override
    @Transactional(readOnly = false)
    public Comment update(Integer id, String content, String ip, boolean checked) {
        Comment comment = findById(id);
        // Only the check flag, text and ip change here; level and article counts are left as they
        // are.
        comment.setChecked(checked);
        CommentExt ext = comment.getCommentExt();
        ext.setContent(content);
        ext.setIp(ip);
        commentExtRepository.save(ext);
        return commentRepository.save(comment);
    }

    @Override
    @Transactional(readOnly = false)
    public Integer ups(Integer commentId) {
        Comment comment = findById(commentId);
        // A null ups counts as 0, so the first up gives 1.
        comment.setUps((comment.getUps() == null ? 0 : comment.getUps()) + 1);
        return commentRepository.save(comment).getUps();
    }

    /**
     * parentId, when given, wins over topOnly. Example: filter(1, 5, null, null, true, true, null)
     * matches checked top comments of article 5 on site 1.
     */
    private static Specification<Comment> filter(Integer siteId, Integer docId, Integer level, Integer parentId,
        boolean topOnly, Boolean checked, Boolean recommend) {
        return (root, query, cb) -> {
            List<Predicate> list = new ArrayList<>();
            if (siteId != null) {
                list.add(cb.equal(root.get("site").get("id"), siteId));
            }
            if (docId != null) {
                list.add(cb.equal(root.get("doc").get("id"), docId));
            }
            if (level != null) {
                list.add(cb.equal(root.get("level"), level));
            }
            if (parentId != null) {
                list.add(cb.equal(root.get("parent").get("id"), parentId));
            } else if (topOnly) {
                list.add(cb.isNull(root.get("parent")));
            }
            if (checked != null) {
                list.add(cb.equal(root.get("checked"), checked));
            }
            if (recommend != null) {
                list.add(cb.equal(root.get("recommend"), recommend));
            }
            return cb.and(list.toArray(new Predicate[0]));
        };
    }

    @Override
    @Transactional(readOnly = false)
    public Comment saveComment(String content, Integer level, String ip, Integer parentId, Article doc,
        String userId, Site site, String parentDocId) {
        // The seven-argument saveComment stores and counts the comment first, then it is saved
        // again with parentDocId set.
        Comment comment = saveComment(content, level, ip, parentId, doc, userId, site);
        comment.setParentDocId(parentDocId);
        return commentRepository.save(comment);
    }
}
