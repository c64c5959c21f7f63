/*
 * Runs the CMS sync endpoints and the portal tag endpoints through MockMvc against the application
 * context from ApplicationTestBase, then checks the effects through the services and a tenant
 * JdbcTemplate. Helper methods build models, channels and articles on site 1, read back the custom
 * ids stored under a channel path, and add request parameters as name/value pairs. Tests share one
 * database, so each test works in its own channel paths. The feed test points the shared
 * Y9CmsProperties at a local HttpServer and puts the original URLs back in a finally block.
 */
package net.garvolor.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.scheduling.config.ScheduledTaskHolder;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.sun.net.httpserver.HttpServer;

import net.garvolor.ApplicationTestBase;
import net.garvolor.entity.cms.doccenter.Article;
import net.garvolor.entity.cms.doccenter.ArticleExt;
import net.garvolor.entity.cms.doccenter.ArticleTxt;
import net.garvolor.entity.cms.doccenter.Channel;
import net.garvolor.entity.cms.doccenter.ChannelExt;
import net.garvolor.entity.cms.doccenter.Model;
import net.garvolor.entity.cms.doccenter.ModelField;
import net.garvolor.entity.cms.extrafunc.Advert;
import net.garvolor.entity.cms.extrafunc.Comment;
import net.garvolor.entity.cms.extrafunc.CommentExt;
import net.garvolor.service.datacenter.ArticleService;
import net.garvolor.service.datacenter.ChannelService;
import net.garvolor.service.datacenter.ModelFieldService;
import net.garvolor.service.datacenter.ModelService;
import net.garvolor.service.datacenter.SiteService;
import net.garvolor.service.extrafunc.AdvertService;
import net.garvolor.service.extrafunc.CommentService;
import net.garvolor.y9.configuration.app.y9cms.Y9CmsProperties;

/** The CMS sync jobs (/sync, /sync/doc, /sync/channel) and the portal tag API (/tag/*). */
class CmsSyncAndTagTest extends ApplicationTestBase {

    @Autowired
    private ArticleService articleService;

    @Autowired
    private ChannelService channelService;

    @Autowired
    private SiteService siteService;

    @Autowired
    private ModelService modelService;

    @Autowired
    private ModelFieldService modelFieldService;

    @Autowired
    private AdvertService advertService;

    @Autowired
    private CommentService commentService;

    /**
     * Shared bean whose feed URLs the feed test overwrites and then restores, so other tests still
     * see the configured values.
     */
    @Autowired
    private Y9CmsProperties y9CmsProperties;

    /**
     * Used only to confirm that the expiry job is registered as a scheduled task, not just
     * reachable over HTTP.
     */
    @Autowired
    private ScheduledTaskHolder scheduledTaskHolder;

    /**
     * Tenant data source used to insert rows straight into the subscription table, which has no
     * service in this test.
     */
    @Autowired
    @Qualifier("jdbcTemplate4Tenant")
    private JdbcTemplate jdbcTemplate;

    /**
     * Saves a model that has only a name and returns the persisted copy, whose id the caller
     * needs.
     */
    private Model model(String name) {
        Model model = new Model();
        model.setName(name);
        return modelService.save(model);
    }

    /** The channel of the path on site 1, made (with a model) when there is none yet. */
    private synchronized Channel channel(String path) {
        // Looks the path up on site 1 first, so repeated calls with one path return the same
        // channel; the tests rely on this to fetch a channel's id again after a sync has filled
        // it.
        Channel channel = channelService.findByPath(path, 1);
        if (channel == null) {
            channel = new Channel();
            channel.setName(path);
            channel.setPath(path);
            // Each new channel gets a fresh model, bound by its id as text to an empty template
            // string.
            Map<String, String> tpls = Map.of(model("同步模型").getId().toString(), "");
            channel = channelService.save(channel, new ChannelExt(), siteService.findById(1), null, tpls);
        }
        return channel;
    }

