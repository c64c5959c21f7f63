/*
 * Drives the back-office through MockMvc as the manager or the plain user, checking what each page
 * renders and reading back through the services what each action stored. The helpers build on each
 * other: call makes a signed-in POST from name/value pairs, json pulls one value out of a JSON
 * reply, and channel uses both to make a model and a channel tied to it. All tests share one
 * context and database, so each test uses its own channel paths and names.
 */
package net.garvolor.controller;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.jayway.jsonpath.JsonPath;

import net.garvolor.ApplicationTestBase;
import net.garvolor.entity.cms.doccenter.Article;
import net.garvolor.entity.cms.doccenter.Channel;
import net.garvolor.service.datacenter.ArticleService;
import net.garvolor.service.datacenter.ChannelService;
import net.garvolor.service.datacenter.SiteService;
import net.garvolor.service.sysmgr.WebSiteService;

/** The CMS back-office pages (/admin/*): each page opens from its template, and the actions behind them. */
class CmsAdminPagesTest extends ApplicationTestBase {

    @Autowired
    private ChannelService channelService;

    @Autowired
    private ArticleService articleService;

    @Autowired
    private SiteService siteService;

    @Autowired
    private WebSiteService webSiteService;

    /**
     * Root of the generated static pages; the static-build check reads the built page from below
     * it.
     */
    @Value("${y9.staticPage.dir}")
    private String staticDir;

    /**
     * params alternate name and value: call(MANAGER, "/x", "id", "5") posts id=5, and an odd count
     * throws ArrayIndexOutOfBoundsException on the last name. Every call is a POST, even for pages
     * that only render a view.
     */
    private ResultActions call(String person, String url, String... params) throws Exception {
        MockHttpServletRequestBuilder request = as(person, post(url));
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return mockMvc.perform(request);
    }

    private String json(ResultActions result, String path) throws Exception {
        Object found = JsonPath.read(result.andReturn().getResponse().getContentAsString(UTF_8), path);
        // A filter expression such as $.rows[?(@.name=='x')].id yields a list, of which only the
        // first match is kept, and an empty list throws. String.valueOf turns numbers and booleans
        // into text, e.g. 12 becomes "12" and true becomes "true".
        return String.valueOf(found instanceof List ? ((List<?>)found).get(0) : found);
    }

    /** A new channel of site 1 with the model 1 (a model of the default fields), by the manager. */
    private Channel channel(String path, String... more) throws Exception {
        // The model's name carries the path, so the lookup below finds only this model as long as
        // each test picks a different path.
        String model = json(call(MANAGER, "/vue/model/save", "name", "模型" + path), "$.success");
        assertThat(model).isEqualTo("true");
        // The save reply carries no id, so the id is found again by name in the model list.
        String modelId = json(call(MANAGER, "/vue/model/getModelList"), "$.data[?(@.name=='模型" + path + "')].id");
        // articleTypeIds uses a full-width comma, which the channel test expects stored as 1,2;
        // the tpl_ key is named after the model id and sets that model's article template.
        String[] params = {"name", "办公室" + path, "path", path, "articleTypeIds", "1，2", "modelIds", modelId,
            "tpl_" + modelId, "/doc/news.html", "tplChannel", "/doc/channel/默认栏目页.html"};
        // Extra pairs go after the fixed ones: the 12 fixed entries plus "tag", "办公室" make 14.
        String[] all = Arrays.copyOf(params, params.length + more.length);
        System.arraycopy(more, 0, all, params.length, more.length);
        call(MANAGER, "/admin/channel/o_save.do", all).andExpect(jsonPath("$.success").value(true));
        // Read back from site 1 by path, so the caller gets the stored channel with its id and
        // model list.
        return channelService.findByPath(path, 1);
    }

    @Test
    void homeRedirectsAndOpensWithSiteAndUser() throws Exception {
        // Plain /admin only redirects; the index page shows the default site's name and, for the
        // manager, the system-management text.
        mockMvc.perform(as(MANAGER, get("/admin"))).andExpect(redirectedUrl("/admin/index"));
        mockMvc.perform(as(MANAGER, get("/admin/index"))).andExpect(view().name("index/index"))
            .andExpect(content().string(containsString("默认站点"))).andExpect(content().string(containsString("有系统管理权限")));
        // The welcome and to-do pages open for the plain user as well.
        mockMvc.perform(as(USER, get("/admin/Welcome.do"))).andExpect(content().string(containsString("欢迎")));
        mockMvc.perform(as(USER, get("/admin/todoIndex"))).andExpect(view().name("main/main"));
    }

