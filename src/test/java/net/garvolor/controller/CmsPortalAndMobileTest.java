/*
 * Exercises the portal's JSON endpoints under /api/rest and the mobile endpoints under /mobile and
 * /admin/mobile through mockMvc. Test data is built with the services: channel() and article()
 * create channels and published articles in site 1, and store() puts text in the file store and
 * returns the id used as an attachment path. call() adds name/value parameter pairs and a
 * User-Agent header to a request. Requests passed through as(USER, ...) or as(MANAGER, ...) are
 * answered for that person, and the others are expected to be treated as a visitor. Paths and
 * titles carry a "7" or other marker of their own, so they don't meet data from other tests.
 */
package net.garvolor.controller;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.Date;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.jayway.jsonpath.JsonPath;

import net.garvolor.ApplicationTestBase;
import net.garvolor.entity.ACPersonRoleMapping;
import net.garvolor.entity.ACRolePermission;
import net.garvolor.entity.cms.doccenter.Article;
import net.garvolor.entity.cms.doccenter.ArticleExt;
import net.garvolor.entity.cms.doccenter.ArticleTxt;
import net.garvolor.entity.cms.doccenter.Channel;
import net.garvolor.entity.cms.doccenter.ChannelExt;
import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.repository.ACPersonRoleMappingRepository;
import net.garvolor.repository.ACRolePermissionRepository;
import net.garvolor.service.datacenter.ArticleService;
import net.garvolor.service.datacenter.ChannelService;
import net.garvolor.service.datacenter.SiteService;
import net.garvolor.service.extrafunc.CommentService;
import net.garvolor.y9public.entity.ACResource;
import net.garvolor.y9public.repository.ACResourceRespository;
import net.garvolor.y9public.service.Y9FileStoreService;

/** The portal's channel and document JSON and the mobile API, over channels and articles of site 1. */
class CmsPortalAndMobileTest extends ApplicationTestBase {

    @Autowired
    private ArticleService articleService;

    @Autowired
    private ChannelService channelService;

    @Autowired
    private SiteService siteService;

    @Autowired
    private CommentService commentService;

    @Autowired
    private Y9FileStoreService y9FileStoreService;

    @Autowired
    private ACResourceRespository resourceRepository;

    @Autowired
    private ACRolePermissionRepository permissionRepository;

    @Autowired
    private ACPersonRoleMappingRepository roleMappingRepository;

    /**
     * Saves into site 1 with an empty ChannelExt and null as the last argument, under parentId, or
     * at top level when it is null. Tests use customId as the id of the channel's permission
     * resource.
     */
    private Channel channel(String name, String path, String customId, Integer parentId) {
        Channel channel = new Channel();
        channel.setName(name);
        channel.setPath(path);
        channel.setCustomID(customId);
        return channelService.save(channel, new ChannelExt(), siteService.findById(1), parentId, null);
    }

    /** A published article of dept1 with a text, a picture and the attachment (file store id, name). */
    private Article article(Channel channel, String title, String attPath, String attName) {
        // Status CHECKED with a release date of now, so that portal lists show the article. Each
        // attachment array holds one entry, and the picture path "/img/" + title + ".png" is what
        // later tests expect as img or imgUrl.
        Article article = new Article();
        article.setTitle(title);
        article.setStatus(Article.CHECKED);
        article.setReleaseDate(new Date());
        article.setBureauId("dept1");
        ArticleTxt txt = new ArticleTxt();
        txt.setTxt(title + "的正文");
        return articleService.save(article, new ArticleExt(), txt, siteService.findById(1), USER,
            new String[] {attPath}, new String[] {attName}, new String[] {"/img/" + title + ".png"}, null,
            new Boolean[] {false}, null, channel.getId(), null, null, null, null);
    }

    /**
     * Uploads the UTF-8 bytes under "test" with the file name a.txt. The returned id is what tests
     * pass as the attachment path and the download path.
     */
    private String store(String text) {
        return y9FileStoreService.uploadFile(text.getBytes(UTF_8), "test", "a.txt");
    }

    /**
     * Same alternating name/value convention as the parameters of post in the remote API test.
     * Every request gets the User-Agent header "test".
     */
    private ResultActions call(MockHttpServletRequestBuilder request, String... params) throws Exception {
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return mockMvc.perform(request.header("User-Agent", "test"));
    }

