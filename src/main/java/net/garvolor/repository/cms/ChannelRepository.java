/*
 * Spring Data JPA repository for Channel keyed by Integer, with lookups by site, number, path,
 * name, custom id and tag.
 */
package net.garvolor.repository.cms;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

import net.garvolor.entity.cms.doccenter.Channel;

@Repository
public interface ChannelRepository extends JpaRepository<Channel, Integer>, JpaSpecificationExecutor<Channel> {

    Page<Channel> findBySiteId(Integer siteId, Pageable pageable);

    /**
     * The single-result finders here return null when nothing matches and throw when several rows
     * do.
     */
    Channel findByNumber(String number);

    Channel findByPathAndSiteId(String path, Integer siteId);

    Channel findByName(String name);

    List<Channel> findByNameAndPath(String name, String path);

    Channel findByNameAndCustomID(String name, String customID);

    Channel findTopByCustomID(String customID);

    List<Channel> findByTag(String tag);

    List<Channel> findByTagAndShow(String tag, Boolean show);

    /**
     * Like adds no wildcards, so the caller has to put % into number itself.
     */
    List<Channel> findByNumberLike(String number);

    /**
     * Returns the site's channel with the highest priority, or null when the site has none.
     */
    Channel findTopBySiteIdOrderByPriorityDesc(Integer siteId);

    long countBySiteId(Integer siteId);
}