    @Test
    void channelIsSavedCheckedEditedBuiltStaticAndDeleted() throws Exception {
        Channel channel = channel("cpages", "tag", "办公室");
        String id = channel.getId().toString();
        // The full-width comma sent by channel comes back as an ASCII comma.
        assertThat(channel.getArticleTypeIds()).isEqualTo("1,2");
        assertThat(channel.getModelList()).hasSize(1);

        // Without chnlId a path already taken counts as not free; with the channel's own id it may
        // keep its path while being edited; an unused path is free.
        call(MANAGER, "/admin/channel/checkChannelPath.do", "path", "cpages").andExpect(jsonPath("$.success").value(false));
        call(MANAGER, "/admin/channel/checkChannelPath.do", "path", "cpages", "chnlId", id)
            .andExpect(jsonPath("$.success").value(true));
        call(MANAGER, "/admin/channel/checkChannelPath.do", "path", "cpages-new").andExpect(jsonPath("$.success").value(true));

        call(MANAGER, "/admin/channel/editChannel", "id", id).andExpect(view().name("docCenter/channel/editChannel"))
            .andExpect(content().string(containsString("value=\"cpages\"")));
        call(USER, "/admin/channel/addChannel", "parentId", id).andExpect(content().string(containsString("办公室")));
        call(MANAGER, "/admin/channel/getChannelList.do", "page", "1", "rows", "50")
            .andExpect(jsonPath("$.rows[*].name", hasItem("办公室cpages")));
        // The tree marks the channel as having no children, since addChannel above only renders a
        // form and saves nothing.
        call(USER, "/admin/channel/getTree").andExpect(jsonPath("$[?(@.id==" + id + ")].isParent", hasItem("false")));
        call(MANAGER, "/admin/channel/o_update.do", "id", id, "name", "办公室cpages改", "path", "cpages", "modelIds",
            channel.getModelList().get(0).getId().toString()).andExpect(jsonPath("$.success").value(true));
        call(MANAGER, "/admin/channel/o_priority.do", "id", id, "priority", "3").andExpect(jsonPath("$.success").value(true));
        assertThat(channelService.findById(channel.getId())).extracting(Channel::getName, Channel::getPriority)
            .containsExactly("办公室cpages改", 3);

        // Building the channel statically writes www/<path>/index.html under the static folder,
        // and the page shows the renamed title.
        call(MANAGER, "/admin/channel/o_static.do", "chnlId", id).andExpect(jsonPath("$.success").value(true));
        Path page = Paths.get(staticDir, "www", "cpages", "index.html");
        assertThat(Files.readString(page)).contains("<h1>办公室cpages改</h1>");

        call(MANAGER, "/admin/channel/deleteChannels", "ids", id).andExpect(jsonPath("$.success").value(true));
        // After deleteChannels the lookup by id gives null.
        assertThat(channelService.findById(channel.getId())).isNull();
    }

    @Test
    void editFormGivesAChannelItsFirstText() throws Exception {
        // Made without any text, so the update below has to create the text record rather than
        // change one.
        Channel channel = channel("txt19");
        call(MANAGER, "/admin/channel/o_update.do", "id", channel.getId().toString(), "name", "办公室txt19", "path", "txt19",
            "txtval", "公告介绍").andExpect(jsonPath("$.success").value(true));
        assertThat(channelService.findById(channel.getId()).getTxt().getTxtval()).isEqualTo("公告介绍");
    }

    @Test
    void bureauTreeListsTheChannelsTaggedWithTheBureau() throws Exception {
        // Neither save's reply is checked. The second channel's name contains 办公室 but its tag
        // doesn't, and the user's tree leaves it out, so the tree follows the tag and not the
        // name.
        call(MANAGER, "/admin/channel/o_save.do", "name", "报表十九", "path", "tree19", "tag", "办公室", "articleTypeIds", "");
        call(MANAGER, "/admin/channel/o_save.do", "name", "办公室十九", "path", "tree19b", "tag", "别局", "articleTypeIds", "");
        call(USER, "/admin/channel/getTree").andExpect(jsonPath("$[*].name", hasItem("报表十九")))
            .andExpect(jsonPath("$[*].name", not(hasItem("办公室十九"))));
    }

