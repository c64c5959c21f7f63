/*
 * Builds a JPA criteria filter for ArticleType, with the constructor choosing one of two modes: an
 * id list, or a disabled flag.
 */
package net.garvolor.repository.cms.spec;

import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.data.jpa.domain.Specification;

import net.garvolor.entity.cms.doccenter.ArticleType;

/** Article types by their disabled flag, or by ids. */
public class ArticleTypeSpecification implements Specification<ArticleType> {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so it stays null when the id-list constructor is used; toPredicate reads it only when
     * ids is null.
     */
    private Boolean disabled;

    private List<Integer> ids;

    public ArticleTypeSpecification(boolean disabled) {
        this.disabled = disabled;
    }

    public ArticleTypeSpecification(List<Integer> ids) {
        this.ids = ids;
    }

    @Override
    public Predicate toPredicate(Root<ArticleType> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
        if (ids != null) {
            // An empty list yields cb.disjunction(), which is always false, so no rows match
            // rather than building an IN over an empty list.
            return ids.isEmpty() ? cb.disjunction() : root.get("id").in(ids);
        }
        // When disabled is false, a NULL disabled column also matches, so an unset flag counts as
        // enabled.
        return disabled ? cb.isTrue(root.get("disabled"))
            : cb.or(cb.isNull(root.get("disabled")), cb.isFalse(root.get("disabled")));
    }
}