    /**
     * Saves an article on site 1 as USER, with the title also used as the body text, so the status
     * and expiry date are the only inputs that vary.
     */
    private Article article(Channel channel, String title, byte status, Date expireDate) {
        Article article = new Article();
        article.setTitle(title);
        article.setStatus(status);
        article.setExpireDate(expireDate);
        ArticleTxt txt = new ArticleTxt();
        txt.setTxt(title);
        return articleService.save(article, new ArticleExt(), txt, siteService.findById(1), USER, channel, null, null);
    }

    /**
     * Custom ids of the articles listed under the path, in listing order, so callers can use both
     * ordered and unordered assertions.
     */
    private List<String> customIds(String path) {
        return articleService.listByChannelPath(path).stream().map(Article::getCustomId).collect(Collectors.toList());
    }

    /**
     * Params alternate name and value; call(get(u), "a", "1", "b", "2") sets a=1 and b=2, and an
     * odd count fails with an index error on params[i + 1].
     */
    private ResultActions call(MockHttpServletRequestBuilder request, String... params) throws Exception {
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return mockMvc.perform(request);
    }

    @Test
    void modelFieldsOfEveryTenantAreRemovedByNameAndGetAnExpireDate() throws Exception {
        // Four fields are saved; the assertions expect a single call with name oldField11 to also
        // drop viewGroups and redTape while keeping keptField11.
        Model model = model("同步字段模型");
        for (String name : new String[] {"viewGroups", "redTape", "oldField11", "keptField11"}) {
            ModelField field = new ModelField();
            field.setModel(model);
            field.setName(name);
            modelFieldService.save(field);
        }
        call(get("/sync/deleteModelFieldByName"), "name", "oldField11").andExpect(jsonPath("$.success").value(true));
        // expireDate must be absent here, so the check below shows that the insert job added it.
        assertThat(modelFieldService.list(model.getId(), true)).extracting(ModelField::getName).contains("keptField11")
            .doesNotContain("viewGroups", "redTape", "oldField11", "expireDate");

        // Calling the job twice checks that a second run adds no duplicate: exactly one expireDate
        // field, with data type 6, must remain.
        call(get("/sync/insertExpireDateField")).andExpect(jsonPath("$.success").value(true));
        call(get("/sync/insertExpireDateField")).andExpect(jsonPath("$.success").value(true));
        assertThat(modelFieldService.list(model.getId(), true)).filteredOn(f -> "expireDate".equals(f.getName()))
            .hasSize(1).allSatisfy(f -> assertThat(f.getDataType()).isEqualTo(6));
    }

    @Test
    void onlyPublishedArticlesPastTheirExpiryGoToTheRecycleBinDaily() throws Exception {
        Channel channel = channel("expire11");
        // One minute in the past; the third article expires 86_400_000 ms (one day) ahead.
        Date past = new Date(System.currentTimeMillis() - 60_000);
        Article expired = article(channel, "已过期", Article.CHECKED, past);
        Article draft = article(channel, "过期草稿", Article.DRAFT, past);
        Article current = article(channel, "未过期", Article.CHECKED, new Date(System.currentTimeMillis() + 86_400_000));

        // Only the checked article past its expiry counts: the draft shares the past date but is
        // skipped, so tenant1 reports a count of 1.
        call(get("/sync/doc/syncExpireDoc")).andExpect(jsonPath("$.data[?(@.tenantId=='tenant1')].count", hasItem(1)));
        assertThat(articleService.findById(expired.getId()).getStatus()).isEqualTo(Article.RECYCLE);
        assertThat(articleService.findById(draft.getId()).getStatus()).isEqualTo(Article.DRAFT);
        assertThat(articleService.findById(current.getId()).getStatus()).isEqualTo(Article.CHECKED);
        // The job must also be scheduled, which is checked by the task description ending with the
        // controller method name.
        assertThat(scheduledTaskHolder.getScheduledTasks())
            .anySatisfy(t -> assertThat(t.toString()).endsWith("SyncDocController.scheduledExpireDoc"));
    }