    @Test
    void addPagesPostTheBureauOfTheAuthor() throws Exception {
        Channel channel = channel("bureau19");
        String model = channel.getModelList().get(0).getId().toString();
        // Both add pages write dept1, USER's department, into the hidden bureauGUID field.
        for (String page : new String[] {"/admin/doc/add", "/admin/customized/addArticle"}) {
            call(USER, page, "cid", channel.getId().toString(), "modelId", model)
                .andExpect(content().string(containsString("name=\"bureauGUID\" value=\"dept1\"")));
        }
    }

    @Test
    void articleIsSavedWithFormDatesEditedReviewedCopiedAndDeleted() throws Exception {
        Channel channel = channel("apages");
        String cid = channel.getId().toString();
        String model = channel.getModelList().get(0).getId().toString();
        // The list page links to the add page with the channel's model id.
        call(MANAGER, "/admin/doc/v_list.do", "channelId", cid).andExpect(view().name("docCenter/document/list"))
            .andExpect(content().string(containsString("modelId=" + model)));
        call(USER, "/admin/doc/add", "cid", cid, "modelId", model).andExpect(content().string(containsString("发布时间")));
        // releaseDate is read as yyyy-MM-dd HH:mm:ss, attr_level goes into the attr map under
        // level, and the attachment is stored with the leading 1-0 dropped from its name, as
        // asserted below.
        call(MANAGER, "/admin/doc/o_save.do", "channelId", cid, "modelId", model, "title", "页面文档", "author", "张三",
            "releaseDate", "2021-03-04 05:06:07", "txt", "正文", "attr_level", "高", "attPaths", "1-0/f/a.txt",
            "attNames", "1-0甲.txt").andExpect(jsonPath("$.success").value(true));
        // The channel is new, so its only article is the one just saved.
        Article article = articleService.listByChnlId(channel.getId()).get(0);
        String id = article.getId().toString();
        assertThat(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(article.getReleaseDate()))
            .isEqualTo("2021-03-04 05:06:07");
        assertThat(article.getAttr()).containsEntry("level", "高");
        assertThat(article.getAtts()).extracting("name").containsExactly("甲.txt");
        // A release date that doesn't fit the format is answered with 400 and not stored.
        call(MANAGER, "/admin/doc/o_save.do", "channelId", cid, "modelId", model, "title", "坏日期", "releaseDate", "明天")
            .andExpect(status().isBadRequest());

        call(MANAGER, "/admin/doc/edit", "id", id).andExpect(content().string(containsString("value=\"页面文档\"")))
            .andExpect(content().string(containsString("2021-03-04 05:06:07")));
        // This attachment pair has no leading 1-0; deleteFile right after removes it by path,
        // which leaves no attachments.
        call(MANAGER, "/admin/doc/updateDoc", "id", id, "channelId", cid, "title", "页面文档改", "attr_level", "低",
            "attPaths", "/f/a.txt", "attNames", "甲.txt").andExpect(jsonPath("$.success").value(true));
        call(MANAGER, "/admin/doc/deleteFile", "articleId", id, "path", "/f/a.txt").andExpect(jsonPath("$.success").value(true));
        article = articleService.findById(article.getId());
        assertThat(article.getTitle()).isEqualTo("页面文档改");
        assertThat(article.getAttr()).containsEntry("level", "低");
        assertThat(article.getAtts()).isEmpty();
        call(MANAGER, "/admin/doc/getList.do", "channelId", cid, "page", "1", "rows", "10")
            .andExpect(jsonPath("$.rows[0].title").value("页面文档改"));

        // Checking moves the article to the CHECKED status.
        call(MANAGER, "/admin/doc/o_check.do", "ids[]", id).andExpect(jsonPath("$.success").value(true));
        assertThat(articleService.findById(article.getId()).getStatus()).isEqualTo(Article.CHECKED);
        Channel other = channel("apages2");
        // The copy goes into the second channel, while the article itself stays in the first until
        // o_move.
        call(MANAGER, "/admin/doc/copyDoc.do", "ids[]", id, "channelIds", other.getId().toString())
            .andExpect(jsonPath("$.success").value(true));
        // Moves the first channel's articles of the given model to the channel named by
        // chnl_<modelId>; one is moved, and it keeps its id.
        call(MANAGER, "/admin/doc/o_move.do", "chnlId", cid, "modelIds", model, "chnl_" + model, other.getId().toString())
            .andExpect(jsonPath("$.count").value(1));
        assertThat(articleService.listByChnlId(channel.getId())).isEmpty();
        assertThat(articleService.findById(article.getId()).getChannelId()).isEqualTo(other.getId());
        // containsOnly allows the copy and the moved article to both be there under the same
        // title.
        assertThat(articleService.listByChnlId(other.getId())).extracting(Article::getTitle).containsOnly("页面文档改");
        assertThat(articleService.listByChnlId(other.getId()).get(0).getAttr()).containsEntry("level", "低");

        // o_ajax_cycle on the article and then o_empty on its channel remove it, with count 1,
        // after which findById gives null.
        call(MANAGER, "/admin/doc/o_ajax_cycle.do", "ids[]", id).andExpect(jsonPath("$.success").value(true));
        call(MANAGER, "/admin/doc/o_empty.do", "chnlId", other.getId().toString()).andExpect(jsonPath("$.count").value(1));
        assertThat(articleService.findById(article.getId())).isNull();
        // Tags are drawn from a title; for this one the reply's tag contains 水务局.
        call(MANAGER, "/admin/doc/v_titletags.do", "title", "北京市水务局发布通知")
            .andExpect(jsonPath("$.tag", containsString("水务局")));
    }

