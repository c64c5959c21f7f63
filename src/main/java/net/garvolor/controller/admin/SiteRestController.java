/*
 * Exposes site administration as REST endpoints under /vue/sites. Each handler delegates to the
 * injected SiteService and wraps the outcome in a Y9Result envelope, or a Y9Page envelope for
 * listing. Domain lookups serve two needs: an availability check that reports "true" only when no
 * site owns the domain, and a fetch that falls back to the first cached site. Every handler except
 * getSiteList catches any exception and answers code 500 with the exception message instead of
 * propagating it. The update handler passes text fields through XSSCheckUtil.filter before
 * persisting.
 */
package net.garvolor.controller.admin;

import java.util.List;

import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.pojo.Y9Page;
import net.garvolor.pojo.Y9Result;
import net.garvolor.service.datacenter.SiteService;
import net.garvolor.util.XSSCheckUtil;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/vue/sites")
public class SiteRestController {

	private static final Logger log = LoggerFactory.getLogger(SiteRestController.class);

	/**
	 * The single service instance that every handler uses for lookups, paging and persistence.
	 */
	@Autowired
	private SiteService service;

	@RequestMapping("/checkDomain")
	@RiseLog(operateType = "查看", operateName = "检查站点是否已存在")
	public Y9Result<String> checkDomainJson(String domain) {
		Y9Result<String> ret_map = new Y9Result<String>();
		try {
			// Kept as a string so the same value can fill the data field and be parsed into the
			// success flag. A blank domain is reported as unavailable.
			String pass = "false";
			if (StringUtils.isBlank(domain)) {
				pass = "false";
			} else {
				// Called with false here, whereas getSiteByDomain passes true for the same lookup.
				Site exist = service.findByDomain(domain, false);
				if (exist == null) {
					pass = "true";
				} else {
					pass = "false";
				}
			}
			// Example: an unused domain gives success true and data "true", and a taken domain
			// gives success false and data "false", both with code 200. So success false alone
			// does not mean an error occurred.
			ret_map.setSuccess(Boolean.parseBoolean(pass));
			ret_map.setData(pass);
			ret_map.setCode(200);
			ret_map.setMsg("检查站点是否已存在成功");
		} catch (Exception e) {
			ret_map.setData(e.getMessage());
			e.printStackTrace();
			ret_map.setSuccess(false);
			// On an exception the data ends as "false", so a caller reading only the data sees the
			// domain as unavailable; code 500 tells the two apart.
			ret_map.setData("false");
			ret_map.setCode(500);
			ret_map.setMsg("检查站点是否已存在失败！错误信息为：" + e.getMessage());
		}
		return ret_map;
	}

	@RequestMapping("/deleteSite")
	@RiseLog(operateType = "删除", operateName = "删除站点信息")
	public Y9Result<String> delete(Integer[] ids) {
		Y9Result<String> ret_map = new Y9Result<>();
		ret_map.setSuccess(false);
		ret_map.setMsg("删除站点失败！");
		try {
			// The service returns the deleted Site entities, and each one's id is logged.
			Site[] beans = service.deleteByIds(ids);
			for (Site bean : beans) {
				log.info("delete Site id={}", bean.getId());
			}
			ret_map.setSuccess(true);
			ret_map.setCode(200);
			ret_map.setMsg("删除站点成功！");
		} catch (Exception e) {
			ret_map.setData(e.getMessage());
			e.printStackTrace();
			ret_map.setCode(500);
			ret_map.setSuccess(false);
			ret_map.setMsg("删除站点失败！错误信息为：" + e.getMessage());
		}
		return ret_map;
	}

