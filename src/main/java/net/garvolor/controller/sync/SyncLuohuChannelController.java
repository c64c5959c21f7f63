/*
 * Mirrors three remote article feeds into matching CMS channels, and can also run all three in a
 * row. Each sync endpoint reads its URL, tenant and user from the configured properties and loads
 * that user as the current person. It fetches the feed's "articles" list and creates a local
 * article for each item whose id is not yet stored as a custom id in the channel. It then deletes
 * local articles whose custom id is no longer in the feed, and reports how many saves failed.
 * saveArticleByCustomId does the per-item create and signals failure through the "statse" value in
 * its returned map, never by throwing.
 */
package net.garvolor.controller.sync;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import net.garvolor.controller.sync.vo.XxgkArticle;
import net.garvolor.entity.cms.doccenter.Article;
import net.garvolor.entity.cms.doccenter.ArticleExt;
import net.garvolor.entity.cms.doccenter.ArticleTxt;
import net.garvolor.entity.cms.doccenter.Channel;
import net.garvolor.entity.cms.doccenter.Model;
import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.model.Person;
import net.garvolor.pojo.Y9Result;
import net.garvolor.service.datacenter.ArticleService;
import net.garvolor.service.datacenter.ChannelService;
import net.garvolor.service.datacenter.ModelService;
import net.garvolor.service.datacenter.SiteService;
import net.garvolor.y9.Y9LoginUserHolder;
import net.garvolor.y9.configuration.app.y9cms.Y9CmsProperties;
import net.garvolor.y9.json.Y9JacksonUtil;
import net.garvolor.y9.util.RemoteCallUtil;

import org.apache.commons.httpclient.NameValuePair;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import y9.client.rest.platform.org.PersonApiClient;

/**
 * 同步cms文章信息Controller
 *
 */
@Slf4j
@RestController
@RequestMapping(value = "/sync/channel")
@AllArgsConstructor
public class SyncLuohuChannelController {

    /**
     * Used to look up, save, list and delete articles by custom id; all six collaborators come in
     * through the Lombok-generated constructor.
     */
    protected final ArticleService articleService;

    /**
     * Channel service, used only to resolve a channel from its path.
     */
    private final ChannelService service;

    private final SiteService siteService;

    private final ModelService modelService;

    /**
     * Loads the configured sync user so saves run as that person.
     */
    private final PersonApiClient personApiClient;

    /**
     * Supplies each feed URL plus the tenant id and user id that every sync uses.
     */
    private final Y9CmsProperties y9CmsProperties;

    /**
     * Creates one article in the channel unless one with the same custom id already exists there.
     * It returns a map whose "statse" is "1" on success or skip and "0" on any exception, so
     * callers count failures instead of catching them.
     */
    public Map<String, Object> saveArticleByCustomId(String tenantId, String authorName, String authorId, String origin, Channel channel, String title, String description, String link,
        Date releaseDate, String status, String customId) {

        // The tenant is set before any service call, so the lookup and the save both run in the
        // given tenant.
        Y9LoginUserHolder.setTenantId(tenantId);

        // The map starts as a success result; only the catch block turns it into a failure.
        Map<String, Object> map = new HashMap<>(4);
        map.put("success", "保存成功！");
        map.put("statse", "1");
        try {
            Article bean = articleService.getArticleByCustomId(channel.getId(), customId);

            ArticleExt ext = null;
            // An existing article is left untouched and reported as success, so a changed title or
            // summary in the feed never updates it.
            if (null != bean) {
                return map;
            } else {
                bean = new Article();
                ext = new ArticleExt();
            }

            // Past the early return, both bean and ext are always new objects, so ext is never
            // null here.
            bean.setPrivated(false);
            bean.setTitle(title);
            bean.setTempDepartName(authorName);
            bean.setBold(false);
            bean.setRecommend(false);
            bean.setTop(false);
            bean.setCustomId(customId);
            // A missing release date falls back to the current time.
            if (releaseDate == null) {
                bean.setReleaseDate(new Date());
            } else {
                bean.setReleaseDate(releaseDate);
            }
            ext.setAuthor(authorName);
            ext.setDescription(description);
            ext.setLink(link);
            ext.setOrigin(origin);
            ArticleTxt txt = new ArticleTxt();
            // The body text is left empty; only the summary, link and origin from the feed are
            // kept.
            txt.setTxt("");

            // The site is always looked up with id 1, whatever the channel.
            Site site = siteService.findById(1);
            // The channel's own first model is used; if it has none, the first of
            // modelService.list(false) is used. If that list is empty too, get(0) throws and the
            // item is reported as failed.
            List<Model> mode = channel.getModelList();
            if (mode == null || mode.isEmpty()) {
                mode = modelService.list(false);
            }

            // status is parsed here, so a non-numeric value throws NumberFormatException and ends
            // up as a "0" result.
            articleService.save(bean, ext, txt, site, authorId, channel, mode.get(0).getId(), Integer.parseInt(status));
        } catch (Exception e) {
            e.printStackTrace();
            map.put("success", "保存失败！");
            map.put("statse", "0");
        }
        return map;
    }