    @Test
    void subscriptionRowsGoToTheChannelOfTheirThemeAndCheckedArticlesToTheDataCentre() throws Exception {
        String insert = "insert into rs_subscription_article (id, title, summary, text, person_id, published, publish_date,"
            + " theme) values (?, ?, ?, ?, ?, ?, ?, ?)";
        // Four rows: a is published with an empty theme and a publish date, b has an unknown
        // person id and a relative download link, c has another theme, and d is unpublished.
        jdbcTemplate.update(insert, "sub11a", "内网通知", "摘要", "<p>正文</p>", USER, 1, 1700000000000L, "");
        jdbcTemplate.update(insert, "sub11b", "外网新闻", "摘要", "<img src=\"/subscription/file/download?f=1\">", "nobody", 1,
            null, "公司新闻");
        jdbcTemplate.update(insert, "sub11c", "园区动态", "摘要", "园区", USER, 1, null, "园区动态");
        jdbcTemplate.update(insert, "sub11d", "未发布", "摘要", "草稿", USER, 0, null, "");
        // Target channels must exist before the jobs run, since each job files rows under a fixed
        // channel path.
        channel("news");
        channel("garvolorNews");
        channel("zgcNews");

        for (String job : new String[] {"syncSubscriptionDocs", "syncGarvolorDocs", "syncZgcsaDocs"}) {
            call(get("/sync/doc/" + job)).andExpect(jsonPath("$.success").value(true));
        }
        // Routing is by theme: the empty theme goes to news, the two named themes go to
        // garvolorNews and zgcNews, and the unpublished row d is not imported at all.
        assertThat(customIds("news")).contains("sub11a").doesNotContain("sub11b", "sub11c", "sub11d");
        assertThat(customIds("garvolorNews")).contains("sub11b").doesNotContain("sub11a", "sub11c");
        assertThat(customIds("zgcNews")).contains("sub11c").doesNotContain("sub11a", "sub11b");
        Article a = articleService.getArticleByCustomId(channel("news").getId(), "sub11a");
        // publish_date in milliseconds becomes the release date, and the origin is the same
        // literal the comment API later reports as USER's department.
        assertThat(a.getReleaseDate().getTime()).isEqualTo(1700000000000L);
        assertThat(a.getOrigin()).isEqualTo("办公室");
        Article b = articleService.getArticleByCustomId(channel("garvolorNews").getId(), "sub11b");
        // A person id that matches no user leaves the article owned by MANAGER.
        assertThat(b.getUserId()).isEqualTo(MANAGER);
        // The relative subscription download link is rewritten to an absolute localhost:8080
        // /files URL while keeping its query string.
        assertThat(b.getArticleTxt().getTxt()).isEqualTo("<img src=\"http://localhost:8080/files?f=1\">");

        // Running again after editing the row must update the existing article in place, keyed by
        // custom id, rather than add a second one.
        jdbcTemplate.update("update rs_subscription_article set text = ? where id = ?", "<p>改过的正文</p>", "sub11a");
        call(get("/sync/doc/syncSubscriptionDocs"));
        assertThat(customIds("news").stream().filter("sub11a"::equals)).hasSize(1);
        assertThat(articleService.getArticleByCustomId(channel("news").getId(), "sub11a").getArticleTxt().getTxt())
            .isEqualTo("<p>改过的正文</p>");

        // The data-centre push succeeds both as MANAGER and without any login.
        mockMvc.perform(as(MANAGER, get("/sync/doc/syncToDatacenter"))).andExpect(jsonPath("$.success").value(true));
        mockMvc.perform(get("/sync/doc/syncToDatacenter")).andExpect(jsonPath("$.success").value(true));
    }

