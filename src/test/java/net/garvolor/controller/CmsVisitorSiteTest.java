/*
 * Integration tests drive the visitor-facing endpoints through MockMvc, each test first building
 * its own channels, articles, comments or stored files through the autowired services and then
 * checking the rendered HTML or JSON. The channel and article helpers persist fixtures on site 1,
 * while call and page send requests with paired parameters and a browser User-Agent header. Tests
 * share one database and file store, so each uses its own channel paths to keep counts apart, and
 * the notice channel is created only if absent. The last test runs a local HTTP server that serves
 * the old file-manager files the sync endpoint copies into the store.
 */
package net.garvolor.controller;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Date;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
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
import net.garvolor.entity.cms.extrafunc.Comment;
import net.garvolor.entity.cms.extrafunc.CommentExt;
import net.garvolor.service.datacenter.ArticleService;
import net.garvolor.service.datacenter.ChannelService;
import net.garvolor.service.datacenter.ModelService;
import net.garvolor.service.datacenter.SiteService;
import net.garvolor.service.extrafunc.CommentService;
import net.garvolor.y9public.service.Y9FileStoreService;

/** The visitor site of 005: /visit pages and JSON, comments, images, logout and the file sync. */
class CmsVisitorSiteTest extends ApplicationTestBase {

    @Autowired
    private ArticleService articleService;

    @Autowired
    private ChannelService channelService;

    @Autowired
    private SiteService siteService;

    @Autowired
    private CommentService commentService;

    @Autowired
    private ModelService modelService;

    /**
     * Uploads give back an id that the tests use directly as an attachment or image path, and the
     * sync test reads stored bytes back through it.
     */
    @Autowired
    private Y9FileStoreService y9FileStoreService;

    /**
     * Creates a channel with no tag; a null parentId makes it a top-level channel.
     */
    private Channel channel(String name, String path, Integer parentId) {
        return channel(name, path, parentId, null);
    }

    private Channel channel(String name, String path, Integer parentId, String tag) {
        Channel channel = new Channel();
        channel.setName(name);
        channel.setPath(path);
        channel.setTag(tag);
        // Every channel goes into site 1 with an empty ChannelExt; the returned entity carries the
        // generated id that tests pass on as a parent or as the article's channel.
        return channelService.save(channel, new ChannelExt(), siteService.findById(1), parentId, null);
    }

    /** A published article with its text and, when attPath is given, that attachment. */
    private Article article(Channel channel, String title, String attPath, String attName) {
        Article article = new Article();
        article.setTitle(title);
        // Marked CHECKED with a current release date, as the visitor pages in these tests are
        // expected to list it.
        article.setStatus(Article.CHECKED);
        article.setReleaseDate(new Date());
        article.setBureauId("dept1");
        ArticleTxt txt = new ArticleTxt();
        // The body is the title plus a fixed suffix, which later assertions match both in page
        // HTML and in the JSON text fields.
        txt.setTxt(title + "的正文");
        // With no attPath the paths array is null but the names array still holds one element,
        // which may itself be null; with a path, exactly one attachment named attName is saved.
        String[] paths = attPath == null ? null : new String[] {attPath};
        // Positional save overload: the channel id picks where the article lives, and the other
        // array and flag arguments are left null.
        return articleService.save(article, new ArticleExt(), txt, siteService.findById(1), USER, paths,
            new String[] {attName}, null, null, null, null, channel.getId(), null, null, null, null);
    }

    private ResultActions call(MockHttpServletRequestBuilder request, String... params) throws Exception {
        // Parameters are read as name/value pairs, so ("docId", "5", "tenantId", "tenant1") sets
        // two parameters; an odd count throws ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        // Every request carries the same desktop browser User-Agent; no status is checked here, so
        // callers can expect 404s or read JSON on their own.
        return mockMvc.perform(request.header("User-Agent", "Mozilla/5.0 (Windows NT 10.0)"));
    }

    private String page(MockHttpServletRequestBuilder request, String... params) throws Exception {
        // Requires status 200 and decodes the body as UTF-8 so that the Chinese text in the
        // assertions compares correctly.
        return call(request, params).andExpect(status().isOk()).andReturn().getResponse().getContentAsString(UTF_8);
    }