    @Test
    void managerChecksRefuseOthers() throws Exception {
        // USER gets 403 from each manager-only action here, while the manager opens the same
        // config page.
        call(USER, "/admin/type/o_save.do", "name", "拒绝类型").andExpect(status().isForbidden());
        call(USER, "/admin/docConfig/index.do").andExpect(status().isForbidden());
        call(MANAGER, "/admin/docConfig/index.do").andExpect(view().name("docCenter/config/configIndex"));
        call(USER, "/admin/doc/o_ajax_delete.do", "ids[]", "1").andExpect(status().isForbidden());
    }

    @Test
    void customizedPagesCheckTheChannelPermission() throws Exception {
        // customID names a resource that doesn't exist; the manager still sees the channel, and
        // USER is shown the error/403 view rather than an HTTP 403.
        Channel channel = channel("custom", "customID", "no-such-resource");
        String cid = channel.getId().toString();
        call(MANAGER, "/admin/customized/custom").andExpect(view().name("docCenter/customized/customizedIndex"))
            .andExpect(content().string(containsString("办公室custom")));
        call(USER, "/admin/customized/custom").andExpect(view().name("error/403"));

        String model = channel.getModelList().get(0).getId().toString();
        call(MANAGER, "/admin/customized/articleIndex", "path", "custom").andExpect(content().string(containsString("modelId=" + model)));
        // The path in the address picks the channel, and isPrivate 1 is stored as true.
        call(MANAGER, "/admin/customized/saveArticle/custom", "channelId", cid, "modelId", model, "title", "定制文档",
            "isPrivate", "1").andExpect(jsonPath("$.success").value(true));
        // Without the channel permission the save answers success false rather than 403, and
        // nothing is stored, so the list below still holds only the manager's article.
        call(USER, "/admin/customized/saveArticle/custom", "channelId", cid, "modelId", model, "title", "无权文档")
            .andExpect(jsonPath("$.success").value(false));
        Article article = articleService.listByChnlId(channel.getId()).get(0);
        assertThat(article.getIsPrivate()).isTrue();
        // addtop marks the article as top.
        call(MANAGER, "/admin/customized/addtop", "articleGuid", article.getId().toString()).andExpect(jsonPath("$.success").value(true));
        assertThat(articleService.findById(article.getId()).getTop()).isTrue();
        call(MANAGER, "/admin/customized/getArticleList", "chnId", cid, "page", "1", "rows", "10")
            .andExpect(jsonPath("$.rows[0].title").value("定制文档"));
        // The edit form posts back to the update address for the channel's path.
        call(MANAGER, "/admin/customized/editArticle", "id", article.getId().toString())
            .andExpect(content().string(containsString("/admin/customized/updateArticle/custom")));
    }

