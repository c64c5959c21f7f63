/*
 * Spring Data JPA repository for Keyword keyed by Integer, with Specification queries.
 */
package net.garvolor.repository.cms;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

import net.garvolor.entity.cms.extrafunc.Keyword;

@Repository
public interface KeywordRepository extends JpaRepository<Keyword, Integer>, JpaSpecificationExecutor<Keyword> {

    /**
     * DisabledFalse keeps only keywords whose disabled flag is false; null flags are left out.
     */
    List<Keyword> findBySiteIdAndDisabledFalse(Integer siteId);
}
