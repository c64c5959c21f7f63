/*
 * Spring Data JPA repository for Site entities, adding a lookup by domain.
 */
package net.garvolor.repository.cms;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

import net.garvolor.entity.cms.doccenter.Site;

@Repository
public interface SiteRepository extends JpaRepository<Site, Integer>, JpaSpecificationExecutor<Site> {

    /**
     * When several sites share the domain, the one with the lowest id is returned; null when none
     * has it.
     */
    Site findTopByDomainOrderByIdAsc(String domain);
}
