/*
 * Declares the service for a site's links, each sorted into a group given by typeId: lookups,
 * listing by group or page, saving, updating, deleting and reordering.
 */
package net.garvolor.service.extrafunc;

import java.util.List;

import org.springframework.data.domain.Page;

import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.entity.cms.extrafunc.Links;

public interface LinksService {

    Links[] deleteByIds(Integer[] ids);

    Links findById(Integer id);

    List<Links> getLinksListByTypeId(Integer siteId, Integer typeId);

    Page<Links> getPage(Integer pageNo, Integer pageSize);

    Page<Links> getPage(Integer siteId, Integer typeId, Integer pageNo, Integer pageSize);

    /**
     * typeId names the group the new link joins.
     */
    Links save(Links link, Integer typeId, Site site);

    /** Gives the links the order of the ids. */
    void saveOrders(Integer[] ids);

    Links update(Links link, Integer typeId);
}
