/*
 * Exposes four HTTP endpoints under /sync/doc. Three of them import rows from the tenant table
 * rs_subscription_article into a CMS channel, and the fourth pushes checked CMS articles to a data
 * center. Each import resolves the tenant and loads the rows, then finds the target channel by
 * path. For every published row it picks an author and a department and hands them to
 * saveArticleByCustomId, which updates the article with the same custom id in that channel or
 * creates a new one. Tenant and person are stored in Y9LoginUserHolder before the service calls
 * that run on them. Every endpoint turns any escaping exception into a failure result instead of
 * an HTTP error.
 */
package net.garvolor.controller.sync;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;

import net.garvolor.controller.sync.vo.SubscriptionResult;
import net.garvolor.entity.cms.doccenter.Article;
import net.garvolor.entity.cms.doccenter.ArticleExt;
import net.garvolor.entity.cms.doccenter.ArticleTxt;
import net.garvolor.entity.cms.doccenter.Channel;
import net.garvolor.entity.cms.doccenter.Model;
import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.model.OrgUnit;
import net.garvolor.model.Person;
import net.garvolor.pojo.Y9Result;
import net.garvolor.service.datacenter.ArticleService;
import net.garvolor.service.datacenter.ChannelService;
import net.garvolor.service.datacenter.ModelService;
import net.garvolor.service.datacenter.SiteService;
import net.garvolor.util.cms.RisePermissionUtil;
import net.garvolor.y9.Y9LoginUserHolder;
import net.garvolor.y9.configuration.app.y9cms.Y9CmsProperties;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import y9.client.rest.platform.org.ManagerApiClient;
import y9.client.rest.platform.org.OrgUnitApiClient;
import y9.client.rest.platform.org.PersonApiClient;

/**
 * All dependencies except the JDBC template are final fields, so Lombok's generated constructor
 * injects them; the template is field-injected separately because it needs a qualifier.
 */
@RestController
@RequestMapping(value = "/sync/doc")
@RequiredArgsConstructor
public class SyncSubscriptionController {

    protected final ArticleService articleService;

    /**
     * Channel service used to look up the target channel by its path, with site id 1.
     */
    private final ChannelService service;

    private final SiteService siteService;

    private final ModelService modelService;

    private final PersonApiClient personApiClient;

    private final ManagerApiClient managerApiClient;

    private final OrgUnitApiClient orgUnitApiClient;

    private final Y9CmsProperties y9CmsProperties;

    /**
     * Template bound to the tenant datasource named jdbcTemplate4Tenant; the import queries read
     * the subscription table through it.
     */
    @Autowired
    @Qualifier("jdbcTemplate4Tenant")
    private JdbcTemplate jdbcTemplate4Tenant;