    @Test
    void channelArticleAndSubSitePages() throws Exception {
        Channel top = channel("访客栏目十", "visit10", null);
        Channel sub = channel("访客子栏目十", "visit10sub", top.getId());
        Article doc = article(sub, "访客文章十", null, null);

        // The anonymous request shows the guest label, while the logged-in request for the sub
        // channel shows the parent name and an article count of one.
        assertThat(page(get("/visit/tenant1/visit10/index"))).contains("<h1>访客栏目十</h1>", "游客");
        assertThat(page(as(USER, get("/visit/tenant1/visit10sub/index.html")))).contains("访客栏目十", "共 1 篇", "办公室");
        assertThat(page(get("/visit/tenant1/visit10/indexs"))).contains("<h1>访客子栏目十</h1>");
        assertThat(page(get("/visit/tenant1/visit10sub/indexs2"))).contains("<h1>访客子栏目十</h1>");
        // Each view of the article page raises its read count, so the first request shows 1 and
        // the second shows 2; the two requests must stay in this order.
        assertThat(page(get("/visit/tenant1/" + doc.getId() + ".html"))).contains("<h1>访客文章十</h1>", "访客文章十的正文",
            "阅读 1");
        assertThat(page(get("/visit/tenant1/" + doc.getId() + ".html"))).contains("阅读 2");
        assertThat(page(get("/visit/webSite/tenant1/office/index"))).contains("默认站点", "/webSite/tenant1/office/index");

        // An unknown channel path and an unknown article id both answer 404.
        call(get("/visit/tenant1/none10/index")).andExpect(status().isNotFound());
        call(get("/visit/tenant1/999999.html")).andExpect(status().isNotFound());
    }

    @Test
    void newsArticlePageAndPortalChannelPageShowWhatTheyAreHanded() throws Exception {
        // The model with its document template is saved and attached after the article exists,
        // then the article is re-saved with the three-argument save so its page shows the
        // attachment link and no comment section.
        Model model = new Model();
        model.setName("新闻模型十九");
        model.setTplDoc("/doc/news.html");
        Article doc = article(channel("新闻十九", "news19", null), "新闻十九", "/f/n19.txt", "说明十九.txt");
        doc.setModel(modelService.save(model));
        articleService.save(doc, doc.getArticleExt(), doc.getArticleTxt());

        assertThat(page(get("/visit/tenant1/" + doc.getId() + ".html"))).contains("新闻十九的正文", ">说明十九.txt</a>")
            .doesNotContain("评论");
        // The portal channel page links back to its own portal URL under the tenant name.
        assertThat(page(get("/visit/portal/tenant1/news19/index"))).contains("/visit/portal/tenant1/news19/index\">默认租户</a>");
    }

    @Test
    void staticChannelAndArticlePagesAreServedFromTheStaticFolder() throws Exception {
        // Built by hand instead of with the helper because ChannelExt needs its static flag set;
        // the article uses the overload that takes the channel entity and carries its own static
        // flag.
        Channel channel = new Channel();
        channel.setName("静态栏目十");
        channel.setPath("static10");
        ChannelExt ext = new ChannelExt();
        ext.setStaticChannel(true);
        channel = channelService.save(channel, ext, siteService.findById(1), null, null);
        Article article = new Article();
        article.setTitle("静态文章十");
        article.setStatus(Article.CHECKED);
        article.setStaticDoc(true);
        ArticleTxt txt = new ArticleTxt();
        txt.setTxt("静态正文十");
        article = articleService.save(article, new ArticleExt(), txt, siteService.findById(1), USER, channel, null, null);

        // Both static items are still reached through the ordinary visit URLs and show their
        // heading and body.
        assertThat(page(get("/visit/tenant1/static10/index"))).contains("<h1>静态栏目十</h1>");
        assertThat(page(get("/visit/tenant1/" + article.getId() + ".html"))).contains("<h1>静态文章十</h1>", "静态正文十");
    }

