/*
 * Exercises the CMS back office's channel, article and comment endpoints, mostly by posting as
 * MANAGER through call, or as another person through callAs. Results are checked both in the JSON
 * replies and through the injected services. Tests build their data with three helpers: model
 * finds or creates one shared document model; channel saves a channel bound to that model and
 * returns its id, looked up by path in site 1; article saves a document in a channel and returns
 * its id, looked up by title. Channel paths differ between tests, except deptNotice, which is
 * reused if present. One test switches a flag in the shared Y9ConfigurationProperties and restores
 * it in a finally block.
 */
package net.garvolor.controller;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.jayway.jsonpath.JsonPath;

import net.garvolor.ApplicationTestBase;
import net.garvolor.entity.cms.doccenter.Article;
import net.garvolor.entity.cms.extrafunc.Comment;
import net.garvolor.service.datacenter.ArticleService;
import net.garvolor.service.datacenter.ArticleTagService;
import net.garvolor.service.datacenter.ChannelService;
import net.garvolor.service.datacenter.SiteService;
import net.garvolor.service.extrafunc.CommentService;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;
import net.garvolor.y9public.entity.App;
import net.garvolor.y9public.service.AppService;

/** The CMS back office's channels, articles and comments (/vue/channel, /vue/article, /vue/comment). */
class CmsChannelArticleCommentTest extends ApplicationTestBase {

    @Autowired
    private ChannelService channelService;

    @Autowired
    private ArticleService articleService;

    @Autowired
    private ArticleTagService articleTagService;

    @Autowired
    private CommentService commentService;

    @Autowired
    private SiteService siteService;

    @Autowired
    private AppService appService;

    /**
     * Shared application configuration; a change here is seen by every later request until it is
     * set back.
     */
    @Autowired
    private Y9ConfigurationProperties y9conf;

    /**
     * Posts to url as the given person, adding params as name/value pairs; a repeated name such as
     * "ids" sends several values.
     */
    private ResultActions callAs(String person, String url, String... params) throws Exception {
        MockHttpServletRequestBuilder request = as(person, post(url));
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return mockMvc.perform(request);
    }

    private ResultActions call(String url, String... params) throws Exception {
        return callAs(MANAGER, url, params);
    }

    /**
     * Reads the UTF-8 reply body with JsonPath. Filter paths yield a list and definite paths the
     * value itself, and the caller's T must match.
     */
    private <T> T read(ResultActions result, String path) throws Exception {
        return JsonPath.read(result.andReturn().getResponse().getContentAsString(UTF_8), path);
    }

    /**
     * Looks the shared model up by name and saves it only when the list has no match, so every
     * test and every call reuses one model. Each call costs one or two list requests.
     */
    private String model() throws Exception {
        String path = "$.data[?(@.name=='栏目文档模型')].id";
        List<Integer> ids = read(call("/vue/model/getModelList"), path);
        if (ids.isEmpty()) {
            call("/vue/model/save", "name", "栏目文档模型");
            ids = read(call("/vue/model/getModelList"), path);
        }
        return ids.get(0).toString();
    }

    /** Saves a channel (below parent when given) with the path and gives its id. */
    private String channel(String parent, String path, String... more) throws Exception {
        // The channel name is the path plus 栏目 and its template is /doc/<path>.html. Later
        // assertions rely on this, for example the app name c6pub栏目.
        String[] params = {"parentId", parent, "name", path + "栏目", "path", path, "modelIds", model(), "tplDocs",
            "/doc/" + path + ".html"};
        // more is appended after the fixed params, so a name repeated there is sent as a second
        // value rather than in place of the first.
        String[] all = new String[params.length + more.length];
        System.arraycopy(params, 0, all, 0, params.length);
        System.arraycopy(more, 0, all, params.length, more.length);
        call("/vue/channel/saveChannel", all).andExpect(jsonPath("$.success").value(true));
        // The reply is checked only for success, and the id is read through ChannelService by path
        // in site 1, so each path must belong to one channel.
        return channelService.findByPath(path, 1).getId().toString();
    }