    @RiseLog(moduleName = "内容管理", operationName = "同步罗湖政府在线的社区动态")
    @RequestMapping(value = "/syncSqdt")
    public Y9Result<Object> syncSqdt() {
        try {
            String url = y9CmsProperties.getSqdtUrl();
            String tenantId = y9CmsProperties.getTenantId();
            String userId = y9CmsProperties.getUserId();
            // Tenant and person are set on the holder before any save, so created articles belong
            // to the configured user.
            Person person = personApiClient.get(tenantId, userId).getData();
            Y9LoginUserHolder.setTenantId(tenantId);
            Y9LoginUserHolder.setPerson(person);
            String channelpath = "sqdt";
            List<NameValuePair> params = new ArrayList<>();
            // The request has no parameters. A null response skips both creating and deleting, yet
            // the method still reports success.
            Map<String, Object> sqdts = RemoteCallUtil.getCallRemoteService(url, params, Map.class);
            if (sqdts != null) {
                // The "articles" value is written back to JSON and read again, so it can be typed
                // as XxgkArticle objects.
                String articles = Y9JacksonUtil.writeValueAsString(sqdts.get("articles"));
                List<XxgkArticle> articleList = Y9JacksonUtil.readList(articles, XxgkArticle.class);
                // Feed ids are collected before saving; the deletion pass below compares local
                // custom ids against them.
                List<String> ids = articleList.stream().map(XxgkArticle::getId).collect(Collectors.toList());
                Channel channel = service.findByPath(channelpath, 1);
                int failed = 0;
                // Every item gets the fixed author name, the configured user id and status "2". A
                // failed item does not stop the loop.
                for (XxgkArticle xa : articleList) {
                    Map<String, Object> re = saveArticleByCustomId(tenantId, "系统管理员", userId, xa.getSource(), channel, xa.getTitle(), xa.getAbstracts(), xa.getUrl(), xa.getPublish_time(), "2", xa.getId());
                    if ("0".equals(re.get("statse"))) {
                        failed++;
                    }
                }
                // Example: feed ids [a, b] and local custom ids [a, c] means a is skipped, b is
                // created and c is deleted.
                List<Article> cmsArticles = articleService.listByChannelPath(channelpath);
                List<String> customIds = cmsArticles.stream().map(Article::getCustomId).collect(Collectors.toList());
                for (String customId : customIds) {
                    if (!ids.contains(customId)) {
                        articleService.deleteArticleByCustomId(channel.getId(), customId);
                    }
                }
                // Throwing here, after the deletion pass, turns partial failure into a failure
                // result whose message carries the count, e.g. 2 failed saves give a message
                // starting with "2".
                if (failed > 0) {
                    throw new Exception(failed + "篇文章保存失败");
                }
            }
            return Y9Result.success("同步成功");
        } catch (Exception e) {
            e.printStackTrace();
            return Y9Result.failure(e.getMessage());
        }
    }

