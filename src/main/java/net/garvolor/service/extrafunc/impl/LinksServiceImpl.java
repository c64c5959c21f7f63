/*
 * Stores and queries a site's links through LinksRepository, resolving the group id to a LinksType
 * through LinksTypeRepository on save and update. Every list and page sorts by orders then id, the
 * positions saveOrders writes as 1, 2, 3. Methods run in read-only transactions unless marked
 * otherwise.
 */
package net.garvolor.service.extrafunc.impl;

import java.util.Date;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.entity.cms.extrafunc.Links;
import net.garvolor.repository.cms.LinksRepository;
import net.garvolor.repository.cms.LinksTypeRepository;
import net.garvolor.service.extrafunc.LinksService;
import net.garvolor.util.cms.PageUtil;
import net.garvolor.y9.util.Y9BeanUtil;

@Service("linksService")
@Transactional(readOnly = true)
public class LinksServiceImpl implements LinksService {

    /**
     * Ascending by position, with id ordering links of equal orders.
     */
    private static final Sort ORDER = Sort.by("orders", "id");

    private final LinksRepository linksRepository;

    private final LinksTypeRepository linksTypeRepository;

    public LinksServiceImpl(LinksRepository linksRepository, LinksTypeRepository linksTypeRepository) {
        this.linksRepository = linksRepository;
        this.linksTypeRepository = linksTypeRepository;
    }

    @Override
    @Transactional(readOnly = false)
    public Links[] deleteByIds(Integer[] ids) {
        Links[] beans = new Links[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Each link is read before its row is deleted, so the returned array holds the removed
            // links in the order of the ids.
            beans[i] = findById(ids[i]);
            linksRepository.deleteById(ids[i]);
        }
        return beans;
    }

    @Override
    public Links findById(Integer id) {
        return id == null ? null : linksRepository.findById(id).orElse(null);
    }

    @Override
    public List<Links> getLinksListByTypeId(Integer siteId, Integer typeId) {
        // Both site and group must match; unlike the paged getPage, a null typeId is not treated
        // as no filter.
        return linksRepository.findAll((root, query, cb) -> cb.and(cb.equal(root.get("site").get("id"), siteId),
            cb.equal(root.get("linksType").get("id"), typeId)), ORDER);
    }

    @Override
    public Page<Links> getPage(Integer pageNo, Integer pageSize) {
        // No site condition: this page spans the links of every site.
        return linksRepository.findAll(PageUtil.request(pageNo, pageSize, ORDER));
    }

    /** Links of a site, of one group when typeId is given. */
    @Override
    public Page<Links> getPage(Integer siteId, Integer typeId, Integer pageNo, Integer pageSize) {
        return linksRepository.findAll((root, query, cb) -> typeId == null ? cb.equal(root.get("site").get("id"), siteId)
            : cb.and(cb.equal(root.get("site").get("id"), siteId), cb.equal(root.get("linksType").get("id"), typeId)),
            PageUtil.request(pageNo, pageSize, ORDER));
    }

    @Override
    @Transactional(readOnly = false)
    public Links save(Links link, Integer typeId, Site site) {
        link.setSite(site);
        // A null or unknown typeId saves the link with no group; createTime is set to now on every
        // call.
        link.setLinksType(typeId == null ? null : linksTypeRepository.findById(typeId).orElse(null));
        link.setCreateTime(new Date());
        return linksRepository.save(link);
    }

    @Override
    @Transactional(readOnly = false)
    public void saveOrders(Integer[] ids) {
        for (int i = 0; i < ids.length; i++) {
            Links link = findById(ids[i]);
            // Example: ids {4, 9, 2} give link 4 orders 1, link 9 orders 2 and link 2 orders 3.
            link.setOrders(i + 1);
            linksRepository.save(link);
        }
    }

    /** Copies the given values (those not null) onto the stored link, and moves it to group typeId if given. */
    @Override
    @Transactional(readOnly = false)
    public Links update(Links link, Integer typeId) {
        // An unknown id throws IllegalArgumentException before anything changes; site and
        // createTime are not set here.
        Links bean = linksRepository.findById(link.getId()).orElseThrow(() -> new IllegalArgumentException("链接不存在"));
        Y9BeanUtil.copyProperties(link, bean);
        if (typeId != null) {
            // An unknown typeId clears the group, while a null typeId keeps the current one.
            bean.setLinksType(linksTypeRepository.findById(typeId).orElse(null));
        }
        return linksRepository.save(bean);
    }
}
