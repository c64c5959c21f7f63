package net.garvolor.service.datacenter.impl;

import java.util.Date;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.repository.cms.SiteRepository;
import net.garvolor.service.datacenter.SiteService;
import net.garvolor.y9.util.Y9BeanUtil;

@Service("siteService")
@Transactional(readOnly = true)
public class SiteServiceImpl implements SiteService {

    private final SiteRepository siteRepository;

    public SiteServiceImpl(SiteRepository siteRepository) {
        this.siteRepository = siteRepository;
    }

    @Override
    @Transactional(readOnly = false)
    public Site deleteById(Integer id) {
        // The site is read before deleting so it can be returned.
        Site site = siteRepository.findById(id).orElse(null);
        siteRepository.deleteById(id);
        return site;
    }

    @Override
    @Transactional(readOnly = false)
    public Site[] deleteByIds(Integer[] ids) {
        Site[] sites = new Site[ids.length];
        for (int i = 0; i < ids.length; i++) {
            sites[i] = deleteById(ids[i]);
        }
        return sites;
    }

    /** The first site of the domain; the flag says whether the cached list may answer, which is the same here. */
    @Override
    public Site findByDomain(String domain, boolean cacheable) {
        // Several sites may share a domain; the lowest id is taken.
        return siteRepository.findTopByDomainOrderByIdAsc(domain);
    }

    @Override
    public Site findById(Integer id) {
        return id == null ? null : siteRepository.findById(id).orElse(null);
    }

    @Override
    public List<Site> list() {
        return siteRepository.findAll(Sort.by("id"));
    }

    @Override
    public List<Site> listFromCache() {
        // Nothing is cached here, so this runs the same query as list.
        return list();
    }

    /** Sites by id, page by page; pageNo counts from 1. */
    @Override
    public Page<Site> page(int pageNo, int pageSize) {
        // Values of pageNo below 1 count as 1: pageNo 2 with pageSize 20 gives rows 20 to 39.
        return siteRepository.findAll(PageRequest.of(Math.max(pageNo, 1) - 1, pageSize, Sort.by("id")));
    }

    /** Saves a new site; this program keeps no review steps, so checkStepIds is not stored. */
    @Override
    @Transactional(readOnly = false)
    public Site save(Site bean, Integer[] checkStepIds) {
        bean.init();
        return siteRepository.save(bean);
    }

    /** Saves a new site named defSiteName when it has no name of its own; the root channel model is not used. */
    @Override
    @Transactional(readOnly = false)
    public Site save(Site bean, String defSiteName, Integer rootChannelModelId, Integer[] checkStepIds) {
        // Only a null or empty name is replaced; a name of spaces is kept.
        if (bean.getName() == null || bean.getName().isEmpty()) {
            bean.setName(defSiteName);
        }
        return save(bean, checkStepIds);
    }

    /** Copies the given values (those not null) onto the stored site. */
    @Override
    @Transactional(readOnly = false)
    public Site update(Site bean) {
        Site site = siteRepository.findById(bean.getId()).orElseThrow(() -> new IllegalArgumentException("站点不存在"));
        Y9BeanUtil.copyProperties(bean, site);
        // The update time is set after the copy, so any time in bean is overwritten.
        site.setUpdateTime(new Date());
        return siteRepository.save(site);
    }

    @Override
    @Transactional(readOnly = false)
    public void updateTplStyle(Integer id, String tplStyle) {
        // An unknown id throws rather than being ignored.
        Site site = siteRepository.findById(id).orElseThrow(() -> new IllegalArgumentException("站点不存在"));
        site.setTplStyle(tplStyle);
        siteRepository.save(site);
    }
}
