/*
 * Builds a generic JPA criteria filter that ANDs a site id, a parent condition, and optional show,
 * alone and name-key conditions. The root type must have site, parent, show, alone and name
 * attributes, because the paths are looked up by string. With the no-arg constructor every field
 * is null, which selects top-level entries of any site.
 */
package net.garvolor.repository.cms.spec;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.jpa.domain.Specification;

/**
 * Channels of a site under a parent (a null parent means the top level), optionally only shown or
 * only single-page ones, or with a name containing a key. Subclasses give their own predicate.
 */
public class ChannelSpecification<T> implements Specification<T> {

    private static final long serialVersionUID = 1L;

    private Integer siteId;

    private Integer parentId;

    private Boolean show;

    private Boolean alone;

    private String key;

    public ChannelSpecification() {}

    /**
     * The two constructors differ only in whether show or key is set; the one left null adds no
     * condition.
     */
    public ChannelSpecification(Integer siteId, Integer parentId, Boolean show, Boolean alone) {
        this.siteId = siteId;
        this.parentId = parentId;
        this.show = show;
        this.alone = alone;
    }

    public ChannelSpecification(Integer siteId, Integer parentId, Boolean alone, String key) {
        this.siteId = siteId;
        this.parentId = parentId;
        this.alone = alone;
        this.key = key;
    }

    @Override
    public Predicate toPredicate(Root<T> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
        List<Predicate> list = new ArrayList<>();
        if (siteId != null) {
            list.add(cb.equal(root.get("site").get("id"), siteId));
        }
        // The parent is constrained in every case: a null parentId matches only rows with no
        // parent, never rows under any parent.
        list.add(parentId != null ? cb.equal(root.get("parent").get("id"), parentId) : cb.isNull(root.get("parent")));
        if (show != null) {
            list.add(cb.equal(root.get("show"), show));
        }
        if (alone != null) {
            list.add(cb.equal(root.get("alone"), alone));
        }
        if (StringUtils.isNotBlank(key)) {
            // Substring match: key is placed between % signs exactly as given.
            list.add(cb.like(root.get("name"), "%" + key + "%"));
        }
        // For example, (3, null, true, null) gives site.id = 3 AND parent IS NULL AND show = true.
        return cb.and(list.toArray(new Predicate[0]));
    }
}