    /**
     * 根据标识保存文章，
     *
     * @param tenantId tenantId
     * @param authorName authorName
     * @param authorId authorId
     * @param origin origin
     * @param channel channel
     * @param title 文档标题
     * @param description 描述
     * @param text text
     * @param releaseDate releaseDate
     * @param status status
     * @param customId 自定义id
     * @param imgUrl imgUrl
     * @return
     */
    public Map<String, Object> saveArticleByCustomId(String tenantId, String authorName, String authorId,
        String origin, Channel channel, String title, String description, String text, Date releaseDate, String status,
        String customId, String imgUrl) {

        // The tenant is set again here so the method also works when called from outside the sync
        // endpoints that already set it.
        Y9LoginUserHolder.setTenantId(tenantId);
        // Result starts as success and is overwritten only in the catch block; "statse" is "1" on
        // success and "0" on failure. The sync endpoints ignore this map, so one article failing
        // does not stop the loop.
        Map<String, Object> map = new HashMap<>(4);
        map.put("success", "保存成功！");
        map.put("statse", "1");
        try {
            // Upsert key is the pair (channel id, customId). A null channel throws here, and the
            // catch block turns that into the failure map.
            Article bean = articleService.getArticleByCustomId(channel.getId(), customId);
            ArticleExt ext = null;
            // Existing article: only author, description, origin and body text are refreshed, and
            // the image URL goes to update. Title, release date and status passed in are not
            // applied to the stored article. Missing ext or txt parts are created so the update
            // has something to write into.
            if (null != bean) {
                ext = bean.getArticleExt();
                if (ext == null) {
                    ext = new ArticleExt();
                }
                ext.setAuthor(authorName);
                ext.setDescription(description);
                ext.setOrigin(origin);
                ArticleTxt txt = bean.getArticleTxt();
                if (txt == null) {
                    txt = new ArticleTxt();
                }
                txt.setTxt(text);
                articleService.update(bean, ext, txt, channel.getId(), imgUrl);
                return map;
            }
            // New article: starts with no private, bold, recommend or top flags set. The author
            // name is also stored as the temporary department name.
            bean = new Article();
            ext = new ArticleExt();
            bean.setPrivated(false);
            bean.setTitle(title);
            bean.setTempDepartName(authorName);
            bean.setBold(false);
            bean.setRecommend(false);
            bean.setTop(false);
            bean.setCustomId(customId);
            // A missing publish date falls back to the current time, so a new article always has a
            // release date.
            if (releaseDate == null) {
                bean.setReleaseDate(new Date());
            } else {
                bean.setReleaseDate(releaseDate);
            }
            // A blank or null image URL adds no picture; otherwise the URL becomes the article's
            // single thumbnail entry.
            if (StringUtils.isNotBlank(imgUrl)) {
                bean.addToPictures(imgUrl, "缩略图", false, null);
            }
            ext.setAuthor(authorName);
            ext.setDescription(description);
            ext.setOrigin(origin);
            ArticleTxt txt = new ArticleTxt();
            txt.setTxt(text);
            // The site is always looked up with id 1, matching the site id used in the channel
            // lookups.
            Site site = siteService.findById(1);
            // A channel with no models falls back to the list from modelService. If that list is
            // empty too, get(0) throws and the save reports failure.
            List<Model> mode = channel.getModelList();
            if (mode == null || mode.isEmpty()) {
                mode = modelService.list(false);
            }
            // The first model in the list is used. Status is parsed from the string, so a
            // non-numeric value such as "x" throws NumberFormatException and ends in the failure
            // map; every caller here passes "2".
            articleService.save(bean, ext, txt, site, authorId, channel, mode.get(0).getId(),
                Integer.parseInt(status));
        } catch (Exception e) {
            // Any failure is printed and reported only through the returned map, never rethrown.
            e.printStackTrace();
            map.put("success", "保存失败！");
            map.put("statse", "0");
        }
        return map;
    }

    /**
     * 同步外网信息至cms端
     * 
     * @return
     */
    @RiseLog(moduleName = "内容管理", operationName = "同步外网信息")
    @RequestMapping(value = {"/syncGarvolorDocs"})
    public Y9Result<Object> syncGarvolorDocs() {
        // Imports rows whose THEME contains 新闻 into the channel with path garvolorNews.
        try {
            // 租户id
            String tenantId = y9CmsProperties.getTenantId();
            // A blank tenant id in the CMS properties falls back to a fixed id.
            if (StringUtils.isBlank(tenantId)) {
                tenantId = "c425281829dc4d4496ddddf7fc0198d0";
            }
            Y9LoginUserHolder.setTenantId(tenantId);
            // 栏目路径
            String channelpath = "garvolorNews";
            // BeanPropertyRowMapper fills SubscriptionResult properties from columns with matching
            // names; underscore column names map to camelCase properties.
            List<SubscriptionResult> articleList = jdbcTemplate4Tenant.query(
                "select * from rs_subscription_article where THEME like '%新闻%'",
                new BeanPropertyRowMapper(SubscriptionResult.class));
            // With no rows, the channel is never looked up and the call still reports success.
            if (!articleList.isEmpty()) {
                Channel channel = service.findByPath(channelpath, 1);
                for (SubscriptionResult subscription : articleList) {
                    // Only rows with published equal to 1 are imported; all other values are
                    // skipped.
                    if (subscription.getPublished() == 1) {
                        String txt = subscription.getTextWithFullUrl();
                        Person person = null;
                        // A failed person lookup is swallowed and treated like a missing person,
                        // so the import falls back to the system manager instead of aborting.
                        try {
                            person =
                                personApiClient.get(tenantId, subscription.getPersonId()).getData();
                        } catch (Exception e) {}
                        if (person != null) {
                            Y9LoginUserHolder.setPerson(person);
                        } else {
                            // Fallback author: a new Person is built from the account with login
                            // name systemManager, copying id, name, tenant and parent. If that
                            // lookup returns no data, the exception aborts the whole run.
                            Person manager = managerApiClient.getByLoginName(tenantId, "systemManager").getData();
                            person = new Person();
                            person.setId(manager.getId());
                            person.setName(manager.getName());
                            person.setTenantID(manager.getTenantID());
                            person.setParentID(manager.getParentID());
                            Y9LoginUserHolder.setPerson(person);
                        }
                        // The department is the parent org unit of the chosen author, and its name
                        // is used as the article origin.
                        OrgUnit dept = orgUnitApiClient.getParent(Y9LoginUserHolder.getTenantId(), person.getId())
                            .getData();
                        // The subscription row id is the custom id, so running the sync again
                        // updates the same articles rather than creating duplicates.
                        saveArticleByCustomId(tenantId, person.getName(), person.getId(), dept.getName(), channel,
                            subscription.getTitle(), subscription.getSummary(), txt,
                            subscription.getPublishDateToDate(), "2", subscription.getId(),
                            subscription.getImgWithFullUrl());
                    }
                }
            }
            // Success is returned even if individual saves failed, because those failures stay in
            // the ignored result maps.
            return Y9Result.success("同步成功");
        } catch (Exception e) {
            e.printStackTrace();
            return Y9Result.failure(e.getMessage());
        }
    }