    @Test
    void channelsBesideOneAndTheYearsOfAStudyChannel() throws Exception {
        // Four levels of channels share one tag; the study channel gets the fixed path gqt_xxjs,
        // whose indexs2 page lists release-year links.
        Channel top = channel("局站十", "bureau10", null, "团委十");
        Channel group = channel("团委十", "league10", top.getId(), "团委十");
        Channel study = channel("学习十", "gqt_xxjs", group.getId(), "团委十");
        channel("子活动十", "act10sub", channel("活动十", "act10", group.getId(), "团委十").getId(), "团委十");
        // Each article is saved first, then its release date is moved into that year and it is
        // saved again with the three-argument save.
        for (String year : new String[] {"2023", "2024"}) {
            Article a = article(study, "学习" + year, null, null);
            a.setReleaseDate(new java.text.SimpleDateFormat("yyyy-MM-dd").parse(year + "-05-01"));
            articleService.save(a, a.getArticleExt(), a.getArticleTxt());
        }

        // The activity page lists its sibling channels under the same parent, but neither the
        // nested sub-activity nor the parent's name as element text.
        assertThat(page(get("/visit/tenant1/act10/indexs2"))).contains("学习十", "活动十").doesNotContain("子活动十", "团委十<");
        assertThat(page(get("/visit/tenant1/gqt_xxjs/indexs2"))).contains("releaseDate=2024", "releaseDate=2023");
        // Filtering channlList by releaseDate keeps only the article from the earlier year, so
        // total is 1.
        call(get("/visit/channlList"), "chnlpath", "gqt_xxjs", "releaseDate", "2023", "pageNo", "1", "pageSize", "10")
            .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].title").value("学习2023"));
    }

    @Test
    void overviewAndNoticeChannelsOpenWithNothingInThem() throws Exception {
        channel("机构职能", "jgzn10", null);
        channel("共青团概况十", "gqt_gqtgk", null);
        assertThat(page(get("/visit/tenant1/jgzn10/indexs2"))).contains("<h1>机构职能</h1>");
        assertThat(page(get("/visit/tenant1/gqt_gqtgk/indexs2"))).contains("<h1>共青团概况十</h1>");

        // The notice path may already exist in the shared database, so it is created only when
        // findByPath for site 1 returns null.
        if (channelService.findByPath("deptNotice", 1) == null) {
            channel("部门公告", "deptNotice", null);
        }
        // The portal list returns a bare JSON array, empty here, while the plain list returns an
        // object whose total is 0.
        call(get("/visit/portal/channlList"), "chnlpath", "deptNotice", "pageNo", "1", "pageSize", "10", "tenantId", TENANT)
            .andExpect(jsonPath("$").isEmpty());
        call(get("/visit/channlList"), "chnlpath", "deptNotice", "pageNo", "1", "pageSize", "10", "tenantId", TENANT)
            .andExpect(jsonPath("$.total").value(0));
    }

    @Test
    void searchAndChannelListJson() throws Exception {
        Channel channel = channel("检索栏目十", "search10", null);
        article(channel, "防汛通知十", null, null);
        article(channel, "人事公告十", null, null);

        // The title filter matches a substring, so only one of the two articles comes back; this
        // endpoint takes "page" where channlList takes "pageNo".
        call(get("/visit/searchChannelArticle"), "chnlpath", "search10", "title", "防汛", "page", "1", "pageSize", "10",
            "tenantId", TENANT).andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].title").value("防汛通知十"));
        // With two articles and pageSize 1 there are 2 pages; the first row is the article saved
        // second, and its articleTxt field holds that article's body.
        call(get("/visit/channlList"), "chnlpath", "search10", "pageNo", "1", "pageSize", "1", "tenantId", TENANT)
            .andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.totalPages").value(2))
            .andExpect(jsonPath("$.rows[0].articleTxt").value("人事公告十的正文"));
    }

    @Test
    void attachmentPagesAndDownloads() throws Exception {
        // The id returned by the store becomes the attachment path stored on the article.
        String file = y9FileStoreService.uploadFile("附件内容".getBytes(UTF_8), "test", "a.txt");
        Channel channel = channel("附件栏目十", "atts10", null);
        Article doc = article(channel, "附件文章十", file, "通知.txt");
        Article bare = article(channel, "无附件文章十", null, null);

        // The attachment page links to the JSON list for an article with a file and shows a
        // no-attachment text for one without.
        assertThat(page(get("/visit/attachmentFile"), "docId", doc.getId().toString(), "tenantId", TENANT))
            .contains("/visit/getNTKOList?docId=" + doc.getId());
        assertThat(page(get("/visit/attachmentFile"), "docId", bare.getId().toString(), "tenantId", TENANT)).contains("无附件");
        // fileUrl is built from the stored path plus the tenantId as query parameters.
        call(get("/visit/getNTKOList"), "docId", doc.getId().toString(), "tenantId", TENANT)
            .andExpect(jsonPath("$.list[0].fileName").value("通知.txt"))
            .andExpect(jsonPath("$.list[0].fileUrl").value("/visit/doc/attachmentDownload?path=" + file + "&tenantId=tenant1"));
        // Both download routes return the stored bytes unchanged.
        assertThat(page(get("/visit/doc/attachmentDownload"), "path", file, "tenantId", TENANT)).isEqualTo("附件内容");
        assertThat(page(get("/visit/doc/downloadFile"), "docId", doc.getId().toString(), "path", file, "name", "通知.txt",
            "tenantId", TENANT)).isEqualTo("附件内容");
    }

    @Test
    void portalVisitPagesAndJson() throws Exception {
        String file = y9FileStoreService.uploadFile("门户附件".getBytes(UTF_8), "test", "b.txt");
        Channel top = channel("门户访问十", "portal10", null);
        Channel sub = channel("门户访问子十", "portal10sub", top.getId());
        Article doc = article(sub, "门户文章十", file, "办法.txt");
        String id = doc.getId().toString();

        assertThat(page(get("/visit/portal/tenant1/portal10/index"))).contains("<h1>门户访问十</h1>");
        assertThat(page(get("/visit/tenant1/portal10sub/" + id + ".html"))).contains("门户文章十的正文");
        call(get("/visit/getSubChannel"), "channelId", top.getId().toString(), "tenantId", TENANT)
            .andExpect(jsonPath("$.list[0].path").value("portal10sub"));
        call(get("/visit/getNewsList"), "page", "1", "size", "10", "path", "portal10sub", "tenantId", TENANT, "title", "门户")
            .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].title").value("门户文章十"))
            .andExpect(jsonPath("$.channel.name").value("门户访问子十"));
        // docviews is 2 because the article page request above already counted one view.
        call(get("/visit/getDocText"), "tenantId", TENANT, "docId", id).andExpect(jsonPath("$.txt").value("门户文章十的正文"))
            .andExpect(jsonPath("$.docviews").value(2));
        call(get("/visit/getTenant"), "tenantId", TENANT).andExpect(jsonPath("$.tenant.name").value("默认租户"));
        call(get("/visit/portal/channlList"), "chnlpath", "portal10sub", "pageNo", "1", "pageSize", "10", "tenantId", TENANT)
            .andExpect(jsonPath("$[0].title").value("门户文章十"));

        // The download route serves only a path attached to the given docId; another stored file
        // requested under the same docId answers 404.
        assertThat(page(get("/visit/download"), "tenantId", TENANT, "docId", id, "path", file, "name", "办法.txt"))
            .isEqualTo("门户附件");
        String other = y9FileStoreService.uploadFile("别的文件".getBytes(UTF_8), "test", "c.txt");
        call(get("/visit/download"), "tenantId", TENANT, "docId", id, "path", other, "name", "c.txt")
            .andExpect(status().isNotFound());
        // No tenantId is sent to the download counter, unlike the other calls in this test.
        call(post("/visit/downloadCount"), "docId", id, "name", "办法.txt", "path", file).andExpect(jsonPath("$.count").value(1));
    }

    @Test
    void commentPagesAndActions() throws Exception {
        Article doc = article(channel("评论栏目十", "comment10", null), "评论文章十", null, null);
        String id = doc.getId().toString();
        // Level 2 with a null parent creates a top-level comment; an entity holding only the id
        // and the checked and recommend flags is then passed to update to set those flags.
        Comment shown = commentService.saveComment("已审评论", 2, "127.0.0.1", null, doc, USER, siteService.findById(1));
        Comment flags = new Comment();
        flags.setId(shown.getId());
        flags.setChecked(true);
        flags.setRecommend(true);
        commentService.update(flags, new CommentExt());
        // The reply names the first comment as its parent, and the four-argument update runs on it
        // before any list is read.
        Comment reply = commentService.saveComment("一条回复", 2, "127.0.0.1", shown.getId(), doc, USER, siteService.findById(1));
        commentService.update(reply.getId(), "一条回复", "127.0.0.1", true);

        // Both the logged-in and the anonymous comment page render the article heading and the
        // posting form.
        assertThat(page(as(USER, get("/comment-" + id)))).contains("<h1>评论文章十</h1>", "已审评论", "action=\"/comment\"");
        call(as(USER, post("/comment")), "docId", id, "level", "2", "content", "新的批示").andExpect(jsonPath("$.status").value(0));
        assertThat(page(get("/comment-" + id))).contains("<h1>评论文章十</h1>", "action=\"/comment\"");
        call(post("/comment"), "docId", id, "level", "2", "content", "游客的评论").andExpect(jsonPath("$.status").value(0));
        assertThat(commentService.getCommentList(1, doc.getId(), 2, false)).extracting(Comment::getContent)
            .contains("新的批示", "游客的评论");
        // A missing docId gives status -1, an unknown docId gives -2, and the comment page for an
        // unknown id shows the not-found message.
        call(as(USER, post("/comment")), "content", "无文").andExpect(jsonPath("$.status").value(-1));
        call(as(USER, post("/comment")), "docId", "999999", "content", "无文").andExpect(jsonPath("$.status").value(-2));
        assertThat(page(as(USER, get("/comment-999999")))).contains("文档不存在!");

        // commentList nests replies under each comment's child array, and commentListByPre returns
        // the parent with its replies as rows.
        call(get("/comment/commentList"), "docId", id, "pageNo", "1", "count", "10", "level", "2")
            .andExpect(jsonPath("$[0].content").value("已审评论")).andExpect(jsonPath("$[0].child[0].content").value("一条回复"));
        call(get("/comment/commentListByPre"), "parentId", shown.getId().toString(), "pageNo", "1", "count", "10")
            .andExpect(jsonPath("$.parent.content").value("已审评论")).andExpect(jsonPath("$.rows[0].content").value("一条回复"));
        call(get("/comment/commentUps"), "commentId", shown.getId().toString()).andExpect(jsonPath("$.ups").value(1));
        // An anonymous edit fails, while the logged-in author's edit succeeds and returns the
        // changed comment.
        call(post("/comment/update"), "id", shown.getId().toString(), "content", "游客改的").andExpect(jsonPath("$.success").value(false));
        call(as(USER, post("/comment/update")), "id", shown.getId().toString(), "content", "改过的评论")
            .andExpect(jsonPath("$.success").value(true)).andExpect(jsonPath("$.comment.content").value("改过的评论"));
        // Deleting the parent comment also removes its reply, which findById then reports as null.
        call(as(USER, post("/comment/deleteById")), "id", shown.getId().toString()).andExpect(jsonPath("$.success").value(true));
        assertThat(commentService.findById(reply.getId())).isNull();
    }

    @Test
    void imagesFromTheFileStoreAndLogout() throws Exception {
        // A blank 3x2 PNG is stored so that reading back a width of 3 proves the endpoints return
        // a decodable image.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        String id = y9FileStoreService.uploadFile(png.toByteArray(), "test", "pic.png");

        for (String url : new String[] {"/public/img/getImgUrlByFileId/" + id + ".png", "/public/img/getImgUrl/" + id}) {
            byte[] bytes = call(get(url)).andReturn().getResponse().getContentAsByteArray();
            assertThat(ImageIO.read(new ByteArrayInputStream(bytes)).getWidth()).isEqualTo(3);
        }
        // The url parameter "cms" comes back as LogoutUrl "/cms".
        call(get("/public/logout"), "url", "cms").andExpect(jsonPath("$.LogoutUrl").value("/cms"));
    }

    @Test
    void syncFileMovesOldFileManagerFilesIntoTheFileStore() throws Exception {
        // Port 0 lets the system pick a free port; the handler answers with a marker character
        // plus the request path, so the fetched content shows which file was copied.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/fileManager/", exchange -> {
            byte[] body = ("旧" + exchange.getRequestURI().getPath()).getBytes(UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String old = "http://127.0.0.1:" + server.getAddress().getPort() + "/fileManager/";
            Article article = new Article();
            article.setTitle("旧文件文章十");
            article.setStatus(Article.CHECKED);
            article.setTop(true);
            article.setReleaseDate(new Date(4102444800000L));
            ArticleTxt txt = new ArticleTxt();
            // The body embeds an image URL on the old server, so the sync must rewrite it inside
            // the stored text.
            txt.setTxt("<p><img src=\"" + old + "t.png\"></p>");
            // The attachment and the picture both point at the old server, and the article goes
            // into a fresh channel.
            Article doc = articleService.save(article, new ArticleExt(), txt, siteService.findById(1), USER,
                new String[] {old + "a.doc"}, new String[] {"a.doc"}, new String[] {old + "p.png"}, null, new Boolean[] {false},
                null, channel("旧文件栏目十", "sync10", null).getId(), null, null, null, null);

            call(get("/sync/syncFile"), "tenantId", TENANT).andExpect(status().isOk());

            Article synced = articleService.findById(doc.getId());
            // A synced attachment path looks like "/s/<id>.doc"; substring(3, length - 4) drops
            // "/s/" and ".doc", so "/s/abc.doc" gives the store id "abc".
            String att = synced.getAtts().get(0).getPath();
            assertThat(att).startsWith("/s/").endsWith(".doc");
            // The stored content equals the marker plus "/fileManager/a.doc", which shows the file
            // was fetched from that path on the old server.
            assertThat(new String(y9FileStoreService.downloadFileToBytes(att.substring(3, att.length() - 4)), UTF_8))
                .isEqualTo("旧/fileManager/a.doc");
            assertThat(synced.getPics().get(0).getImgPath()).startsWith("/s/");
            assertThat(synced.getTxtValue()).doesNotContain("/fileManager").contains("<img src=\"/s/");
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
