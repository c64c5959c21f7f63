package net.garvolor.service.extrafunc;

import java.util.List;

import org.springframework.data.domain.Page;

import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.entity.cms.extrafunc.Advert;

/**
 * Listing methods take the site first, as adverts are kept per site.
 */
public interface AdvertService {

    /** Switches an advert on or off. */
    Advert changEnable(Integer id);

    /**
     * Deletes the adverts of the given ids and returns them.
     */
    Advert[] deleteByIds(Integer[] ids);

    Advert findById(Integer id);

    /** Adverts of a site, optionally of one type and enabled state (1 enabled, 0 disabled), page by page (from 1). */
    Page<Advert> getAdvertList(Integer siteId, Integer advType, Integer enabled, Integer pageNo, Integer pageSize);

    /** The first count adverts of a type, by order (orderBy 1: newest first) and enabled state. */
    List<Advert> listByAdvTypeAndEnable(Integer siteId, Integer advType, Integer count, Integer orderBy,
        Boolean enabled);

    /** Saves a new advert or, with an id, updates it. */
    Advert save(Advert advert, Site site);

    /** Gives the adverts the order of the ids. */
    void saveOrders(Integer[] ids);
}
