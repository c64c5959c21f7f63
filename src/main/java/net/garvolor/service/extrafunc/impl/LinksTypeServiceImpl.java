/*
 * Stores and queries a site's link groups through LinksTypeRepository. Pages sort by priority then
 * id, and the list takes its sort from PageUtil with priority and id passed along. Writes run in
 * their own read-write transactions, reads in the class-level read-only one.
 */
package net.garvolor.service.extrafunc.impl;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.entity.cms.extrafunc.LinksType;
import net.garvolor.repository.cms.LinksTypeRepository;
import net.garvolor.service.extrafunc.LinksTypeService;
import net.garvolor.util.cms.PageUtil;

@Service("linksTypeService")
@Transactional(readOnly = true)
public class LinksTypeServiceImpl implements LinksTypeService {

    /**
     * Ascending priority, with id ordering groups of equal priority.
     */
    private static final Sort ORDER = Sort.by("priority", "id");

    private final LinksTypeRepository linksTypeRepository;

    public LinksTypeServiceImpl(LinksTypeRepository linksTypeRepository) {
        this.linksTypeRepository = linksTypeRepository;
    }

    @Override
    @Transactional(readOnly = false)
    public LinksType[] deleteByIds(Integer[] ids) {
        LinksType[] beans = new LinksType[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Each group is read before its row is deleted, so the array returns the removed
            // groups in the order of the ids; the links of a group are not touched here.
            beans[i] = findById(ids[i]);
            linksTypeRepository.deleteById(ids[i]);
        }
        return beans;
    }

    @Override
    public LinksType findById(Integer id) {
        return id == null ? null : linksTypeRepository.findById(id).orElse(null);
    }

    @Override
    public List<LinksType> getList(Integer siteId, String sortname, String sortorder) {
        return linksTypeRepository.findAll((root, query, cb) -> cb.equal(root.get("site").get("id"), siteId),
            PageUtil.sort(sortname, sortorder, "priority", "id"));
    }

    @Override
    public Page<LinksType> getPage(Integer pageNo, Integer pageSize) {
        // No site condition, so the groups of all sites are paged together.
        return linksTypeRepository.findAll(PageUtil.request(pageNo, pageSize, ORDER));
    }

    @Override
    public Page<LinksType> getPageBySiteId(Integer siteId, Integer pageNo, Integer pageSize) {
        return linksTypeRepository.findAll((root, query, cb) -> cb.equal(root.get("site").get("id"), siteId),
            PageUtil.request(pageNo, pageSize, ORDER));
    }

    @Override
    @Transactional(readOnly = false)
    public LinksType save(LinksType linksType, Site site) {
        // The site is set on every save; no stored values are read first, so a group with an id is
        // written as passed.
        linksType.setSite(site);
        return linksTypeRepository.save(linksType);
    }
}
