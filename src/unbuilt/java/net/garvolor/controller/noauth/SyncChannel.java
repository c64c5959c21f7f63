/*
 * Pulls article lists from three remote feeds set in application properties and mirrors each feed
 * into a local channel found by path. Each sync endpoint binds the configured tenant and person on
 * Y9LoginPersonHolder and fetches the feed. It then inserts every article not yet stored, through
 * saveArticleByCustomID keyed by the remote id, and deletes local articles in that channel whose
 * custom ID is no longer in the feed. syncZwww runs the three syncs one after another. Each
 * endpoint returns the string form of a result map wrapped in Y9Result.success.
 */
package net.garvolor.controller.noauth;

import com.weibo.api.motan.config.springsupport.annotation.MotanReferer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.garvolor.entity.cms.doccenter.Article;
import net.garvolor.entity.cms.doccenter.ArticleExt;
import net.garvolor.entity.cms.doccenter.ArticleTxt;
import net.garvolor.entity.cms.doccenter.Channel;
import net.garvolor.entity.cms.doccenter.Model;
import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.model.Person;
import net.garvolor.model.XxgkArticle;
import net.garvolor.pojo.Y9Result;
import net.garvolor.rpc.org.PersonManager;
import net.garvolor.service.datacenter.ArticleExtService;
import net.garvolor.service.datacenter.ArticleService;
import net.garvolor.service.datacenter.ChannelService;
import net.garvolor.service.datacenter.ModelService;
import net.garvolor.service.sysmgr.SiteService;
import net.garvolor.y9.Y9Context;
import net.garvolor.y9.Y9LoginPersonHolder;
import net.garvolor.y9.json.Y9JacksonUtil;
import net.garvolor.y9.util.RemoteCallUtil;

import org.apache.commons.httpclient.NameValuePair;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 栏目内容同步
 * 
 */
@RestController
@RequestMapping(value = "/sync/channel")
public class SyncChannel {

    @Autowired
    protected ArticleService articleService;

    /**
     * Channel service, used only to resolve the target channel by path; every call passes 1 as the
     * second argument.
     */
    @Autowired
    private ChannelService service;

    @Autowired
    private SiteService siteService;

    @Autowired
    private ArticleExtService articleExtService;

    @Autowired
    private ModelService modelService;

    /**
     * Remote reference obtained over Motan RPC with the referer config named here; it supplies the
     * Person bound to the login holder before any save.
     */
    @MotanReferer(basicReferer = "y9MotanBasicRefererConfig")
    private PersonManager personManager;

    /**
     * 按自定义ID保存文章，已存在的文章不再保存
     * 
     * @param tenantId 租户id
     * @param authorName 作者名称
     * @param authorId 作者id
     * @param origin 来源
     * @param channel 栏目
     * @param title 标题
     * @param description 描述
     * @param link 链接
     * @param releaseDate 发布时间，为空时取当前时间
     * @param status 文章状态
     * @param customID 自定义ID
     * @return
     */
    public Map<String, Object> saveArticleByCustomID(String tenantId, String authorName, String authorId, String origin,
        Channel channel, String title, String description, String link, Date releaseDate, String status,
        String customID) {
        // The tenant is bound on the holder before any service call, so the lookups and saves
        // below run in this tenant's scope; the sync endpoints have already set it, and this call
        // sets it again.
        Y9LoginPersonHolder.setTenantId(tenantId);
        // The result starts as success with statse "1" and switches to "0" only in the catch
        // block; callers detect a failure by comparing statse to "0".
        Map<String, Object> re_map = new HashMap<>();
        re_map.put("success", "保存成功！");
        re_map.put("statse", "1");
        try {

            Article bean = articleService.getArticleByCustomID(channel.getId(), customID);
            ArticleExt ext = null;
            // Saving is insert-only: an article already stored under this channel and customID
            // returns the success map with nothing updated, so later remote edits to an existing
            // item are not copied.
            if (bean != null) {// 已存在则不再保存
                ext = articleExtService.findByArticleId(bean.getId());
                return re_map;
            } else {
                bean = new Article();
            }

            if (ext == null) {
                ext = new ArticleExt();
            }
            // New articles are always public, not bold, not recommended and not pinned; the author
            // name is also stored as the temporary department name.
            bean.setIsPrivate(false);
            bean.setTitle(title);
            bean.setTempDepartName(authorName);
            bean.setBold(false);
            bean.setRecommend(false);
            bean.setTop(false);
            bean.setCustomID(customID);
            // A null release date falls back to the current time at the moment the article is
            // built.
            if (releaseDate == null) {
                bean.setReleaseDate(new Date());
            } else {
                bean.setReleaseDate(releaseDate);
            }
            ext.setAuthor(authorName);
            ext.setDescription(description);
            ext.setLink(link);
            ext.setOrigin(origin);

            // The body is saved as an empty string; only the title, description, link and origin
            // from the feed are kept.
            ArticleTxt txt = new ArticleTxt();
            txt.setTxt("");

            // Articles are always attached to the site with id 1.
            Site site = siteService.findById(1);
            List<Model> mode = channel.getModelList();
            // The model comes from the channel's own list, or from all models when the channel has
            // none, and the first entry's id is used. If both lists are empty, get(0) throws and
            // the save is reported as a failure.
            if (mode == null || mode.isEmpty()) {
                mode = modelService.getList(false, null, null);
            }
            // status must parse as an integer, and the sync endpoints pass "2". A non-numeric
            // value throws NumberFormatException, which the catch turns into a failure result.
            articleService.save(bean, ext, txt, site, authorId, channel, mode.get(0).getId(), Integer.parseInt(status));
        } catch (Exception e) {
            e.printStackTrace();
            re_map.put("success", "保存失败！");
            re_map.put("statse", "0");
        }
        return re_map;
    }