    /** Saves an article in the channel as the person and gives its id. */
    private String article(String person, String channel, String title, String... more) throws Exception {
        String[] params = {"channelId", channel, "modelId", model(), "title", title, "txt", "正文"};
        String[] all = new String[params.length + more.length];
        System.arraycopy(params, 0, all, 0, params.length);
        System.arraycopy(more, 0, all, params.length, more.length);
        callAs(person, "/vue/article/saveArticle", all).andExpect(jsonPath("$.success").value(true));
        // The id is taken from the channel's articles by exact title. If one channel holds two
        // equal titles, whichever comes first is returned.
        return articleService.listByChnlId(Integer.valueOf(channel)).stream().filter(a -> title.equals(a.getTitle()))
            .findFirst().get().getId().toString();
    }

    @Test
    void channelsAreSavedReadUpdatedOrderedAndGivenTemplates() throws Exception {
        // txtValue and title are extra fields: the first lands in the channel's text, the second
        // in its ext.
        String top = channel(null, "c6top", "txtValue", "栏目文字", "title", "栏目标题");
        String child = channel(top, "c6child");
        assertThat(channelService.findById(Integer.valueOf(top)).getTxt().getTxtval()).isEqualTo("栏目文字");

        // The top channel is marked hasChild in the root tree, and the tree below top lists the
        // child.
        call("/vue/channel/getTree").andExpect(jsonPath("$.data[?(@.path=='c6top')].hasChild").value(true));
        call("/vue/channel/getTree", "parentId", top).andExpect(jsonPath("$.data[0].id").value(Integer.valueOf(child)))
            .andExpect(jsonPath("$.data[0].parentId").value(top));
        call("/vue/channel/getChannelById", "id", top).andExpect(jsonPath("$.data.ext.title").value("栏目标题"));
        call("/vue/channel/findByPathForTag", "path", "c6child").andExpect(jsonPath("$.data.id").value(Integer.valueOf(child)));
        call("/vue/channel/getChnlModeId", "chnlId", child).andExpect(jsonPath("$.data.modelIds[0]").value(Integer.valueOf(model())));
        call("/vue/channel/pageChannelList", "parentId", top, "page", "1", "size", "10")
            .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].path").value("c6child"));

        call("/vue/channel/updateChannel", "id", child, "name", "改名栏目", "path", "c6child", "parentId", top, "modelIds",
            model(), "tplDocs", "/doc/a.html").andExpect(jsonPath("$.success").value(true));
        // updatePriority sets 3 for the listed ids. updateTpls replaces the channel's templates,
        // so exactly one template, /doc/b.html, is left.
        call("/vue/channel/updatePriority", "ids", child, "priority", "3").andExpect(jsonPath("$.success").value(true));
        call("/vue/channel/updateTpls", "channelId", child, "modelIds", model(), "tplDocs", "/doc/b.html")
            .andExpect(jsonPath("$.success").value(true));
        call("/vue/channel/getChannelById", "id", child).andExpect(jsonPath("$.data.name").value("改名栏目"))
            .andExpect(jsonPath("$.data.priority").value(3)).andExpect(jsonPath("$.data.parentId").value(Integer.valueOf(top)));
        assertThat(channelService.findById(Integer.valueOf(child)).getTpls()).singleElement()
            .satisfies(tpl -> assertThat(tpl.getTplDoc()).isEqualTo("/doc/b.html"));

