package net.garvolor.service.extrafunc;

import org.springframework.data.domain.Page;

import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.entity.cms.extrafunc.Keyword;

public interface KeywordService {

    /** The text with each enabled keyword of the site made a link to its url. */
    String attachKeyword(Integer siteId, String txt);

    /**
     * Gives the keywords as found before deletion, null for unknown ids.
     */
    Keyword[] deleteByIds(Integer[] ids);

    /**
     * Null for a null or unknown id.
     */
    Keyword findById(Integer id);

    /** Keywords of a site, page by page (from 1); onlyEnabled leaves disabled ones out, cacheable is unused. */
    Page<Keyword> getListBySiteId(Integer siteId, boolean onlyEnabled, boolean cacheable, String sortname,
        String sortorder, Integer pageNo, Integer pageSize);

    /**
     * Puts the keyword in the site. A null disabled flag is stored as enabled.
     */
    Keyword save(Keyword keyword, Site site);

    Keyword update(Keyword keyword);
}