    /**
     * 同步信息至cms端
     *
     * @return
     */
    @RiseLog(moduleName = "内容管理", operationName = "同步内网信息")
    @RequestMapping(value = {"/syncSubscriptionDocs"})
    public Y9Result<Object> syncSubscriptionDocs() {
        // Imports every published row with a blank THEME into the channel with path news. Themed
        // rows are left to the other imports.
        try {
            // 租户id
            String tenantId = y9CmsProperties.getTenantId();
            if (StringUtils.isBlank(tenantId)) {
                tenantId = "c425281829dc4d4496ddddf7fc0198d0";
            }
            Y9LoginUserHolder.setTenantId(tenantId);
            // 栏目路径
            String channelpath = "news";
            // No WHERE clause here; theme filtering happens per row inside the loop.
            List<SubscriptionResult> articleList = jdbcTemplate4Tenant.query(
                "select * from rs_subscription_article",
                new BeanPropertyRowMapper(SubscriptionResult.class));
            if (!articleList.isEmpty()) {
                Channel channel = service.findByPath(channelpath, 1);
                for (SubscriptionResult subscription : articleList) {
                    if (subscription.getPublished() == 1) {
                        String txt = subscription.getTextWithFullUrl();
                        // Unlike the other imports, this lookup is not guarded. A throwing person
                        // call aborts the loop and the endpoint returns failure, while a null
                        // result still falls back to the system manager.
                        Person person = personApiClient.get(tenantId, subscription.getPersonId())
                            .getData();
                        if (person != null) {
                            Y9LoginUserHolder.setPerson(person);
                        } else {
                            Person manager = managerApiClient.getByLoginName(tenantId, "systemManager").getData();
                            person = new Person();
                            person.setId(manager.getId());
                            person.setName(manager.getName());
                            person.setTenantID(manager.getTenantID());
                            person.setParentID(manager.getParentID());
                            Y9LoginUserHolder.setPerson(person);
                        }
                        OrgUnit dept = orgUnitApiClient.getParent(Y9LoginUserHolder.getTenantId(), person.getId())
                            .getData();
                        // The author and department are resolved before this check, so those
                        // remote calls also run for themed rows that are then skipped.
                        if (StringUtils.isBlank(subscription.getTheme())) {
                            saveArticleByCustomId(tenantId, person.getName(), person.getId(), dept.getName(), channel,
                                subscription.getTitle(), subscription.getSummary(), txt,
                                subscription.getPublishDateToDate(), "2", subscription.getId(),
                                subscription.getImgWithFullUrl());
                        }
                    }
                }
            }
            return Y9Result.success("同步成功");
        } catch (Exception e) {
            e.printStackTrace();
            return Y9Result.failure(e.getMessage());
        }
    }

