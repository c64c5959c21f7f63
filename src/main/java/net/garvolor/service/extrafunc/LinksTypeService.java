/*
 * Declares the service for a site's link groups: lookup, deletion, a sorted list, pages of all
 * groups or of one site, and saving.
 */
package net.garvolor.service.extrafunc;

import java.util.List;

import org.springframework.data.domain.Page;

import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.entity.cms.extrafunc.LinksType;

public interface LinksTypeService {

    LinksType[] deleteByIds(Integer[] ids);

    LinksType findById(Integer id);

    /**
     * sortname and sortorder choose the list's order.
     */
    List<LinksType> getList(Integer siteId, String sortname, String sortorder);

    Page<LinksType> getPage(Integer pageNo, Integer pageSize);

    Page<LinksType> getPageBySiteId(Integer siteId, Integer pageNo, Integer pageSize);

    /** Saves a new group or, with an id, updates it. */
    LinksType save(LinksType linksType, Site site);
}