    /**
     * 社区动态同步
     * 
     */
    @RequestMapping(value = "/syncSqdt")
    public Y9Result<Object> syncSqdt() {

        // The outcome is recorded in this map and returned as its toString. A failed sync
        // therefore still comes back through Y9Result.success, with success=false inside the
        // payload.
        Map<String, Object> json = new HashMap<>();
        try {
            String url = Y9Context.getProperty("y9.app.cms.sqdtUrl");
            String tenantID = Y9Context.getProperty("y9.app.cms.tenantID");
            String userID = Y9Context.getProperty("y9.app.cms.userID");
            // The configured tenant and user are resolved to a Person and bound to the holder
            // before the fetch, so the saves and deletes below run as that user.
            Person person = personManager.getPerson(tenantID, userID);
            Y9LoginPersonHolder.setTenantId(tenantID);
            Y9LoginPersonHolder.setPerson(person);
            String channelpath = "sqdt";

            List<NameValuePair> params = new ArrayList<>();
            // The feed is requested with no parameters and parsed into a Map. A null response
            // skips the whole block and is still reported as success.
            Map<String, Object> sqdts =
                (Map<String, Object>)RemoteCallUtil.getCallRemoteService(url, params, Map.class);
            if (sqdts != null) {
                // The articles entry is written back to JSON and read again as a typed list, which
                // turns the generic maps from the first parse into XxgkArticle objects.
                String articles = Y9JacksonUtil.writeValueAsString(sqdts.get("articles"));
                List<XxgkArticle> articleList = Y9JacksonUtil.readList(articles, XxgkArticle.class);
                // Remote ids are collected first. Each id is the customID used both to skip rows
                // that already exist and to decide which local rows to delete.
                List<String> ids = articleList.stream().map(XxgkArticle::getId).collect(Collectors.toList());
                Channel channel = service.findByPath(channelpath, 1);
                int failed = 0;
                // Each save catches its own errors, so one bad item does not stop the loop;
                // failures are only counted.
                for (XxgkArticle xa : articleList) {
					Map<String, Object> re = saveArticleByCustomID(tenantID, "系统管理员", userID, xa.getSource(), channel, xa.getTitle(),
							xa.getAbstracts(), xa.getUrl(), xa.getPublish_time(), "2", xa.getId());
                    if ("0".equals(re.get("statse"))) {
                        failed++;
                    }
                }

                // Any local article in the channel whose customID is missing from the feed is
                // deleted. For example, feed ids [a, b] against local customIDs [a, b, c] delete
                // c. This runs before the failure check, so deletions happen even when some saves
                // failed.
                List<Article> cmsArticles = articleService.listByChannelPath(channelpath);
                List<String> customIDs = cmsArticles.stream().map(Article::getCustomID).collect(Collectors.toList());
                for (String customID : customIDs) {
                    if (!ids.contains(customID)) {
                        articleService.deleteArticleByCustomID(channel.getId(), customID);
                    }
                }
                // Throwing here sends a partial failure into the catch block, so the returned msg
                // carries the count of failed saves.
                if (failed > 0) {
                    throw new Exception(failed + "篇文章保存失败");
                }
            }
            
            json.put("success", true);
            json.put("msg", "同步成功");
        } catch (Exception e) {
            e.printStackTrace();
            json.put("success", false);
            json.put("msg", e.getMessage());
        }

        return Y9Result.success(json.toString());
    }
    
