/*
 * Builds a JPA criteria filter for ArticleReceiver rows by ANDing an optional article id with an
 * optional receiver GUID.
 */
package net.garvolor.repository.cms.spec;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

import net.garvolor.entity.cms.doccenter.ArticleReceiver;

/** Receivers of an article, optionally one receiver. */
public class ArticleReceiverSpecification implements Specification<ArticleReceiver> {

    private static final long serialVersionUID = 1L;

    /**
     * Compared with the id of the receiver's article association; null skips this filter.
     */
    private final Integer articleId;

    /**
     * Compared exactly with the receiverGuid column; null skips this filter.
     */
    private final String receiverGuid;

    public ArticleReceiverSpecification(Integer articleId, String receiverGuid) {
        this.articleId = articleId;
        this.receiverGuid = receiverGuid;
    }

    @Override
    public Predicate toPredicate(Root<ArticleReceiver> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
        List<Predicate> list = new ArrayList<>();
        if (articleId != null) {
            list.add(cb.equal(root.get("article").get("id"), articleId));
        }
        if (receiverGuid != null) {
            list.add(cb.equal(root.get("receiverGuid"), receiverGuid));
        }
        // With both fields null the array is empty, and cb.and of no predicates is always true, so
        // every receiver matches. For example, (7, null) keeps only the receivers of article 7.
        return cb.and(list.toArray(new Predicate[0]));
    }
}
