/*
 * Declares site operations: create, update, delete, find by id or domain, list directly or from a
 * cache, page, and set a site's template style.
 */
package net.garvolor.service.datacenter;

import java.util.List;

import net.garvolor.entity.cms.doccenter.Site;

import org.springframework.data.domain.Page;

/**
 *
 * cms
 *
 */
public interface SiteService {
    Site deleteById(Integer id);

    Site[] deleteByIds(Integer[] ids);

    Site findByDomain(String domain, boolean cacheable);

    Site findById(Integer id);

    List<Site> list();

    List<Site> listFromCache();

    Page<Site> page(int pageNo, int pageSize);

    /**
     * Takes only check step ids, while the longer overload also takes a default site name and a
     * root channel model id.
     */
    Site save(Site bean, Integer[] checkStepIds);

    /**
     * 保存系统Site
     *
     * @param bean
     * @param defSiteName
     * @param rootChannelModelId
     * @param checkStepIds
     * @return
     */
    Site save(Site bean, String defSiteName, Integer rootChannelModelId, Integer[] checkStepIds);

    Site update(Site bean);

    void updateTplStyle(Integer id, String tplStyle);

}
