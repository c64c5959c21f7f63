/*
 * Stores and queries a site's adverts through AdvertRepository, in read-only transactions unless a
 * method opts out. Both queries use one filter that adds the site condition every time and adds
 * type and enabled state only when given. Lists sort by the manual orders value then id, which are
 * the positions saveOrders writes, or newest first.
 */
package net.garvolor.service.extrafunc.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.criteria.Predicate;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.entity.cms.extrafunc.Advert;
import net.garvolor.repository.cms.AdvertRepository;
import net.garvolor.service.extrafunc.AdvertService;
import net.garvolor.util.cms.PageUtil;
import net.garvolor.y9.util.Y9BeanUtil;

@Service("advertService")
@Transactional(readOnly = true)
public class AdvertServiceImpl implements AdvertService {

    private final AdvertRepository advertRepository;

    public AdvertServiceImpl(AdvertRepository advertRepository) {
        this.advertRepository = advertRepository;
    }

    @Override
    @Transactional(readOnly = false)
    public Advert changEnable(Integer id) {
        Advert advert = findById(id);
        // A null enabled counts as off, so the first toggle of a fresh advert sets it to true.
        advert.setEnabled(!Boolean.TRUE.equals(advert.getEnabled()));
        return advertRepository.save(advert);
    }

    @Override
    @Transactional(readOnly = false)
    public Advert[] deleteByIds(Integer[] ids) {
        // Each advert is read before its row is deleted, so the returned array holds the removed
        // adverts in the order of the ids.
        Advert[] beans = new Advert[ids.length];
        for (int i = 0; i < ids.length; i++) {
            beans[i] = findById(ids[i]);
            advertRepository.deleteById(ids[i]);
        }
        return beans;
    }

    @Override
    public Advert findById(Integer id) {
        return id == null ? null : advertRepository.findById(id).orElse(null);
    }

    @Override
    public Page<Advert> getAdvertList(Integer siteId, Integer advType, Integer enabled, Integer pageNo,
        Integer pageSize) {
        // enabled 1 filters for true, any other number for false, and null adds no enabled
        // condition; for example, 0 lists only disabled adverts.
        return advertRepository.findAll(filter(siteId, advType, enabled == null ? null : enabled == 1),
            PageUtil.request(pageNo, pageSize, Sort.by("orders", "id")));
    }

    @Override
    public List<Advert> listByAdvTypeAndEnable(Integer siteId, Integer advType, Integer count, Integer orderBy,
        Boolean enabled) {
        // Only orderBy 1 sorts newest first by createTime then id; null or any other value sorts
        // by orders then id. count is passed as the size of page 1.
        Sort sort = Integer.valueOf(1).equals(orderBy) ? Sort.by(Sort.Direction.DESC, "createTime", "id")
            : Sort.by("orders", "id");
        return advertRepository.findAll(filter(siteId, advType, enabled), PageUtil.request(1, count, sort))
            .getContent();
    }

    @Override
    @Transactional(readOnly = false)
    public Advert save(Advert advert, Site site) {
        if (advert.getId() != null) {
            // An unknown id throws IllegalArgumentException before anything is written; on update
            // the site is not reassigned.
            Advert bean = advertRepository.findById(advert.getId()).orElseThrow(() -> new IllegalArgumentException("广告不存在"));
            Y9BeanUtil.copyProperties(advert, bean);
            return advertRepository.save(bean);
        }
        // Only new adverts get the site and the current createTime here.
        advert.setSite(site);
        advert.setCreateTime(new Date());
        return advertRepository.save(advert);
    }

    @Override
    @Transactional(readOnly = false)
    public void saveOrders(Integer[] ids) {
        for (int i = 0; i < ids.length; i++) {
            Advert advert = findById(ids[i]);
            // Positions start at 1: ids {7, 3} give advert 7 orders 1 and advert 3 orders 2.
            advert.setOrders(i + 1);
            advertRepository.save(advert);
        }
    }

    private static Specification<Advert> filter(Integer siteId, Integer advType, Boolean enabled) {
        return (root, query, cb) -> {
            List<Predicate> list = new ArrayList<>();
            list.add(cb.equal(root.get("site").get("id"), siteId));
            if (advType != null) {
                // advType is compared as its string form, so type 3 is matched as "3".
                list.add(cb.equal(root.get("advType"), advType.toString()));
            }
            if (enabled != null) {
                list.add(cb.equal(root.get("enabled"), enabled));
            }
            return cb.and(list.toArray(new Predicate[0]));
        };
    }
}
