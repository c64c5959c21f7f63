/*
 * Returns the adverts of the site bound to the current request thread as JSON, filtered by type
 * and limited by count and order, wrapped in a successful Y9Result.
 */
package net.garvolor.controller.portal;

import java.util.List;

import net.garvolor.entity.cms.extrafunc.Advert;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.pojo.Y9Result;
import net.garvolor.service.extrafunc.AdvertService;
import net.garvolor.util.cms.Y9SiteThreadLocalHolder;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/rest/advert", produces = "application/json")
public class AdvertController {

	@Autowired
	private AdvertService advertService;

	/**
	 * 获取宣传广告列表
	 * @param advType  广告类型
	 * @param count  获取条数
	 * @param orderBy 排序规则
	 * @return
	 */
	@RequestMapping(value = "/getAdvertListByTag")
	@RiseLog(operateType = "查看", operateName = "获取宣传广告列表")
	public Y9Result<List<Advert>> getAdvertListByTag(Integer advType, Integer count, Integer orderBy) {
		// The site id comes from the thread-local site holder, so a site must already be bound for
		// this request. advType, count and orderBy are forwarded as received and may be null. The
		// fixed true is the last argument of the service call.
		List<Advert> list = advertService.listByAdvTypeAndEnable(Y9SiteThreadLocalHolder.getSite().getId(), advType,
				count, orderBy, true);
		// No failure branch exists, so any service exception propagates to the framework rather
		// than becoming a Y9Result.
		Y9Result<List<Advert>> y9Result = new Y9Result<List<Advert>>();
		y9Result.setCode(200);
		y9Result.setData(list);
		y9Result.setSuccess(true);
		y9Result.setMsg("获取宣传广告列表成功");
		return y9Result;
	}
}