    @Test
    void configPagesOpenAndSave() throws Exception {
        // The save reply carries no id, so the type's id is found again by name in the list.
        call(MANAGER, "/admin/type/o_save.do", "name", "页面类型", "orderIndex", "9").andExpect(jsonPath("$.success").value(true));
        String type = json(call(MANAGER, "/admin/type/getList.do", "page", "1", "rows", "50"), "$.rows[?(@.name=='页面类型')].id");
        call(MANAGER, "/admin/type/editPage", "id", type).andExpect(content().string(containsString("value=\"页面类型\"")));
        call(MANAGER, "/admin/keyword/o_save.do", "name", "页面关键字", "url", "/k").andExpect(jsonPath("$.success").value(true));
        call(MANAGER, "/admin/keyword/getList.do", "page", "1", "rows", "50").andExpect(jsonPath("$.rows[*].name", hasItem("页面关键字")));
        call(MANAGER, "/admin/sensitivity/editPage").andExpect(view().name("docCenter/config/sensitivity/edit"));
        call(MANAGER, "/admin/sensitivity/o_save.do", "search", "坏词", "replacement", "**").andExpect(jsonPath("$.success").value(true));

        // The add page offers model icons, among them article.svg.
        call(MANAGER, "/admin/model/addPage").andExpect(content().string(containsString("article.svg")));
        call(MANAGER, "/admin/model/save", "name", "页面模型").andExpect(jsonPath("$.success").value(true));
        String model = json(call(MANAGER, "/admin/model/getModelList"), "$[?(@.name=='页面模型')].id");
        call(MANAGER, "/admin/model/orderModelPage").andExpect(content().string(containsString("页面模型")));
        // A new model comes with default fields, among them title, whose edit page shows the label
        // 标题.
        call(MANAGER, "/admin/field/getList", "modelId", model).andExpect(jsonPath("$.rows[*].name", hasItem("title")));
        String field = json(call(MANAGER, "/admin/field/getList", "modelId", model), "$.rows[?(@.name=='title')].id");
        call(MANAGER, "/admin/field/editPage", "id", field).andExpect(content().string(containsString("value=\"标题\"")));
        call(MANAGER, "/admin/field/updateShow", "id", field).andExpect(jsonPath("$.success").value(true));
    }

    @Test
    void commentsAreListedEditedAndChecked() throws Exception {
        Channel channel = channel("cmt");
        Article article = new Article();
        article.setTitle("评论文档");
        // Saved straight through the service as USER on site 1, so no form fields are needed.
        article = articleService.save(article, null, null, siteService.findById(1), USER, channel, null, 2);
        // The comment is posted by the plain user, and only the status is checked.
        call(USER, "/admin/mobile/article/saveComment", "docId", article.getId().toString(), "level", "1", "content", "好")
            .andExpect(status().isOk());
        String docId = article.getId().toString();
        call(MANAGER, "/admin/comment/index", "docId", docId).andExpect(content().string(containsString("docId=" + docId)));
        // The first row is the new article's only comment.
        String comment = json(call(MANAGER, "/admin/comment/getCommentList", "docId", docId, "page", "1", "rows", "10"), "$.rows[0].id");
        call(MANAGER, "/admin/comment/editComment", "id", comment).andExpect(content().string(containsString(">好</textarea>")));
        call(MANAGER, "/admin/comment/updateComment", "id", comment, "level", "2", "content", "很好")
            .andExpect(jsonPath("$.success").value(true));
        call(MANAGER, "/admin/comment/checkComment", "ids[]", comment).andExpect(jsonPath("$.success").value(true));
        // With checked=true the list returns the checked comment, and its edited content is read
        // from commentExt.
        call(MANAGER, "/admin/comment/getCommentList", "docId", docId, "checked", "true", "page", "1", "rows", "10")
            .andExpect(jsonPath("$.rows[0].commentExt.content").value("很好"));
    }

    @Test
    void bureauSiteAndSystemSettingsAreEdited() throws Exception {
        // USER's site page names the bureau subsite.
        call(USER, "/admin/site/index").andExpect(content().string(containsString("办公室子站")));
        // The relative template /home.html is stored under the template folder as
        // /tpl/exampleorg/default/home.html.
        call(MANAGER, "/admin/site/site_update.do", "id", "1", "tplIndex", "/home.html", "contextPath", "/office")
            .andExpect(jsonPath("$.success").value(true));
        assertThat(webSiteService.findById(1).getTplIndex()).isEqualTo("/tpl/exampleorg/default/home.html");
        call(USER, "/admin/site/site_update.do", "id", "1", "tplIndex", "/x.html").andExpect(status().isForbidden());

        call(MANAGER, "/admin/sysConf/index.do").andExpect(content().string(containsString("/admin/sysConf/tpl_edit")));
        call(MANAGER, "/admin/sysConf/tpl_edit").andExpect(content().string(containsString("name=\"tplIndex\"")));
        String form = call(MANAGER, "/admin/sysConf/sys_edit.do").andReturn().getResponse().getContentAsString(UTF_8);
        assertThat(form).contains("value=\"默认站点\"");
        call(MANAGER, "/admin/sysConf/editDevSysConf").andExpect(content().string(containsString("name=\"staticSuffix\"")));
        // The reply is not checked; the lookup by domain below finds the new site.
        call(MANAGER, "/vue/sites/saveSite", "name", "设置站", "domain", "conf.test");
        String site = siteService.findByDomain("conf.test", false).getId().toString();
        // The script element is removed from the title before storing, and the name, which is not
        // sent, stays 设置站.
        call(MANAGER, "/admin/sysConf/sys_update.do", "id", site, "title", "新标题<script>x</script>")
            .andExpect(jsonPath("$.success").value(true));
        assertThat(siteService.findById(Integer.valueOf(site))).extracting("title", "name").containsExactly("新标题", "设置站");
    }

