/*
 * Returns the current site's friendly links of one type as a Y9Page: either one page from the
 * service, or the whole list when isPage is not exactly TRUE.
 */
package net.garvolor.controller.portal;

import java.util.List;

import net.garvolor.entity.cms.extrafunc.Links;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.pojo.Y9Page;
import net.garvolor.service.extrafunc.LinksService;
import net.garvolor.util.cms.Y9SiteThreadLocalHolder;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/rest/links", produces = MediaType.APPLICATION_JSON_VALUE)
public class LinksController {

	@Autowired
	private LinksService linksService;

	@RiseLog(operateType = "查看", operateName = "根据链接类型获取友情链接分页列表")
	@RequestMapping(value = "/getLinksListByTag")
	public Y9Page<Links> getLinksListByTag(Integer typeId, Integer page, Integer rows, Boolean isPage) {
		Y9Page<Links> y9Page = new Y9Page<>();
		y9Page.setCode(200L);
		y9Page.setSuccess(true);
		y9Page.setCurrPage(page);
		// Boolean.TRUE.equals treats a null isPage like false. In the list branch total is the
		// list size and totalPages stays unset, while currPage still echoes the requested page.
		if (Boolean.TRUE.equals(isPage)) {
			Page<Links> list = linksService.getPage(Y9SiteThreadLocalHolder.getSite().getId(), typeId, page, rows);
			y9Page.setRows(list.getContent());
			y9Page.setTotal(list.getTotalElements());
			y9Page.setTotalPages(list.getTotalPages());
			return y9Page;
		} else {
			List<Links> links = linksService.getLinksListByTypeId(Y9SiteThreadLocalHolder.getSite().getId(), typeId);
			y9Page.setRows(links);
			y9Page.setTotal(links.size());
			return y9Page;
		}

	}

}