    /**
     * Sets up portal7 with the child portal7sub, whose customID names a resource that has no
     * grants, and puts one article in the child and one in an unrelated channel.
     */
    @Test
    void channelIndexAndPermissionForVisitorsAndSignedInPeople() throws Exception {
        Channel top = channel("门户栏目七", "portal7", null, null);
        Channel sub = channel("门户子栏目七", "portal7sub", "noSuchResource7", top.getId());
        article(sub, "本栏文档", "p1", "a.txt");
        article(channel("别的栏目七", "other7", null, null), "别栏文档", "p2", "b.txt");

        // As a visitor, the child's index shows the guest name, no department, a docCount of 0,
        // and a nodeList running from the parent down to the child.
        call(get("/api/rest/channel/getChannelIndex"), "path", "portal7sub").andExpect(jsonPath("$.data.isVisitor").value(true))
            .andExpect(jsonPath("$.data.loginUserName").value("游客")).andExpect(jsonPath("$.data.loginUserdept").value(""))
            .andExpect(jsonPath("$.data.docCount").value(0))
            .andExpect(jsonPath("$.data.nodeList[*].path", contains("portal7", "portal7sub")));
        call(as(USER, get("/api/rest/channel/getChannelIndex")), "path", "portal7").andExpect(jsonPath("$.data.isVisitor").value(false))
            .andExpect(jsonPath("$.data.loginUserdept").value("办公室")).andExpect(jsonPath("$.data.docCount").value(1));
        // An unknown path gives success false instead of an empty index.
        call(get("/api/rest/channel/getChannelIndex"), "path", "none7").andExpect(jsonPath("$.success").value(false));

        // Permission is denied to the visitor and to USER and granted only to MANAGER.
        call(get("/api/rest/channel/checkHasPermission"), "path", "portal7").andExpect(jsonPath("$.data").value(false));
        call(as(USER, get("/api/rest/channel/checkHasPermission")), "path", "portal7sub").andExpect(jsonPath("$.data").value(false));
        call(as(MANAGER, get("/api/rest/channel/checkHasPermission")), "path", "portal7sub").andExpect(jsonPath("$.data").value(true));

        call(get("/api/rest/channel/findById"), "id", sub.getId().toString()).andExpect(jsonPath("$.data.path").value("portal7sub"));
        call(get("/api/rest/channel/findByPath"), "path", "portal7sub").andExpect(jsonPath("$.data.id").value(sub.getId()));
        // Listing by parent id returns the one child only.
        call(get("/api/rest/channel/getChannelListByTag"), "pId", top.getId().toString(), "count", "10")
            .andExpect(jsonPath("$.data[*].path", contains("portal7sub")));
        call(get("/api/rest/channel/getChannelPageByTag"), "pId", top.getId().toString(), "page", "1", "rows", "10")
            .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].path").value("portal7sub"));
    }

    /**
     * Each docdetail request counts a view: the visitor's is view 1 and USER's is view 2.
     * viewCount then reports 2, so reading the count does not add a view. An unknown id gives
     * success false.
     */
    @Test
    void docDetailListsAndSearch() throws Exception {
        Channel channel = channel("文档栏目七", "docs7", null, null);
        Article a = article(channel, "水利通知", "d1", "a.txt");
        article(channel, "人事公告", "d2", "b.txt");
        String id = a.getId().toString();

        call(get("/api/rest/doc/docdetail"), "docId", id).andExpect(jsonPath("$.data.txt").value("水利通知的正文"))
            .andExpect(jsonPath("$.data.atts[0].name").value("a.txt")).andExpect(jsonPath("$.data.isVisitor").value(true))
            .andExpect(jsonPath("$.data.docviews").value(1));
        call(as(USER, get("/api/rest/doc/docdetail")), "docId", id).andExpect(jsonPath("$.data.docviews").value(2))
            .andExpect(jsonPath("$.data.loginUserdept").value("办公室"));
        call(get("/api/rest/doc/doc/viewCount"), "docId", id).andExpect(jsonPath("$.data.views").value(2));
        call(get("/api/rest/doc/docdetail"), "docId", "999999").andExpect(jsonPath("$.success").value(false));

        call(get("/api/rest/doc/getChannlDocList"), "chnlpath", "docs7", "page", "1", "rows", "10")
            .andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.rows[*].channelName", hasItem("文档栏目七")))
            .andExpect(jsonPath("$.rows[*].img", hasItem("/img/水利通知.png")));
        call(get("/api/rest/doc/getDocListByTag"), "cId", channel.getId().toString(), "isPage", "false")
            .andExpect(jsonPath("$.rows.length()").value(2));
        // With two articles and one row per page there are 2 pages, and page 2 holds the article
        // saved first. The other paged and counted queries below likewise put the later-saved 人事公告
        // ahead of 水利通知.
        call(get("/api/rest/doc/getChannlDocList"), "chnlpath", "docs7", "page", "2", "rows", "1")
            .andExpect(jsonPath("$.totalPages").value(2)).andExpect(jsonPath("$.rows[*].title", contains("水利通知")));
        call(get("/api/rest/doc/getDocListByTag"), "cId", channel.getId().toString(), "count", "1")
            .andExpect(jsonPath("$.rows[*].title", contains("人事公告")));
        // first=1 skips one row, so count 1 returns the second one, 水利通知.
        call(get("/api/rest/doc/getDocListByTag"), "cId", channel.getId().toString(), "isPage", "false", "first", "1",
            "count", "1").andExpect(jsonPath("$.rows[*].title", contains("水利通知")));
        // A search for 通知 matches only the title containing it.
        call(get("/api/rest/doc/searchChannelArticle"), "chnlpath", "docs7", "title", "通知", "page", "1", "rows", "10")
            .andExpect(jsonPath("$.rows[*].title", contains("水利通知")));
    }

    /**
     * deptNotice is reused when it already exists in site 1, so other articles may sit beside
     * these two; the checks use hasItem and an exact-title search for that reason. USER sees the
     * notices, while a visitor gets an empty rows list.
     */
    @Test
    void bureauNoticesAreListedAndSearchedByTitle() throws Exception {
        Channel notices = channelService.findByPath("deptNotice", 1);
        notices = notices != null ? notices : channel("部门公告", "deptNotice", null, null);
        article(notices, "停水通知七", "n1", "a.txt");
        article(notices, "停电通知七", "n2", "b.txt");
        call(as(USER, get("/api/rest/doc/getChannlDocList")), "chnlpath", "deptNotice", "page", "1", "rows", "50")
            .andExpect(jsonPath("$.rows[*].title", hasItem("停电通知七")));
        call(get("/api/rest/doc/getChannlDocList"), "chnlpath", "deptNotice", "page", "1", "rows", "50")
            .andExpect(jsonPath("$.rows").isEmpty());
        call(as(USER, get("/api/rest/doc/searchChannelArticle")), "chnlpath", "deptNotice", "title", "停水通知七", "page",
            "1", "rows", "10").andExpect(jsonPath("$.rows[*].title", contains("停水通知七")));
    }

    /**
     * Download serves a file only when its path is an attachment of the given doc. Another doc's
     * attachment and a "../" prefixed path both give 404.
     */
    @Test
    void downloadGivesOnlyAnAttachmentOfTheDoc() throws Exception {
        Channel channel = channel("下载栏目七", "down7", null, null);
        String mine = store("本文附件");
        String other = store("他文附件");
        Article doc = article(channel, "有附件的文档", mine, "a.txt");
        article(channel, "另一文档", other, "b.txt");
        String id = doc.getId().toString();

        byte[] body = call(get("/api/rest/doc/download"), "docId", id, "path", mine, "name", "a.txt")
            .andExpect(status().isOk()).andReturn().getResponse().getContentAsByteArray();
        assertThat(new String(body, UTF_8)).isEqualTo("本文附件");
        call(get("/api/rest/doc/download"), "docId", id, "path", other, "name", "b.txt").andExpect(status().isNotFound());
        call(get("/api/rest/doc/download"), "docId", id, "path", "../" + mine, "name", "a.txt").andExpect(status().isNotFound());

        // The count is expected to be 2 here, after the one successful download above.
        call(post("/api/rest/doc/downloadCount"), "docId", id, "path", mine, "name", "a.txt")
            .andExpect(jsonPath("$.data.count").value(2));
    }

    @Test
    void mobileArticlesWithTheSignInHeaders() throws Exception {
        Channel channel = channel("移动栏目七", "mobile7", null, null);
        String file = store("移动附件");
        Article article = article(channel, "移动文档", file, "m.txt");
        String id = article.getId().toString();
        // The level-1 comment from USER is checked with checkByIds, and the level-2 one from
        // MANAGER is left as saved. The list's commentCount of 2 counts both.
        Integer comment = commentService.saveComment("好文", 1, "127.0.0.1", null, article, USER, siteService.findById(1))
            .getId();
        commentService.checkByIds(new Integer[] {comment});
        commentService.saveComment("批示", 2, "127.0.0.1", null, article, MANAGER, siteService.findById(1));

        call(as(USER, get("/mobile/article/getArticleList")), "channelpath", "mobile7", "page", "1", "size", "10")
            .andExpect(jsonPath("$.data[0].articleId").value(article.getId()))
            .andExpect(jsonPath("$.data[0].img").value("/img/移动文档.png")).andExpect(jsonPath("$.data[0].commentCount").value(2));
        // The first getArticle by USER reads a readCount of 1, and the attachment path is the file
        // store id.
        call(as(USER, get("/mobile/article/getArticle")), "docid", id).andExpect(jsonPath("$.data.txt").value("移动文档的正文"))
            .andExpect(jsonPath("$.data.attachments[0].attPath").value(file)).andExpect(jsonPath("$.data.readCount").value(1));
        // The level-1 comment counts as a comment and the level-2 one as an instruction, 1 each.
        // After the comment is deleted, commentNumber drops to 0.
        call(as(USER, get("/mobile/article/getArticleWithComment")), "docid", id)
            .andExpect(jsonPath("$.data.commentList[0].commentContent").value("好文"))
            .andExpect(jsonPath("$.data.commentList[0].commentName").value("普通用户"))
            .andExpect(jsonPath("$.data.commentNumber").value(1)).andExpect(jsonPath("$.data.instructionNumber").value(1));
        commentService.deleteById(comment);
        call(as(USER, get("/mobile/article/getArticleWithComment")), "docid", id).andExpect(jsonPath("$.data.commentNumber").value(0));
        byte[] body = call(as(USER, get("/mobile/article/downloadAtt")), "name", "m.txt", "path", file).andReturn()
            .getResponse().getContentAsByteArray();
        assertThat(new String(body, UTF_8)).isEqualTo("移动附件");
        // A stored file that belongs to no article is not served.
        call(as(USER, get("/mobile/article/downloadAtt")), "name", "o.txt", "path", store("别的文件"))
            .andExpect(status().isNotFound());
    }

    @Test
    void adminMobileCommentsCollectionsAndChannels() throws Exception {
        Channel channel = channel("评论栏目七", "comment7", null, null);
        Article article = article(channel, "可评论文档", "c1", "c.txt");
        String id = article.getId().toString();

        // The admin mobile routes answer bare JSON with no data wrapper, so the paths here start
        // at $ or $[0].
        call(as(USER, get("/admin/mobile/article/getArticleList")), "channelpath", "comment7")
            .andExpect(jsonPath("$[0].news_title").value("可评论文档"));
        String saved = call(as(USER, post("/admin/mobile/article/saveComment")), "docId", id, "level", "1", "content", "赞")
            .andExpect(jsonPath("$.userName").value("普通用户")).andReturn().getResponse().getContentAsString(UTF_8);
        Integer comment = JsonPath.read(saved, "$.id");
        // A save without docId answers status -1.
        call(as(USER, post("/admin/mobile/article/saveComment")), "level", "1").andExpect(jsonPath("$.status").value(-1));
        // USER may update a comment of their own, with or without level. A comment by MANAGER
        // cannot be updated or deleted by USER, and its content stays 批.
        call(as(USER, post("/admin/mobile/article/updateComment")), "commentId", comment.toString(), "level", "1",
            "content", "很赞").andExpect(jsonPath("$.content").value("很赞"));
        commentService.checkByIds(new Integer[] {comment});
        call(as(USER, get("/admin/mobile/article/getArticle")), "docid", id).andExpect(jsonPath("$.txt").value("可评论文档的正文"))
            .andExpect(jsonPath("$.commentList[0].commentContent").value("很赞"));
        // An unknown doc id gives the body "[]" rather than an error object.
        call(as(USER, get("/admin/mobile/article/getArticle")), "docid", "999999").andExpect(content().string("[]"));
        call(as(USER, post("/admin/mobile/article/updateComment")), "commentId", comment.toString(), "content", "更赞")
            .andExpect(jsonPath("$.content").value("更赞"));
        call(as(USER, post("/admin/mobile/article/deleteCommentById")), "commentId", comment.toString())
            .andExpect(jsonPath("$.success").value(true));
        assertThat(commentService.findById(comment)).isNull();
        Integer others = commentService.saveComment("批", 2, "127.0.0.1", null, article, MANAGER, siteService.findById(1)).getId();
        call(as(USER, post("/admin/mobile/article/updateComment")), "commentId", others.toString(), "content", "改")
            .andExpect(jsonPath("$.success").value(false));
        call(as(USER, post("/admin/mobile/article/deleteCommentById")), "commentId", others.toString())
            .andExpect(jsonPath("$.success").value(false));
        assertThat(commentService.findById(others).getContent()).isEqualTo("批");
        // This request carries tenantId and userId as parameters instead of going through as().
        // The file is not an attachment, so the answer is 404.
        call(get("/admin/mobile/article/downloadAtt"), "name", "o.txt", "path", store("别的文件"), "tenantId", TENANT,
            "userId", USER).andExpect(status().isNotFound());

        // A second site is created through the site form as MANAGER. A comment on an article there
        // is expected to be stored with that site, not site 1.
        call(as(MANAGER, post("/vue/sites/saveSite")), "name", "移动二站", "domain", "mobile2.test");
        Site site = siteService.findByDomain("mobile2.test", false);
        Channel other = new Channel();
        other.setName("二站栏目");
        other.setPath("site2news");
        other = channelService.save(other, new ChannelExt(), site, null, null);
        Article second = new Article();
        second.setTitle("二站文档");
        second = articleService.save(second, null, null, site, USER, other, null, 2);
        String onSecond = call(as(USER, post("/admin/mobile/article/saveComment")), "docId", second.getId().toString(),
            "level", "1", "content", "二站评论").andReturn().getResponse().getContentAsString(UTF_8);
        assertThat(commentService.findById(JsonPath.read(onSecond, "$.id")).getSite().getId()).isEqualTo(site.getId());

        // A collection is saved, listed for USER, and deleted by the id returned from the save,
        // after which it no longer appears.
        String collection = call(as(USER, post("/admin/mobile/article/saveCollection")), "url", "/comment7/" + id, "title",
            "收藏七").andReturn().getResponse().getContentAsString(UTF_8);
        call(as(USER, get("/admin/mobile/article/getCollectionByUserId"))).andExpect(jsonPath("$[*].articleTitle", hasItem("收藏七")));
        call(as(USER, post("/admin/mobile/article/deleteCollections")), "ids", JsonPath.read(collection, "$.id").toString());
        call(as(USER, get("/admin/mobile/article/getCollectionByUserId"))).andExpect(jsonPath("$[*].articleTitle", not(hasItem("收藏七"))));

        call(as(USER, get("/mobile/channel/getShowChannel"))).andExpect(jsonPath("$.length()").value(7));
        // The channel's list entry carries the title and the picture path given by article().
        call(as(USER, get("/mobile/channel/getList")), "chnlId", channel.getId().toString(), "page", "1", "rows", "10")
            .andExpect(jsonPath("$[0].title").value("可评论文档")).andExpect(jsonPath("$[0].imgUrl").value("/img/可评论文档.png"));
    }

    /**
     * The grant chain runs from resource "res-browse7", which is the channel's customID, through a
     * BROWSE permission for role-browse7 to a mapping of USER onto that role. USER's channel list
     * is then exactly browse7, while MANAGER's lacks it. finally removes the three rows in reverse
     * order, so the grant does not reach other tests.
     */
    @Test
    void mobileChannelListHoldsTheChannelsThePersonMayBrowse() throws Exception {
        channel("可浏览栏目七", "browse7", "res-browse7", null);
        ACResource resource = new ACResource();
        resource.setId("res-browse7");
        resource.setName("可浏览栏目七");
        resourceRepository.save(resource);
        ACRolePermission permission = new ACRolePermission();
        permission.setId("perm-browse7");
        permission.setRoleNodeID("role-browse7");
        permission.setResourceID("res-browse7");
        permission.setCode("BROWSE");
        permissionRepository.save(permission);
        ACPersonRoleMapping mapping = new ACPersonRoleMapping();
        mapping.setId("map-browse7");
        mapping.setPersonID(USER);
        mapping.setRoleID("role-browse7");
        roleMappingRepository.save(mapping);
        try {
            call(as(USER, get("/mobile/channel/getChannelList"))).andExpect(jsonPath("$.data[*].path", contains("browse7")));
            call(as(MANAGER, get("/mobile/channel/getChannelList"))).andExpect(jsonPath("$.data[*].path", not(hasItem("browse7"))));
        } finally {
            roleMappingRepository.delete(mapping);
            permissionRepository.delete(permission);
            resourceRepository.delete(resource);
        }
    }
}