    /**
     * 同步信息至数据中心
     *
     * @return
     */
    @RiseLog(moduleName = "内容管理", operationName = "同步数据中心")
    @RequestMapping(value = {"/syncToDatacenter"})
    public Y9Result<Object> syncToDatacenter() {
        // Sends every checked article of the resolved tenant to the data center through
        // RisePermissionUtil.
        try {
            // 租户id
            String tenantId = y9CmsProperties.getTenantId();
            if (StringUtils.isBlank(tenantId)) {
                tenantId = "c425281829dc4d4496ddddf7fc0198d0";
            }
            Y9LoginUserHolder.setTenantId(tenantId);
            // All articles are loaded in one list with no paging.
            List<Article> articleList = articleService.listAllArticle();
            if (!articleList.isEmpty()) {
                for (Article bean : articleList) {
                    // Only articles whose status equals Article.CHECKED are sent.
                    if (bean.getStatus() == Article.CHECKED) {
                        // The article's own user id is set as the current person before each send,
                        // so each pushed record is attributed to its author.
                        Y9LoginUserHolder.setPersonId(bean.getUserId());
                        // Assumes the channel and the text part are present. A null in either
                        // throws, which ends the loop and returns failure for the whole run.
                        RisePermissionUtil.saveCmsInfo(bean.getId().toString(), bean.getChannel().getName(),
                            bean.getTitle(), bean.getDescription(), bean.getArticleTxt().getTxt(), bean.getOrigin(),
                            bean.getReleaseDate(), bean.getUrl(), Y9LoginUserHolder.getTenantId());
                    }
                }
            }
            return Y9Result.success("同步成功");
        } catch (Exception e) {
            e.printStackTrace();
            return Y9Result.failure(e.getMessage());
        }
    }


    /**
     * 同步中关村内容至cms端
     *
     * @return
     */
    @RiseLog(moduleName = "内容管理", operationName = "同步中关村内容")
    @RequestMapping(value = {"/syncZgcsaDocs"})
    public Y9Result<Object> syncZgcsaDocs() {
        // Imports rows whose THEME contains 动态 into the channel with path zgcNews. This endpoint
        // uses a different fixed fallback tenant id from the other three.
        try {
            // 租户id
            String tenantId = y9CmsProperties.getTenantId();
            if (StringUtils.isBlank(tenantId)) {
                tenantId = "1530966852451176448";
            }
            Y9LoginUserHolder.setTenantId(tenantId);
            // 栏目路径
            String channelpath = "zgcNews";
            List<SubscriptionResult> articleList = jdbcTemplate4Tenant.query(
                "select * from rs_subscription_article where THEME like '%动态%'",
                new BeanPropertyRowMapper(SubscriptionResult.class));
            if (!articleList.isEmpty()) {
                Channel channel = service.findByPath(channelpath, 1);
                for (SubscriptionResult subscription : articleList) {
                    if (subscription.getPublished() == 1) {
                        // This repeats the published check one line above, so it never changes the
                        // outcome.
                        if (subscription.getPublished() == 1) {
                            String txt = subscription.getTextWithFullUrl();
                            Person person = null;
                            try {
                                person =
                                    personApiClient.get(tenantId, subscription.getPersonId()).getData();
                            } catch (Exception e) {}
                            if (person != null) {
                                Y9LoginUserHolder.setPerson(person);
                            } else {
                                Person manager = managerApiClient.getByLoginName(tenantId, "systemManager").getData();
                                person = new Person();
                                person.setId(manager.getId());
                                person.setName(manager.getName());
                                person.setTenantID(manager.getTenantID());
                                person.setParentID(manager.getParentID());
                                Y9LoginUserHolder.setPerson(person);
                            }
                            OrgUnit dept = orgUnitApiClient.getParent(Y9LoginUserHolder.getTenantId(), person.getId())
                                .getData();
                            saveArticleByCustomId(tenantId, person.getName(), person.getId(), dept.getName(), channel,
                                subscription.getTitle(), subscription.getSummary(), txt,
                                subscription.getPublishDateToDate(), "2", subscription.getId(),
                                subscription.getImgWithFullUrl());
                        }
                    }
                }
            }
            return Y9Result.success("同步成功");
        } catch (Exception e) {
            e.printStackTrace();
            return Y9Result.failure(e.getMessage());
        }
    }
}