        // A channel without models or templates can still be saved and updated.
        call("/vue/channel/saveChannel", "name", "无模板栏目", "path", "c6notpl").andExpect(jsonPath("$.success").value(true));
        call("/vue/channel/updateChannel", "id", channelService.findByPath("c6notpl", 1).getId().toString(), "name", "无模板栏目",
            "path", "c6notpl").andExpect(jsonPath("$.success").value(true));
    }

    @Test
    void aPublishedChannelIsAnAppOfTheCmsOnce() throws Exception {
        String id = channel(null, "c6pub");
        // Publishing registers the channel as an app under system-cms, with the channel's name and
        // its path as custom id. Publishing again answers with the message 该栏目已注册！ and the same
        // custom id.
        String customId = read(call("/vue/channel/publishSystemAdpp", "channelId", id), "$.data.customID");
        App app = appService.getAppById(customId);
        assertThat(app.getSystemId()).isEqualTo("system-cms");
        assertThat(app.getName()).isEqualTo("c6pub栏目");
        assertThat(app.getCustomId()).isEqualTo("c6pub");

        call("/vue/channel/publishSystemAdpp", "channelId", id).andExpect(jsonPath("$.msg").value("该栏目已注册！"))
            .andExpect(jsonPath("$.data.customID").value(customId));
    }

    @Test
    void aChannelPublishedAsAnAppReachesThePersonGrantedIt() throws Exception {
        String app = read(call("/vue/channel/publishSystemAdpp", "channelId", channel(null, "c6granted")), "$.data.customID");
        // Builds a role tree in which USER is mapped to a role holding ADMIN on the app. Both sync
        // endpoints are then run so the grant reaches USER's resources.
        String root = read(call("/api/rest/roleNode/saveOrUpdate", "name", "栏目角色", "type", "systemNode"), "$.data.id");
        String role = read(call("/api/rest/roleNode/saveOrUpdate", "name", "栏目管理员", "parentID", root, "type", "role"), "$.data.id");
        call("/api/rest/roleNodeMapping/addOrgUnits", "roleNodeID", role, "orgUnitIDs", USER);
        call("/api/rest/rolePermission/saveOrUpdate", "roleNodeID", role, "resourceID", app, "code", "ADMIN");
        call("/sync/user/event");
        call("/syncs/syncPersonResource/" + TENANT);
        // The tree reply is recorded here and asserted only after the role tree is removed and
        // resources are synced again, so the grant is cleaned up even when the assertion fails.
        ResultActions tree = callAs(USER, "/vue/channel/getTree");
        call("/api/rest/roleNode/remove", "roleNodeID", root);
        call("/syncs/syncPersonResource/" + TENANT);
        tree.andExpect(jsonPath("$.data[*].path", hasItem("c6granted")));
    }

    @Test
    void aPathIsTakenWhenAnotherChannelHasIt() throws Exception {
        String id = channel(null, "c6path");
        // data true means another channel holds the path. A free path gives false, passing the
        // owner as chnlId gives false, and an id of -1 gives true.
        call("/vue/channel/checkChannelPath", "path", "c6free").andExpect(jsonPath("$.data").value(false));
        call("/vue/channel/checkChannelPath", "path", "c6path").andExpect(jsonPath("$.data").value(true));
        call("/vue/channel/checkChannelPath", "path", "c6path", "chnlId", id).andExpect(jsonPath("$.data").value(false));
        call("/vue/channel/checkChannelPath", "path", "c6path", "chnlId", "-1").andExpect(jsonPath("$.data").value(true));
    }

    @Test
    void aChannelGoesWithOrWithoutItsChildrenButNotWithDocuments() throws Exception {
        String gone = channel(null, "c6gone");
        String goneChild = channel(gone, "c6gonechild");
        String goneSecond = channel(gone, "c6gonesecond");
        // With del true, the children are removed along with the channel.
        call("/vue/channel/deleteChannelByChnlId", "chnlId", gone, "del", "true").andExpect(jsonPath("$.success").value(true));
        assertThat(channelService.findById(Integer.valueOf(goneChild))).isNull();
        assertThat(channelService.findById(Integer.valueOf(goneSecond))).isNull();

        String left = channel(null, "c6left");
        String moved = channel(left, "c6moved");
        String movedChild = channel(moved, "c6movedchild");
        String target = channel(null, "c6target");
        // With del false and cid given, the channel goes but its child moves under target. The
        // grandchild's number is rebuilt as the id chain with a trailing dash: ids 10, 11 and 12
        // give "10-11-12-".
        call("/vue/channel/deleteChannelByChnlId", "chnlId", left, "del", "false", "cid", target);
        assertThat(channelService.findById(Integer.valueOf(left))).isNull();
        assertThat(channelService.findById(Integer.valueOf(moved)).getParentId()).isEqualTo(Integer.valueOf(target));
        assertThat(channelService.findById(Integer.valueOf(movedChild)).getNumber())
            .isEqualTo(target + "-" + moved + "-" + movedChild + "-");

        // Once target holds a document, both delete endpoints refuse it. Deleting moved, which has
        // no documents, succeeds and leaves target in place.
        article(MANAGER, target, "栏目里的文档");
        call("/vue/channel/deleteChannels", "ids", target).andExpect(jsonPath("$.success").value(false))
            .andExpect(jsonPath("$.msg").value("请先清空文档再删除栏目!"));
        call("/vue/channel/deleteChannelByChnlId", "chnlId", target).andExpect(jsonPath("$.success").value(false));
        call("/vue/channel/deleteChannels", "ids", moved).andExpect(jsonPath("$.success").value(true));
        assertThat(channelService.findById(Integer.valueOf(target))).isNotNull();
    }

    @Test
    void anArticlePassesThroughReviewAndTheRecycleBin() throws Exception {
        String channel = channel(null, "c6review");
        String id = article(MANAGER, channel, "审核文档");
        String other = article(MANAGER, channel, "留下的文档");
        String status = "$.data.status";
        // Status path: save gives DRAFT; checked gives CHECKED and records MANAGER as checker;
        // un_check gives REJECT; recoverArticle returns it to DRAFT.
        call("/vue/article/getArticleById", "id", id).andExpect(jsonPath(status).value((int)Article.DRAFT));
        call("/vue/article/checked", "ids", id).andExpect(jsonPath("$.success").value(true));
        call("/vue/article/getArticleById", "id", id).andExpect(jsonPath(status).value((int)Article.CHECKED))
            .andExpect(jsonPath("$.data.checkUserId").value(MANAGER));
        call("/vue/article/un_check", "ids", id);
        call("/vue/article/getArticleById", "id", id).andExpect(jsonPath(status).value((int)Article.REJECT));
        call("/vue/article/recoverArticle", "ids", id);
        call("/vue/article/getArticleById", "id", id).andExpect(jsonPath(status).value((int)Article.DRAFT));

        call("/vue/article/checked", "ids", id);
        // cycleArticle puts the checked article in the recycle bin, and reductArticle brings it
        // back with its CHECKED status.
        call("/vue/article/cycleArticle", "ids", id);
        call("/vue/article/getArticleById", "id", id).andExpect(jsonPath(status).value((int)Article.RECYCLE));
        call("/vue/article/reductArticle", "ids", id);
        call("/vue/article/getArticleById", "id", id).andExpect(jsonPath(status).value((int)Article.CHECKED));

        String second = article(MANAGER, channel, "再回收的文档");
        call("/vue/article/cycleArticle", "ids", id, "ids", second);
        String elsewhere = article(MANAGER, channel(null, "c6bin"), "别处回收的文档");
        call("/vue/article/cycleArticle", "ids", elsewhere);
        // empty clears only the recycled articles of the given channel, here id and second. The
        // recycled article in c6bin and the unrecycled one in this channel both survive.
        call("/vue/article/empty", "chnlId", channel).andExpect(jsonPath("$.data.count").value(2));
        assertThat(articleService.findById(Integer.valueOf(id))).isNull();
        assertThat(articleService.findById(Integer.valueOf(second))).isNull();
        assertThat(articleService.findById(Integer.valueOf(elsewhere))).isNotNull();
        // deleteArticle removes articles outright, whether recycled or not.
        call("/vue/article/deleteArticle", "ids", other, "ids", elsewhere).andExpect(jsonPath("$.success").value(true));
        assertThat(articleService.findById(Integer.valueOf(other))).isNull();
        assertThat(articleService.findById(Integer.valueOf(elsewhere))).isNull();
    }

    @Test
    void flagsFilesAndUpdatesOfAnArticle() throws Exception {
        String channel = channel(null, "c6flags");
        // The extra params attach one file, one picture and one video, which
        // getArticleAttrInfoById lists later.
        String id = article(MANAGER, channel, "带附件的文档", "attPaths", "/f/a.doc", "attNames", "a.doc", "imgPaths",
            "/p/a.jpg", "imgDescs", "图", "thumbs", "false", "imgStyles", "s", "videoPath", "/v/a.mp4",
            "videofileStoreId", "v1", "videoNames", "a.mp4");
        // setTop and setRecommend take the article under articleGuid, given here as the numeric
        // id.
        call("/vue/article/setTop", "articleGuid", id);
        call("/vue/article/setRecommend", "articleGuid", id);
        call("/vue/article/getArticleById", "id", id).andExpect(jsonPath("$.data.top").value(true))
            .andExpect(jsonPath("$.data.recommend").value(true));
        call("/vue/article/removetop", "articleGuid", id);
        call("/vue/article/removeRecommend", "articleGuid", id);
        call("/vue/article/getArticleById", "id", id).andExpect(jsonPath("$.data.top").value(false))
            .andExpect(jsonPath("$.data.recommend").value(false));

        call("/vue/article/getArticleAttrInfoById", "id", id).andExpect(jsonPath("$.data.atts[0].name").value("a.doc"))
            .andExpect(jsonPath("$.data.pics[0].imgPath").value("/p/a.jpg"))
            .andExpect(jsonPath("$.data.videos[0].fileStoreId").value("v1"));
        // Files and pictures are removed by path and videos by fileStoreId, which leaves all three
        // lists empty.
        call("/vue/article/deleteFile", "articleId", id, "path", "/f/a.doc");
        call("/vue/article/deletePics", "articleId", id, "path", "/p/a.jpg");
        call("/vue/article/deleteVideos", "articleId", id, "fileStoreId", "v1");
        call("/vue/article/getArticleAttrInfoById", "id", id).andExpect(jsonPath("$.data.atts.length()").value(0))
            .andExpect(jsonPath("$.data.pics.length()").value(0)).andExpect(jsonPath("$.data.videos.length()").value(0));

        // updateDoc is sent with channelId alongside the new title and text, and ArticleService
        // then shows both stored.
        call("/vue/article/updateDoc", "id", id, "title", "改过的文档", "txt", "新正文", "channelId", channel)
            .andExpect(jsonPath("$.success").value(true));
        Article article = articleService.findById(Integer.valueOf(id));
        assertThat(article.getTitle()).isEqualTo("改过的文档");
        assertThat(article.getTxtValue()).isEqualTo("新正文");
    }

    @Test
    void theInfoListFiltersByPermissionTagAndBureau() throws Exception {
        String channel = channel(null, "c6list");
        String mine = article(USER, channel, "用户的文档");
        String managers = article(MANAGER, channel, "管理员的文档", "tagStr", "要闻,应急");
        String rows = "$.rows[*].id";
        // USER sees only the article it wrote. MANAGER sees both, and each row carries its
        // channel's name.
        callAs(USER, "/vue/article/getInfoList", "channelId", channel, "page", "1", "rows", "10")
            .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].id").value(Integer.valueOf(mine)));
        call("/vue/article/getInfoList", "channelId", channel, "page", "1", "rows", "10")
            .andExpect(jsonPath("$.total").value(2)).andExpect(jsonPath("$.rows[0].channelName").value("c6list栏目"));
        // tagStr is split on commas into two tags, and filtering by 要闻 finds only the manager's
        // article.
        call("/vue/article/getInfoList", "channelId", channel, "tagname", "要闻", "page", "1", "rows", "10")
            .andExpect(jsonPath(rows, hasItem(Integer.valueOf(managers)))).andExpect(jsonPath("$.total").value(1));
        assertThat(articleTagService.getTagCountsByArticleId(Integer.valueOf(managers))).hasSize(2);
        // updateDoc with tagStr 应急 replaces the tag set. 要闻 then finds nothing, and the channel's
        // counts hold only 应急 with 1.
        call("/vue/article/updateDoc", "id", managers, "tagStr", "应急", "channelId", channel);
        call("/vue/article/getInfoList", "channelId", channel, "tagname", "要闻", "page", "1", "rows", "10")
            .andExpect(jsonPath("$.total").value(0));
        assertThat(articleTagService.getTagCountsByChannelId(Integer.valueOf(channel)))
            .containsExactly(Map.of("tagName", "应急", "count", 1L));

        // The deptNotice channel is reused when site 1 already has one; otherwise it is created.
        String notices = channelService.findByPath("deptNotice", 1) != null
            ? channelService.findByPath("deptNotice", 1).getId().toString() : channel(null, "deptNotice");
        String bureau = article(MANAGER, notices, "局里的公告", "bureauGUID", "dept1");
        String otherBureau = article(MANAGER, notices, "别局的公告", "bureauGUID", "deptX");
        // In deptNotice, USER sees the article with bureauGUID dept1 but not the deptX one, while
        // MANAGER's list leaves out the dept1 article.
        callAs(USER, "/vue/article/getInfoList", "channelId", notices, "page", "1", "rows", "10")
            .andExpect(jsonPath(rows, hasItem(Integer.valueOf(bureau))))
            .andExpect(jsonPath(rows, not(hasItem(Integer.valueOf(otherBureau)))));
        call("/vue/article/getInfoList", "channelId", notices, "page", "1", "rows", "10")
            .andExpect(jsonPath(rows, not(hasItem(Integer.valueOf(bureau)))));
    }

    @Test
    void savedWithThePushCopiedAndMoved() throws Exception {
        String from = channel(null, "c6from");
        String to = channel(null, "c6to");
        // The switch is on only while the article is saved. finally turns it off even if the save
        // fails, so later requests and tests run with it off.
        y9conf.getApp().getCms().setDataCenterSwitch(true);
        String id;
        try {
            id = article(MANAGER, from, "推送的文档", "imgPaths", "/p/b.jpg", "thumbs", "false", "tagStr", "防汛");
        } finally {
            y9conf.getApp().getCms().setDataCenterSwitch(false);
        }
        // The list row shows the article's first image path as img.
        call("/vue/article/getInfoList", "channelId", from, "page", "1", "rows", "10")
            .andExpect(jsonPath("$.rows[0].img").value("/p/b.jpg"));

        // copytest makes a new article in to, with its own id and the same text, and the original
        // keeps its picture.
        call("/vue/article/copytest", "id", id, "channelId", to).andExpect(jsonPath("$.success").value(true));
        List<Integer> copies = read(call("/vue/article/getInfoList", "channelId", to, "page", "1", "rows", "10"), "$.rows[*].id");
        assertThat(copies).hasSize(1).doesNotContain(Integer.valueOf(id));
        assertThat(articleService.findById(copies.get(0)).getTxtValue()).isEqualTo("正文");
        call("/vue/article/getArticleAttrInfoById", "id", id).andExpect(jsonPath("$.data.pics[0].imgPath").value("/p/b.jpg"));

        // moveDocs changes the article's channel and its tag moves with it, so the tag filter
        // finds it in to and no longer in from.
        call("/vue/article/moveDocs", "ids", id, "chnId", to).andExpect(jsonPath("$.success").value(true));
        assertThat(articleService.findById(Integer.valueOf(id)).getChannelId()).isEqualTo(Integer.valueOf(to));
        call("/vue/article/getInfoList", "channelId", to, "tagname", "防汛", "page", "1", "rows", "10")
            .andExpect(jsonPath("$.rows[*].id", hasItem(Integer.valueOf(id))));
        call("/vue/article/getInfoList", "channelId", from, "tagname", "防汛", "page", "1", "rows", "10")
            .andExpect(jsonPath("$.total").value(0));
        // moveDoc moves the articles of chnlId that use the listed models into moveChnlIds and
        // reports the count. Model -1 matches none; the shared model matches both articles now in
        // to, the moved one and the copy.
        call("/vue/article/moveDoc", "chnlId", to, "modelIds", "-1", "moveChnlIds", from)
            .andExpect(jsonPath("$.data.count").value(0));
        call("/vue/article/moveDoc", "chnlId", to, "modelIds", model(), "moveChnlIds", from)
            .andExpect(jsonPath("$.data.count").value(2));
        // Both articles are back in from, and to is empty, under the tag filter too.
        call("/vue/article/getInfoList", "channelId", from, "page", "1", "rows", "10").andExpect(jsonPath("$.total").value(2));
        call("/vue/article/getInfoList", "channelId", to, "page", "1", "rows", "10").andExpect(jsonPath("$.total").value(0));
        call("/vue/article/getInfoList", "channelId", to, "tagname", "防汛", "page", "1", "rows", "10")
            .andExpect(jsonPath("$.total").value(0));
    }

    @Test
    void sensitiveWordsAndTitleTags() throws Exception {
        call("/vue/sensitivity/saveSensitivity", "search", "禁词甲", "replacement", "**");
        // checkkey answers success true with the sensitive word it found as data, and success
        // false for text without one.
        call("/vue/article/checkkey", "txt", "一段含禁词甲的话").andExpect(jsonPath("$.success").value(true))
            .andExpect(jsonPath("$.data").value("禁词甲"));
        call("/vue/article/checkkey", "txt", "干净的话").andExpect(jsonPath("$.success").value(false));
        // getTitleTags is expected to return these two tags for this title, joined by a comma.
        call("/vue/article/getTitleTags", "title", "中华人民共和国成立了").andExpect(jsonPath("$.data").value("中华人民共和国,立了"));
    }

    @Test
    void commentsAreListedCheckedUpdatedAndDeleted() throws Exception {
        Article doc = articleService.findById(Integer.valueOf(article(MANAGER, channel(null, "c6comment"), "被评论的文档")));
        // Comments are saved through CommentService at level 2, the reply with first's id as its
        // parent, so the list holds three.
        Comment first = commentService.saveComment("第一条", 2, "127.0.0.1", null, doc, USER, siteService.findById(1));
        Comment reply = commentService.saveComment("回复", 2, "127.0.0.1", first.getId(), doc, USER, siteService.findById(1));
        Comment second = commentService.saveComment("第二条", 2, "127.0.0.1", null, doc, USER, siteService.findById(1));
        String a = first.getId().toString();
        String b = second.getId().toString();

        call("/vue/comment/getCommentList", "docId", doc.getId().toString(), "page", "1", "rows", "10")
            .andExpect(jsonPath("$.total").value(3));
        // Checking first and second leaves only the reply unchecked.
        call("/vue/comment/checkComment", "ids", a, "ids", b).andExpect(jsonPath("$.data").value(true));
        call("/vue/comment/getCommentList", "docId", doc.getId().toString(), "checked", "false", "page", "1", "rows", "10")
            .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].id").value(reply.getId()));
        // updateComment sets level and content, and checked stays true.
        call("/vue/comment/updateComment", "id", a, "level", "1", "content", "改过的评论").andExpect(jsonPath("$.data").value(true));
        call("/vue/comment/findById", "id", a).andExpect(jsonPath("$.data.content").value("改过的评论"))
            .andExpect(jsonPath("$.data.level").value(1)).andExpect(jsonPath("$.data.checked").value(true));

        // Deleting a comment by id also removes its reply.
        call("/vue/comment/deleteCommentbyid", "id", a).andExpect(jsonPath("$.data").value(true));
        assertThat(commentService.findById(reply.getId())).isNull();
        call("/vue/comment/deleteComment", "ids", b).andExpect(jsonPath("$.data").value(true));
        call("/vue/comment/findById", "id", b).andExpect(jsonPath("$.data").doesNotExist());
    }
}