    @RiseLog(moduleName = "内容管理", operationName = "同步罗湖政府在线的通知公告")
    @RequestMapping(value = "/syncTzgg")
    public Y9Result<Object> syncTzgg() {
        try {
            String url = y9CmsProperties.getTzggUrl();
            String channelpath = "tzgg";
            String tenantId = y9CmsProperties.getTenantId();
            String userId = y9CmsProperties.getUserId();
            Person person = personApiClient.get(tenantId, userId).getData();
            Y9LoginUserHolder.setTenantId(tenantId);
            Y9LoginUserHolder.setPerson(person);
            List<NameValuePair> params = new ArrayList<>();
            Map<String, Object> sqdts = RemoteCallUtil.getCallRemoteService(url, params, Map.class);
            if (sqdts != null) {
                String articles = Y9JacksonUtil.writeValueAsString(sqdts.get("articles"));
                List<XxgkArticle> articleList = Y9JacksonUtil.readList(articles, XxgkArticle.class);
                List<String> ids = articleList.stream().map(XxgkArticle::getId).collect(Collectors.toList());
                Channel channel = service.findByPath(channelpath, 1);
                int failed = 0;
                for (XxgkArticle xa : articleList) {
                    Map<String, Object> re = saveArticleByCustomId(tenantId, "系统管理员", userId, xa.getSource(), channel, xa.getTitle(), xa.getAbstracts(), xa.getUrl(), xa.getPublish_time(), "2", xa.getId());
                    if ("0".equals(re.get("statse"))) {
                        failed++;
                    }
                }
                List<Article> cmsArticles = articleService.listByChannelPath(channelpath);
                List<String> customIds = cmsArticles.stream().map(Article::getCustomId).collect(Collectors.toList());
                for (String customId : customIds) {
                    if (!ids.contains(customId)) {
                        articleService.deleteArticleByCustomId(channel.getId(), customId);
                    }
                }
                if (failed > 0) {
                    throw new Exception(failed + "篇文章保存失败");
                }
            }
            return Y9Result.success("同步成功");
        } catch (Exception e) {
            e.printStackTrace();
            return Y9Result.failure(e.getMessage());
        }
    }

    @RiseLog(moduleName = "内容管理", operationName = "同步罗湖政府在线的文档信息")
    @RequestMapping(value = "/syncZwdt")
    public Y9Result<Object> syncZwdt() {
        try {
            String url = y9CmsProperties.getZwdtUrl();
            String channelpath = "zwdt";
            String tenantId = y9CmsProperties.getTenantId();
            String userId = y9CmsProperties.getUserId();
            Person person = personApiClient.get(tenantId, userId).getData();
            Y9LoginUserHolder.setTenantId(tenantId);
            Y9LoginUserHolder.setPerson(person);
            List<NameValuePair> params = new ArrayList<>();
            Map<String, Object> sqdts = RemoteCallUtil.getCallRemoteService(url, params, Map.class);
            if (sqdts != null) {
                String articles = Y9JacksonUtil.writeValueAsString(sqdts.get("articles"));
                List<XxgkArticle> articleList = Y9JacksonUtil.readList(articles, XxgkArticle.class);
                List<String> ids = articleList.stream().map(XxgkArticle::getId).collect(Collectors.toList());
                Channel channel = service.findByPath(channelpath, 1);
                int failed = 0;
                for (XxgkArticle xa : articleList) {
                    Map<String, Object> re = saveArticleByCustomId(tenantId, "系统管理员", userId, xa.getSource(), channel, xa.getTitle(), xa.getAbstracts(), xa.getUrl(), xa.getPublish_time(), "2", xa.getId());
                    if ("0".equals(re.get("statse"))) {
                        failed++;
                    }
                }
                List<Article> cmsArticles = articleService.listByChannelPath(channelpath);
                List<String> customIds = cmsArticles.stream().map(Article::getCustomId).collect(Collectors.toList());
                for (String customId : customIds) {
                    if (!ids.contains(customId)) {
                        articleService.deleteArticleByCustomId(channel.getId(), customId);
                    }
                }
                if (failed > 0) {
                    throw new Exception(failed + "篇文章保存失败");
                }
            }
            return Y9Result.success("同步成功");
        } catch (Exception e) {
            e.printStackTrace();
            return Y9Result.failure(e.getMessage());
        }
    }

    @RiseLog(moduleName = "内容管理", operationName = "同步罗湖")
    @RequestMapping(value = "/syncZwww")
    public Y9Result<Object> syncZwww() {
        try {
            Y9Result<Object> result = syncSqdt();
            // Stopping early leaves the changes of channels that already synced in place; later
            // channels are not touched.
            if (!result.isSuccess()) {
                return result;
            }
            log.info("同步社区动态成功！");
            result = syncZwdt();
            if (!result.isSuccess()) {
                return result;
            }
            log.info("同步政务动态成功！");
            result = syncTzgg();
            if (!result.isSuccess()) {
                return result;
            }
            log.info("同步通知公告成功！");
            // Success here carries no message, unlike the single-channel endpoints.
            return Y9Result.success();
        } catch (Exception e) {
            e.printStackTrace();
            return Y9Result.failure(e.getMessage());
        }
    }
}
