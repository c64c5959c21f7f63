/*
 * Exposes the current site's friendly-link types, either as a full list in a Y9Result or as one
 * page in a Y9Page, with the site id taken from Y9SiteThreadLocalHolder.
 */
package net.garvolor.controller.portal;

import java.util.List;

import net.garvolor.entity.cms.extrafunc.LinksType;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.pojo.Y9Page;
import net.garvolor.pojo.Y9Result;
import net.garvolor.service.extrafunc.LinksTypeService;
import net.garvolor.util.cms.Y9SiteThreadLocalHolder;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/rest/linksType", produces = MediaType.APPLICATION_JSON_VALUE)
public class LinksTypeController {

	@Autowired
	private LinksTypeService linksTypeService;

	@RiseLog(operateType = "查看", operateName = "获取全部友情链接类型")
	@RequestMapping(value = "/getLinksTypeListByTag")
	public Y9Result<List<LinksType>> getLinksTypeListByTag() {
		// Passes null for both further arguments of getList, so the result depends only on the
		// site id.
		List<LinksType> linksTypes = linksTypeService.getList(Y9SiteThreadLocalHolder.getSite().getId(), null, null);
		return Y9Result.success(linksTypes, "获取数据成功！");
	}

	@RiseLog(operateType = "查看", operateName = "获取友情链接类型分页列表")
	@RequestMapping(value = "/getPageBySiteId")
	public Y9Page<LinksType> getPageByTag(Integer page, Integer rows) {
		// page and rows go straight to the service unchecked; page is echoed as currPage, and the
		// code is 200 whenever the service call returns.
		Page<LinksType> list = linksTypeService.getPageBySiteId(Y9SiteThreadLocalHolder.getSite().getId(), page, rows);
		Y9Page<LinksType> y9Page = new Y9Page<>();
		y9Page.setCode(200L);
		y9Page.setSuccess(true);
		y9Page.setCurrPage(page);
		y9Page.setRows(list.getContent());
		y9Page.setTotal(list.getTotalElements());
		y9Page.setTotalPages(list.getTotalPages());

		return y9Page;

	}

}
