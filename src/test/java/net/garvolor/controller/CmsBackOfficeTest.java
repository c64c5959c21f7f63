/*
 * Exercises the CMS back office's site, model, model-field, article-type, keyword, sensitive-word
 * and login-info endpoints by posting as MANAGER through call and reading ids out of the JSON
 * replies with id. Most tests create rows, change them through the update, order and toggle
 * endpoints, check the effect through the read endpoints, and delete them again. ArticleService
 * and SiteService are called directly where a test needs state the endpoints don't give it, such
 * as an article bound to a model, or to look up a site by domain. Site 1, with domain localhost,
 * is expected to exist beforehand.
 */
package net.garvolor.controller;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.hasItems;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.jayway.jsonpath.JsonPath;

import net.garvolor.ApplicationTestBase;
import net.garvolor.entity.cms.doccenter.Article;
import net.garvolor.entity.cms.doccenter.ArticleExt;
import net.garvolor.entity.cms.doccenter.ArticleTxt;
import net.garvolor.entity.cms.doccenter.Model;
import net.garvolor.service.datacenter.ArticleService;
import net.garvolor.service.datacenter.SiteService;

/** The CMS back office: sites, models and their fields, article types, keywords, sensitive words, login info. */
class CmsBackOfficeTest extends ApplicationTestBase {

    @Autowired
    private ArticleService articleService;

    @Autowired
    private SiteService siteService;

    /**
     * Posts to url as MANAGER, with params taken as name/value pairs; repeating a name such as
     * "ids" sends several values.
     */
    private ResultActions call(String url, String... params) throws Exception {
        MockHttpServletRequestBuilder request = as(MANAGER, post(url));
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return mockMvc.perform(request);
    }

    /**
     * A filter path such as $.data[?(@.name=='x')].id yields a list, and its first element is
     * taken. A definite path such as $.data[0].id yields the value itself. Both are cast to
     * Integer, and a filter with no match throws IndexOutOfBoundsException.
     */
    private Integer id(String url, String path, String... params) throws Exception {
        Object found = JsonPath.read(call(url, params).andReturn().getResponse().getContentAsString(UTF_8), path);
        return (Integer)(found instanceof List ? ((List<?>)found).get(0) : found);
    }

    @Test
    void sitesAreListedCheckedSavedFilteredAndDeleted() throws Exception {
        call("/vue/sites/getSiteById", "id", "1").andExpect(jsonPath("$.data.domain").value("localhost"));
        call("/vue/sites/getSiteByDomain", "domain", "localhost").andExpect(jsonPath("$.data.id").value(1));
        // checkDomain reports a taken domain with success false and the string "false" in data,
        // and a free one with "true". After saveSite, the same domain therefore flips to "false".
        call("/vue/sites/checkDomain", "domain", "localhost").andExpect(jsonPath("$.success").value(false))
            .andExpect(jsonPath("$.data").value("false"));
        call("/vue/sites/checkDomain", "domain", "news.test").andExpect(jsonPath("$.data").value("true"));

        call("/vue/sites/saveSite", "name", "新闻站", "domain", "news.test").andExpect(jsonPath("$.success").value(true));
        call("/vue/sites/checkDomain", "domain", "news.test").andExpect(jsonPath("$.data").value("false"));
        // The new site's id is looked up through SiteService by its domain.
        Integer id = siteService.findByDomain("news.test", false).getId();
        call("/vue/sites/getSiteList", "page", "1", "rows", "10").andExpect(jsonPath("$.rows[*].name", hasItem("新闻站")));

        // The stored name drops the script element along with its text, giving 新闻站. The title
        // keeps the img tag but loses its onerror attribute. The domain is not sent, and it keeps
        // news.test.
        call("/vue/sites/updateSite", "id", id.toString(), "name", "新闻<script>alert(1)</script>站", "title",
            "<img src=x onerror=alert(1)>标题").andExpect(jsonPath("$.success").value(true));
        call("/vue/sites/getSiteById", "id", id.toString()).andExpect(jsonPath("$.data.name").value("新闻站"))
            .andExpect(jsonPath("$.data.title").value("<img src=x>标题"))
            .andExpect(jsonPath("$.data.domain").value("news.test"));

        // deleteSite takes a list of ids; afterwards SiteService finds nothing for this id.
        call("/vue/sites/deleteSite", "ids", id.toString()).andExpect(jsonPath("$.success").value(true));
        assertThat(siteService.findById(id)).isNull();
    }