	@RiseLog(operateName = "获取站点信息", operateType = "增加")
	@RequestMapping("/getSiteByDomain")
	public Y9Result<Site> getSiteByDomain(String domain) {
		Y9Result<Site> y9Result = new Y9Result<>();
		try {
			Site site = null;
			// A blank domain skips the lookup and goes straight to the cached fallback.
			if (!StringUtils.isBlank(domain)) {
				site = service.findByDomain(domain, true);
			}
			// fall back to the first cached site when the domain matches none
			if (site == null) {
				List<Site> list = service.listFromCache();
				// With an empty cache, site stays null and the not-found branch below answers.
				if (list.size() > 0) {
					site = list.get(0);
				}
			}
			if (site != null) {
				y9Result.setCode(200);
				y9Result.setSuccess(true);
				y9Result.setData(site);
				y9Result.setMsg("获取站点信息成功！");
			} else {
				// A missing site still gets code 200, so callers must check the success flag to
				// detect it.
				y9Result.setCode(200);
				y9Result.setSuccess(false);
				y9Result.setData(site);
				y9Result.setMsg("未找到站点!");
			}

		} catch (Exception e) {
			e.printStackTrace();
			log.error("获取站点信息失败：{}", e.getMessage());
			y9Result.setCode(500);
			y9Result.setSuccess(false);
			y9Result.setMsg("获取站点信息失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
		}
		return y9Result;
	}

	@RiseLog(operateName = "获取站点信息", operateType = "增加")
	@RequestMapping("/getSiteById")
	public Y9Result<Site> getSiteById(Integer id) {
		Y9Result<Site> y9Result = new Y9Result<>();
		try {
			// Code and success are set before the lookup. If findById throws, the catch block
			// overwrites them. Otherwise whatever it returns, including null, is reported as
			// success.
			y9Result.setCode(200);
			y9Result.setSuccess(true);
			y9Result.setData(service.findById(id));
			y9Result.setMsg("获取站点信息成功！");
		} catch (Exception e) {
			e.printStackTrace();
			log.error("获取站点信息失败：{}", e.getMessage());
			y9Result.setCode(500);
			y9Result.setSuccess(false);
			y9Result.setMsg("获取站点信息失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
		}
		return y9Result;
	}

	@RequestMapping("/getSiteList")
	@RiseLog(operateType = "查看", operateName = "获取站点列表")
	public Y9Page<Site> getSiteList(String name, Integer page, Integer rows) {
		// Page and rows go unchanged to the service. There is no try/catch here, so a failure
		// propagates to Spring instead of producing a 500 envelope.
		Page<Site> list = service.page(page, rows);
		Y9Page<Site> sites = new Y9Page<>();
		// Copies the page's content, total element count and total page count into the response.
		sites.setRows(list.getContent());
		sites.setTotal(list.getTotalElements());
		sites.setTotalPages(list.getTotalPages());
		sites.setCode(200L);
		sites.setSuccess(true);
		sites.setMsg("获取数据成功！");
		return sites;
	}

	@RequestMapping("/saveSite")
	@RiseLog(operateType = "新增", operateName = "保存站点信息")
	public Y9Result<String> saveSite(Site bean, Integer[] channelIds) {
		Y9Result<String> ret_map = new Y9Result<String>();
		ret_map.setSuccess(false);
		ret_map.setMsg("保存站点信息失败！");
		try {
			// The bean is replaced by the instance the service returns, so the logged id is the
			// saved one; channelIds are forwarded to the service with it.
			bean = service.save(bean, channelIds);
			log.info("save Site id={}", bean.getId());
			ret_map.setSuccess(true);
			ret_map.setCode(200);
			ret_map.setData("保存站点信息成功！");
			ret_map.setMsg("保存站点信息成功！");
		} catch (Exception e) {
			e.printStackTrace();
			ret_map.setCode(500);
			ret_map.setData(e.getMessage());
			ret_map.setSuccess(false);
			ret_map.setMsg("保存站点信息失败！错误信息为：" + e.getMessage());
		}
		return ret_map;
	}

	@RequestMapping("/updateSite")
	@RiseLog(operateType = "修改", operateName = "修改站点信息")
	public Y9Result<String> update(Site bean) {
		Y9Result<String> ret_map = new Y9Result<String>();
		ret_map.setSuccess(false);
		ret_map.setMsg("更新站点信息失败！");
		try {
			// Each text field is filtered and written back before the entity reaches the service.
			bean.setDomain(XSSCheckUtil.filter(bean.getDomain()));
			bean.setName(XSSCheckUtil.filter(bean.getName()));
			bean.setShortName(XSSCheckUtil.filter(bean.getShortName()));
			bean.setContextPath(XSSCheckUtil.filter(bean.getContextPath()));
			bean.setTplStyle(XSSCheckUtil.filter(bean.getTplStyle()));
			bean.setTitle(XSSCheckUtil.filter(bean.getTitle()));
			bean.setKeywords(XSSCheckUtil.filter(bean.getKeywords()));
			bean.setDescription(XSSCheckUtil.filter(bean.getDescription()));
			bean.setKeywords(XSSCheckUtil.filter(bean.getKeywords()));
			bean.setTplIndex(XSSCheckUtil.filter(bean.getTplIndex()));
			// Reassigned to the returned entity so that the id logged next is the one the service
			// produced.
			bean = service.update(bean);
			log.info("update Site success. id={}", bean.getId());
			ret_map.setSuccess(true);
			ret_map.setCode(200);
			ret_map.setMsg("更新站点信息成功！");
		} catch (Exception e) {
			ret_map.setData(e.getMessage());
			e.printStackTrace();
			ret_map.setCode(500);
			ret_map.setSuccess(false);
			ret_map.setMsg("更新站点信息失败！错误信息为：" + e.getMessage());
		}
		return ret_map;
	}
}