    @Test
    void feedSyncAddsNewArticlesByCustomIdAndRemovesThoseGoneFromTheFeed() throws Exception {
        // Concurrent map because the server thread reads the feeds while the test thread replaces
        // them between calls.
        Map<String, String> feeds = new ConcurrentHashMap<>();
        feeds.put("/sqdt", "{\"articles\":[{\"id\":\"s1\",\"title\":\"社区一\",\"source\":\"街道\",\"publish_time\":1700000000000},"
            + "{\"id\":\"s2\",\"title\":\"社区二\"}]}");
        feeds.put("/zwdt", "{\"articles\":[{\"id\":\"z1\",\"title\":\"政务一\"}]}");
        feeds.put("/tzgg", "{\"articles\":[{\"id\":\"t1\",\"title\":\"通知一\",\"abstracts\":\"摘要\"}]}");
        // Port 0 asks for a free ephemeral port, read back below to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = feeds.get(exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Original URLs are kept so the finally block can restore them for later tests that share
        // the properties bean.
        String[] urls = {y9CmsProperties.getSqdtUrl(), y9CmsProperties.getZwdtUrl(), y9CmsProperties.getTzggUrl()};
        try {
            y9CmsProperties.setSqdtUrl(base + "/sqdt");
            y9CmsProperties.setZwdtUrl(base + "/zwdt");
            y9CmsProperties.setTzggUrl(base + "/tzgg");
            channel("sqdt");
            channel("zwdt");
            channel("tzgg");

            // syncZwww pulls all three feeds at once; in sqdt, s1 carries source and publish_time
            // while s2 has only id and title.
            call(get("/sync/channel/syncZwww")).andExpect(jsonPath("$.success").value(true));
            assertThat(customIds("sqdt")).containsExactlyInAnyOrder("s1", "s2");
            assertThat(customIds("zwdt")).containsExactly("z1");
            assertThat(customIds("tzgg")).containsExactly("t1");
            Article s1 = articleService.getArticleByCustomId(channel("sqdt").getId(), "s1");
            assertThat(s1.getOrigin()).isEqualTo("街道");
            assertThat(s1.getReleaseDate().getTime()).isEqualTo(1700000000000L);
            // An articles value that is not an array must make the whole sync report failure.
            feeds.put("/zwdt", "{\"articles\":5}");
            call(get("/sync/channel/syncZwww")).andExpect(jsonPath("$.success").value(false));

            // The new sqdt feed drops s1 and adds s3, so the channel must end up mirroring the
            // feed: s1 is removed, s2 is kept and s3 is added.
            feeds.put("/sqdt", "{\"articles\":[{\"id\":\"s2\",\"title\":\"社区二\"},{\"id\":\"s3\",\"title\":\"社区三\"}]}");
            call(get("/sync/channel/syncSqdt")).andExpect(jsonPath("$.success").value(true));
            assertThat(customIds("sqdt")).containsExactlyInAnyOrder("s2", "s3");
        } finally {
            y9CmsProperties.setSqdtUrl(urls[0]);
            y9CmsProperties.setZwdtUrl(urls[1]);
            y9CmsProperties.setTzggUrl(urls[2]);
            server.stop(0);
        }
    }