    @Test
    void newModelGetsDefaultFieldsAndModelsKeepTheirPriorityOrder() throws Exception {
        call("/vue/model/save", "name", "模型甲", "tplDoc", "/doc/a.html").andExpect(jsonPath("$.success").value(true));
        call("/vue/model/save", "name", "模型乙", "disabled", "true").andExpect(jsonPath("$.success").value(true));
        Integer a = id("/vue/model/getModelList", "$.data[?(@.name=='模型甲')].id");
        Integer b = id("/vue/model/getModelList", "$.data[?(@.name=='模型乙')].id");

        // A new model starts with the Model.DEF_NAMES fields in that order, among them title and
        // txt. hasDisabled true lists hidden fields too, so the count equals DEF_NAMES.length.
        call("/vue/field/getListByModeId", "modelId", a.toString(), "hasDisabled", "true")
            .andExpect(jsonPath("$.data.length()").value(Model.DEF_NAMES.length))
            .andExpect(jsonPath("$.data[0].name").value(Model.DEF_NAMES[0]))
            .andExpect(jsonPath("$.data[*].name", hasItems("title", "txt")));
        call("/vue/model/getModelById", "id", a.toString()).andExpect(jsonPath("$.data.tplDoc").value("/doc/a.html"));
        // update sends only the name, and the tplDoc given at save is still there afterwards.
        call("/vue/model/update", "id", a.toString(), "name", "模型甲2").andExpect(jsonPath("$.success").value(true));
        call("/vue/model/getModelById", "id", a.toString()).andExpect(jsonPath("$.data.name").value("模型甲2"))
            .andExpect(jsonPath("$.data.tplDoc").value("/doc/a.html"));
        // Model b was saved disabled, so the list without disabled models has a but not b, while
        // the paged getList has both.
        call("/vue/model/getModelListByContainDisabled", "containDisabled", "false")
            .andExpect(jsonPath("$.data[*].id", hasItem(a))).andExpect(jsonPath("$.data[*].id", not(hasItem(b))));
        call("/vue/model/getList", "page", "1", "rows", "50").andExpect(jsonPath("$.rows[*].id", hasItems(a, b)));

        // savePriority takes modelIDs in the wanted order; only the relative order of b and a is
        // checked in the full list.
        call("/vue/model/savePriority", "modelIDs", b.toString(), "modelIDs", a.toString());
        String list = call("/vue/model/getModelList").andReturn().getResponse().getContentAsString(UTF_8);
        List<Integer> ids = JsonPath.read(list, "$.data[*].id");
        assertThat(ids.indexOf(b)).isLessThan(ids.indexOf(a));
        call("/vue/model/getIconList").andExpect(jsonPath("$.data[*].name", hasItem("article.svg")));

        // After both models are deleted, getModelById returns no data for a.
        call("/vue/model/deleteModel", "ids", a.toString(), "ids", b.toString())
            .andExpect(jsonPath("$.success").value(true));
        call("/vue/model/getModelById", "id", a.toString()).andExpect(jsonPath("$.data").doesNotExist());
    }