    @Test
    void everyOtherPageOpensFromItsTemplate() throws Exception {
        Channel channel = channel("allpages");
        String c = channel.getId().toString();
        String m = channel.getModelList().get(0).getId().toString();
        // The first field row gives an id for the field edit page.
        String f = json(call(MANAGER, "/admin/field/getList", "modelId", m), "$.rows[0].id");
        // These two saves' replies are not checked; their ids are found by name just below.
        call(MANAGER, "/admin/keyword/o_save.do", "name", "页面词");
        call(MANAGER, "/admin/type/o_save.do", "name", "全页类型");
        String t = json(call(MANAGER, "/admin/type/getList.do", "page", "1", "rows", "99"), "$.rows[?(@.name=='全页类型')].id");
        String k = json(call(MANAGER, "/admin/keyword/getList.do", "page", "1", "rows", "99"), "$.rows[?(@.name=='页面词')].id");
        // Each pair is a GET address and the view name after docCenter/; the ids of the channel,
        // model, field, type and keyword fill in the addresses.
        String[][] pages = {{"/admin/doc/index", "document/documentIndex"}, {"/admin/doc/v_list.do?flag=true", "document/list-zt"},
            {"/admin/doc/checkIndex", "document/docCheckIndex"}, {"/admin/doc/getDocCheckList?channelId=" + c, "document/docCheckList"},
            {"/admin/channel/index.do", "channel/channelIndex"}, {"/admin/channel/channelList?parentId=" + c, "channel/channelList"},
            {"/admin/channel/moveDocPage?chnlId=" + c, "channel/moveDoc"}, {"/admin/channel/deleteChannelPage?chnlId=" + c, "channel/deleChannel"},
            {"/admin/channel/getChnlTree", "channel/chnlTree"}, {"/admin/channel/getChannelTree", "channel/channelTree"},
            {"/admin/customized/articlePublicIndex?path=allpages", "customized/articlePublicList"},
            {"/admin/customized/editChannel?id=" + c, "customized/editChannel"},
            {"/admin/customized/addArticle?cid=" + c + "&modelId=" + m, "customized/add"},
            {"/admin/type/v_list.do", "config/type/list"}, {"/admin/type/addPage", "config/type/add"}, {"/admin/type/v_edit.do?id=" + t, "config/type/edit"},
            {"/admin/keyword/v_list.do", "config/keyword/list"}, {"/admin/keyword/addPage", "config/keyword/add"},
            {"/admin/keyword/editPage?id=" + k, "config/keyword/edit"}, {"/admin/sensitivity/v_list.do", "config/sensitivity/list"},
            {"/admin/sensitivity/addPage", "config/sensitivity/add"}, {"/admin/model/listPage", "config/model/list"},
            {"/admin/model/editPage?id=" + m, "config/model/editModel"}, {"/admin/field/listPage?modelId=" + m, "config/model/field/list"},
            {"/admin/field/addPage?modelId=" + m, "config/model/field/add"}, {"/admin/field/editPage?id=" + f, "config/model/field/edit"},
            {"/admin/field/orderModelFiledPage?modelId=" + m, "config/model/field/orderModelFiled"}};
        for (String[] page : pages) {
            // Unlike call, these are GET requests; each must answer 200 and render the named view.
            mockMvc.perform(as(MANAGER, get(page[0]))).andExpect(status().isOk())
                .andExpect(view().name("docCenter/" + page[1]));
        }
    }
}
