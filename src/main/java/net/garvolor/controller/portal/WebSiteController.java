/*
 * A Spring MVC controller that holds template key constants and keeps references to the site's
 * channel, article, static page and app access time services. It also holds two organisation
 * managers that are resolved as remote Motan proxies rather than local beans.
 */
package net.garvolor.controller.portal;

import com.weibo.api.motan.config.springsupport.annotation.MotanReferer;

import net.garvolor.rpc.org.DepartmentManager;
import net.garvolor.rpc.org.PersonManager;
import net.garvolor.service.datacenter.ArticleService;
import net.garvolor.service.datacenter.ChannelService;
import net.garvolor.service.sysmgr.StaticPageService;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;
import net.garvolor.y9public.service.AppAccessTimeService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

/**
 * 网站管理 SiteCtrl
 * 
 */
@Controller
public class WebSiteController {

	// 首页
	public static final String TPL_INDEX = "tpl.index";
	/**
	 * Template key for the channel leader page, kept next to the index key.
	 */
	public static final String TPL_CHANNEL_LEADER = "tpl.channelLeader";
	@Autowired
	private AppAccessTimeService appAccessTimeService;
	@Autowired
	private ChannelService channelService;
	@Autowired
	private StaticPageService staticPageService;
	@Autowired
	private ArticleService articleService;
	/**
	 * Motan builds this proxy from the basic referer configuration bean named
	 * "y9MotanBasicRefererConfig", so its calls go over RPC.
	 */
	@MotanReferer(basicReferer = "y9MotanBasicRefererConfig")
	private PersonManager personManager;
	/**
	 * Package-private, unlike the other injected fields.
	 */
	@Autowired
	Y9ConfigurationProperties y9config;
	@MotanReferer(basicReferer = "y9MotanBasicRefererConfig")
	private DepartmentManager departmentManager;
}