    @Test
    void modelInUseIsNotDeleted() throws Exception {
        call("/vue/model/save", "name", "在用模型");
        Integer id = id("/vue/model/getModelList", "$.data[?(@.name=='在用模型')].id");
        Article article = new Article();
        article.setTitle("用模型的文档");
        // The article is saved directly through ArticleService with USER and the model id, so the
        // model is in use by a document.
        article = articleService.save(article, new ArticleExt(), new ArticleTxt(), siteService.findById(1), USER, null,
            id, null);

        // Deleting a model in use answers success false with code 200, and the model stays
        // readable. Once the article is deleted, the same call succeeds.
        call("/vue/model/deleteModel", "ids", id.toString()).andExpect(jsonPath("$.success").value(false))
            .andExpect(jsonPath("$.code").value(200));
        call("/vue/model/getModelById", "id", id.toString()).andExpect(jsonPath("$.data.name").value("在用模型"));

        articleService.deleteById(article.getId());
        call("/vue/model/deleteModel", "ids", id.toString()).andExpect(jsonPath("$.success").value(true));
    }

    @Test
    void fieldsAreSavedToggledOrderedAndDeleted() throws Exception {
        call("/vue/model/save", "name", "字段模型");
        // The model id is kept as a string because every field call sends it as a parameter.
        String model = id("/vue/model/getModelList", "$.data[?(@.name=='字段模型')].id").toString();
        call("/vue/field/save", "modelId", model, "name", "extra", "label", "附加").andExpect(jsonPath("$.success").value(true));
        String fields = "$.data[?(@.name=='extra')].id";
        String field = id("/vue/field/getListByModeId", fields, "modelId", model).toString();

        // updateShow switches the new field's show flag to false. getListByModeId without
        // hasDisabled then leaves the field out.
        call("/vue/field/updateShow", "id", field).andExpect(jsonPath("$.success").value(true));
        call("/vue/field/getModelFieldById", "id", field).andExpect(jsonPath("$.data.show").value(false))
            .andExpect(jsonPath("$.data.modelId").value(Integer.valueOf(model)));
        call("/vue/field/getListByModeId", "modelId", model).andExpect(jsonPath("$.data[*].name", not(hasItem("extra"))));
        // updateSingle switches single to false, and update with only a label keeps the field's
        // name.
        call("/vue/field/updateSingle", "id", field);
        call("/vue/field/update", "id", field, "label", "附加二");
        call("/vue/field/getModelFieldById", "id", field).andExpect(jsonPath("$.data.single").value(false))
            .andExpect(jsonPath("$.data.label").value("附加二")).andExpect(jsonPath("$.data.name").value("extra"));

        // $.data[0].id is a definite path, so id returns the value directly: the first field,
        // counting hidden ones.
        String first = id("/vue/field/getListByModeId", "$.data[0].id", "modelId", model, "hasDisabled", "true").toString();
        // Sending the field before the old first one puts extra at index 0 and pushes the first
        // default field, channelId, to index 1.
        call("/vue/field/savePriority", "ids", field, "ids", first);
        call("/vue/field/getListByModeId", "modelId", model, "hasDisabled", "true")
            .andExpect(jsonPath("$.data[0].name").value("extra")).andExpect(jsonPath("$.data[1].name").value("channelId"));
        // Deleting the added field brings the count back to DEF_NAMES.length; the model is then
        // deleted as cleanup.
        call("/vue/field/delete", "ids", field).andExpect(jsonPath("$.success").value(true));
        call("/vue/field/getListByModeId", "modelId", model, "hasDisabled", "true")
            .andExpect(jsonPath("$.data.length()").value(Model.DEF_NAMES.length));
        call("/vue/model/deleteModel", "ids", model);
    }