	/**
	 * 通知公告同步
	 * 
	 */
    @RequestMapping(value = "/syncTzgg")
    public Y9Result<Object> syncTzgg() {

        // Same flow as syncSqdt, but it reads the tzggUrl property and mirrors into the channel
        // with path tzgg.
        Map<String, Object> json = new HashMap<>();
        try {
            String url = Y9Context.getProperty("y9.app.cms.tzggUrl");
            String channelpath = "tzgg";
            String tenantID = Y9Context.getProperty("y9.app.cms.tenantID");
            String userID = Y9Context.getProperty("y9.app.cms.userID");

            Person person = personManager.getPerson(tenantID, userID);
            Y9LoginPersonHolder.setTenantId(tenantID);
            Y9LoginPersonHolder.setPerson(person);

            List<NameValuePair> params = new ArrayList<>();
            Map<String, Object> sqdts =
                (Map<String, Object>)RemoteCallUtil.getCallRemoteService(url, params, Map.class);

            if (sqdts != null) {
                String articles = Y9JacksonUtil.writeValueAsString(sqdts.get("articles"));
                List<XxgkArticle> articleList = Y9JacksonUtil.readList(articles, XxgkArticle.class);
                List<String> ids = articleList.stream().map(XxgkArticle::getId).collect(Collectors.toList());
                Channel channel = service.findByPath(channelpath, 1);
                int failed = 0;
                for (XxgkArticle xa : articleList) {
                    Map<String, Object> re = saveArticleByCustomID(tenantID, "系统管理员", userID, xa.getSource(), channel, xa.getTitle(), xa.getAbstracts(), xa.getUrl(), xa.getPublish_time(), "2", xa.getId());
                    if ("0".equals(re.get("statse"))) {
                        failed++;
                    }
                }
                // Deletion is limited to this channel's path, so articles synced into the other
                // channels are untouched.
                List<Article> cmsArticles = articleService.listByChannelPath(channelpath);
                List<String> customIDs = cmsArticles.stream().map(Article::getCustomID).collect(Collectors.toList());
                for (String customID : customIDs) {
                    if (!ids.contains(customID)) {
                        articleService.deleteArticleByCustomID(channel.getId(), customID);
                    }
                }
                if (failed > 0) {
                    throw new Exception(failed + "篇文章保存失败");
                }
            }

            json.put("success", true);
            json.put("msg", "同步成功");
        } catch (Exception e) {
            e.printStackTrace();
            json.put("success", false);
            json.put("msg", e.getMessage());
        }

        return Y9Result.success(json.toString());
    }

    /**
     * 政务动态同步
     * 
     */
    @RequestMapping(value = "/syncZwdt")
    public Y9Result<Object> syncZwdt() {

        // Same flow as syncSqdt, using the zwdtUrl property and the zwdt channel path.
        Map<String, Object> json = new HashMap<>();
        try {
            String url = Y9Context.getProperty("y9.app.cms.zwdtUrl");
            String channelpath = "zwdt";
            String tenantID = Y9Context.getProperty("y9.app.cms.tenantID");
            String userID = Y9Context.getProperty("y9.app.cms.userID");

            Person person = personManager.getPerson(tenantID, userID);
            Y9LoginPersonHolder.setTenantId(tenantID);
            Y9LoginPersonHolder.setPerson(person);

            List<NameValuePair> params = new ArrayList<>();
            Map<String, Object> sqdts =
                (Map<String, Object>)RemoteCallUtil.getCallRemoteService(url, params, Map.class);

            if (sqdts != null) {
                String articles = Y9JacksonUtil.writeValueAsString(sqdts.get("articles"));
                List<XxgkArticle> articleList = Y9JacksonUtil.readList(articles, XxgkArticle.class);
                List<String> ids = articleList.stream().map(XxgkArticle::getId).collect(Collectors.toList());
                Channel channel = service.findByPath(channelpath, 1);
                int failed = 0;
                for (XxgkArticle xa : articleList) {
                    Map<String, Object> re = saveArticleByCustomID(tenantID, "系统管理员", userID, xa.getSource(), channel, xa.getTitle(), xa.getAbstracts(), xa.getUrl(), xa.getPublish_time(), "2", xa.getId());
                    if ("0".equals(re.get("statse"))) {
                        failed++;
                    }
                }
                List<Article> cmsArticles = articleService.listByChannelPath(channelpath);
                List<String> customIDs = cmsArticles.stream().map(Article::getCustomID).collect(Collectors.toList());
                for (String customID : customIDs) {
                    if (!ids.contains(customID)) {
                        articleService.deleteArticleByCustomID(channel.getId(), customID);
                    }
                }
                if (failed > 0) {
                    throw new Exception(failed + "篇文章保存失败");
                }
            }

            json.put("success", true);
            json.put("msg", "同步成功");
        } catch (Exception e) {
            e.printStackTrace();
            json.put("success", false);
            json.put("msg", e.getMessage());
        }

        return Y9Result.success(json.toString());
    }

    /**
     * 依次同步社区动态、政务动态、通知公告
     * 
     */
    @RequestMapping(value = "/syncZwww")
    public Y9Result<Object> syncZwww() {

        Map<String, Object> json = new HashMap<>();
        try {
            // Each sub-sync catches its own exceptions, and its returned result is ignored here.
            // Every message therefore prints and the overall result reports success even when a
            // sub-sync failed; the catch below is reached only by errors outside them.
            syncSqdt();
            System.out.println("同步社区动态成功！");

            syncZwdt();
            System.out.println("同步政务动态成功！");

            syncTzgg();
            System.out.println("同步通知公告成功！");

            json.put("success", true);
            json.put("msg", "同步成功");
        } catch (Exception e) {
            e.printStackTrace();
            json.put("success", false);
            json.put("msg", e.getMessage());
        }

        return Y9Result.success(json.toString());
    }

}