    @Test
    void tagApiGivesAdvertsAndChannels() throws Exception {
        // Two adverts of one type, one enabled and one disabled; the listing must return only the
        // enabled one.
        Advert on = new Advert();
        on.setName("标签广告");
        on.setAdvType("81");
        on.setEnabled(true);
        advertService.save(on, siteService.findById(1));
        Advert off = new Advert();
        off.setName("停用广告");
        off.setAdvType("81");
        off.setEnabled(false);
        advertService.save(off, siteService.findById(1));
        call(get("/tag/advert/listByAdvType"), "tenantId", TENANT, "advType", "81", "count", "10")
            .andExpect(jsonPath("$.data[*].name", contains("标签广告")));

        Channel top = channel("tag11");
        Channel sub = new Channel();
        sub.setName("标签子栏目");
        sub.setPath("tag11sub");
        // The sub-channel is saved with the top channel's id as its parent, so the list and page
        // queries by pId must find exactly this one child.
        sub = channelService.save(sub, new ChannelExt(), siteService.findById(1), top.getId(), null);
        call(get("/tag/channel/findById"), "tenantId", TENANT, "id", sub.getId().toString())
            .andExpect(jsonPath("$.data.path").value("tag11sub"));
        call(get("/tag/channel/findByPath"), "tenantId", TENANT, "path", "tag11sub")
            .andExpect(jsonPath("$.data.id").value(sub.getId()));
        call(get("/tag/channel/list"), "tenantId", TENANT, "pId", top.getId().toString(), "count", "5")
            .andExpect(jsonPath("$.data[*].path", contains("tag11sub")));
        call(get("/tag/channel/page"), "tenantId", TENANT, "pId", top.getId().toString(), "page", "1", "rows", "5")
            .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].path").value("tag11sub"));
    }

    @Test
    void tagApiCommentsSaveEditUpsPagesAndDelete() throws Exception {
        Article doc = article(channel("comment11"), "可评论", Article.CHECKED, null);
        String docId = doc.getId().toString();
        // A logged-in save returns USER's real name; the anonymous reply below, linked by
        // parentId, gets the fallback name instead.
        String saved = mockMvc.perform(as(USER, post("/tag/comment/saveComment")).param("tenantId", TENANT)
            .param("docId", docId).param("level", "1").param("content", "第一条")).andExpect(jsonPath("$.data.realName").value("普通用户"))
            .andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
        String id = com.jayway.jsonpath.JsonPath.read(saved, "$.data.id").toString();
        mockMvc.perform(post("/tag/comment/saveComment").param("tenantId", TENANT).param("docId", docId).param("level", "1")
            .param("parentId", id).param("content", "回复")).andExpect(jsonPath("$.data.realName").value("匿名网友"));
        // An unknown document id must be rejected.
        call(post("/tag/comment/saveComment"), "tenantId", TENANT, "docId", "999999")
            .andExpect(jsonPath("$.success").value(false));

        // Before it is recommended, the top-level comment is not counted by the page query.
        call(get("/tag/comment/page"), "tenantId", TENANT, "docId", docId, "level", "1").andExpect(jsonPath("$.total").value(0));
        // Marks the comment recommended directly through the service; only then does the page list
        // it.
        Comment recommended = new Comment();
        recommended.setId(Integer.valueOf(id));
        recommended.setRecommend(true);
        recommended.setLevel(1);
        commentService.update(recommended, new CommentExt());
        // Editing is refused without a login and allowed for USER, who wrote the comment.
        call(post("/tag/comment/comment/update"), "tenantId", TENANT, "id", id, "content", "游客改的")
            .andExpect(jsonPath("$.success").value(false));
        call(as(USER, post("/tag/comment/comment/update")), "tenantId", TENANT, "id", id, "content", "改过的")
            .andExpect(jsonPath("$.data.content").value("改过的"));
        // A single up-vote call returns the new count of 1.
        call(get("/tag/comment/commentUps"), "tenantId", TENANT, "commentId", id).andExpect(jsonPath("$.data").value(1));
        // The page nests the anonymous reply under its parent as subCommentList.
        call(get("/tag/comment/page"), "tenantId", TENANT, "docId", docId, "level", "1").andExpect(jsonPath("$.total").value(1))
            .andExpect(jsonPath("$.rows[0].content").value("改过的"))
            .andExpect(jsonPath("$.rows[0].subCommentList[0].content").value("回复"));
        call(get("/tag/comment/pageForTag"), "tenantId", TENANT, "docId", docId).andExpect(jsonPath("$.total").value(1));
        call(get("/tag/comment/listCommentByPre"), "tenantId", TENANT, "parentId", id, "pageNo", "1", "count", "5")
            .andExpect(jsonPath("$.data.comment.id").value(Integer.valueOf(id)));
        // With a login, the info call returns the user's department and a commentLevel of -1;
        // without one it still succeeds.
        mockMvc.perform(as(USER, get("/tag/comment/gotoCommentInfo")).param("tenantId", TENANT).param("docId", docId))
            .andExpect(jsonPath("$.data.userdept").value("办公室")).andExpect(jsonPath("$.data.commentLevel").value(-1));
        call(get("/tag/comment/gotoCommentInfo"), "tenantId", TENANT, "docId", docId).andExpect(jsonPath("$.success").value(true));

        // Deletion by MANAGER removes the comment, so the tag page count drops back to 0.
        call(as(MANAGER, get("/tag/comment/deleteById")), "tenantId", TENANT, "id", id).andExpect(jsonPath("$.data").value(true));
        call(get("/tag/comment/pageForTag"), "tenantId", TENANT, "docId", docId).andExpect(jsonPath("$.total").value(0));
    }
}