    @Test
    void disabledTypesAreLeftOutOfTheList() throws Exception {
        // getPageList includes disabled types, so both ids can be found there, while
        // getArticleTypeList leaves the disabled one out.
        call("/vue/type/saveArticleType", "name", "图片类", "orderIndex", "2").andExpect(jsonPath("$.success").value(true));
        call("/vue/type/saveArticleType", "name", "停用类", "disabled", "true");
        Integer on = id("/vue/type/getPageList", "$.rows[?(@.name=='图片类')].id", "page", "1", "rows", "100");
        Integer off = id("/vue/type/getPageList", "$.rows[?(@.name=='停用类')].id", "page", "1", "rows", "100");
        call("/vue/type/getArticleTypeList").andExpect(jsonPath("$.data[*].id", hasItem(on)))
            .andExpect(jsonPath("$.data[*].id", not(hasItem(off))));

        // Only the name is sent, and orderIndex 2 from the save is kept.
        call("/vue/type/updateArticleType", "id", on.toString(), "name", "图片类2");
        call("/vue/type/getArticleTypeById", "id", on.toString()).andExpect(jsonPath("$.data.name").value("图片类2"))
            .andExpect(jsonPath("$.data.orderIndex").value(2));
        call("/vue/type/deleteArticleType", "ids", on.toString(), "ids", off.toString())
            .andExpect(jsonPath("$.success").value(true));
        call("/vue/type/getArticleTypeById", "id", on.toString()).andExpect(jsonPath("$.data").doesNotExist());
    }

    @Test
    void keywordsOfTheSiteAndSensitiveWords() throws Exception {
        call("/vue/keyword/saveKeyword", "name", "政务", "url", "/zw").andExpect(jsonPath("$.data").value(true));
        Integer kw = id("/vue/keyword/getList", "$.rows[?(@.name=='政务')].id", "page", "1", "rows", "100");
        // updateKeyword sends only url, and the name stays as saved.
        call("/vue/keyword/updateKeyword", "id", kw.toString(), "url", "/zwgk");
        call("/vue/keyword/findById", "id", kw.toString()).andExpect(jsonPath("$.data.url").value("/zwgk"))
            .andExpect(jsonPath("$.data.name").value("政务"));
        call("/vue/keyword/deleteByIds", "ids", kw.toString()).andExpect(jsonPath("$.data").value(true));
        call("/vue/keyword/getList", "page", "1", "rows", "100").andExpect(jsonPath("$.rows[*].id", not(hasItem(kw))));

        // A sensitive word is stored as a search text with its replacement; the lookup below
        // filters on search.
        call("/vue/sensitivity/saveSensitivity", "search", "坏词", "replacement", "**")
            .andExpect(jsonPath("$.data").value(true));
        Integer sw = id("/vue/sensitivity/getSensitivityList", "$.rows[?(@.search=='坏词')].id", "page", "1", "rows",
            "100");
        call("/vue/sensitivity/updateSensitivity", "id", sw.toString(), "replacement", "##");
        call("/vue/sensitivity/findById", "id", sw.toString()).andExpect(jsonPath("$.data.replacement").value("##"));
        call("/vue/sensitivity/deleteByIds", "ids", sw.toString()).andExpect(jsonPath("$.data").value(true));
        call("/vue/sensitivity/findById", "id", sw.toString()).andExpect(jsonPath("$.data").doesNotExist());
    }

    @Test
    void loginInfoOfManagerAndVisitor() throws Exception {
        // MANAGER is both manager and publisher, works on site 1, and is not a visitor.
        call("/vue/user/getLoginInfo").andExpect(jsonPath("$.data.isManager").value(true))
            .andExpect(jsonPath("$.data.isPublisher").value(true))
            .andExpect(jsonPath("$.data.loginUserName").value("系统管理员"))
            .andExpect(jsonPath("$.data.site.id").value(1)).andExpect(jsonPath("$.data.isVisitor").value(false));
        // USER is not a publisher and reports its department. A request made without as(...) is
        // treated as the visitor 游客.
        mockMvc.perform(as(USER, post("/vue/user/getLoginInfo"))).andExpect(jsonPath("$.data.isPublisher").value(false))
            .andExpect(jsonPath("$.data.loginUserdept").value("办公室"));
        mockMvc.perform(post("/vue/user/getLoginInfo")).andExpect(jsonPath("$.data.isVisitor").value(true))
            .andExpect(jsonPath("$.data.loginUserName").value("游客"));
    }
}
