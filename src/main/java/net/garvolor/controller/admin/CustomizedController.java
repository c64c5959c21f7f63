/*
 * Serves admin pages and JSON endpoints for managing the articles of one channel, found either by
 * its path within the current site or by its id. Page handlers look up the channel, fill the
 * Spring ModelMap and return a view name. List handlers ask ArticleService for a Spring Data Page
 * and flatten each Article into a string-keyed map inside a Y9Page. Write handlers check ADMIN
 * permission on the channel's custom ID first and report the outcome as a success/msg map instead
 * of throwing. The current person and tenant come from Y9LoginPersonHolder, and department and
 * bureau lookups go through the remote PersonManager.
 */
package net.garvolor.controller.admin;

import com.weibo.api.motan.config.springsupport.annotation.MotanReferer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.garvolor.entity.cms.doccenter.Article;
import net.garvolor.entity.cms.doccenter.ArticleExt;
import net.garvolor.entity.cms.doccenter.ArticleTag;
import net.garvolor.entity.cms.doccenter.ArticleTxt;
import net.garvolor.entity.cms.doccenter.ArticleType;
import net.garvolor.entity.cms.doccenter.Channel;
import net.garvolor.entity.cms.doccenter.ChnlTplSelection;
import net.garvolor.entity.cms.doccenter.DocStatis;
import net.garvolor.entity.cms.doccenter.Model;
import net.garvolor.entity.cms.doccenter.ModelField;
import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.model.OrgUnit;
import net.garvolor.model.Person;
import net.garvolor.pojo.Y9Page;
import net.garvolor.rpc.org.PersonManager;
import net.garvolor.service.datacenter.ArticleService;
import net.garvolor.service.datacenter.ArticleTagService;
import net.garvolor.service.datacenter.ArticleTypeService;
import net.garvolor.service.datacenter.ChannelService;
import net.garvolor.service.datacenter.DocStatisService;
import net.garvolor.service.datacenter.ModelFieldService;
import net.garvolor.service.datacenter.ModelService;
import net.garvolor.util.cms.ContextTools;
import net.garvolor.util.cms.RisePermissionUtil;
import net.garvolor.util.cms.ServicesUtils;
import net.garvolor.y9.Y9LoginPersonHolder;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
@RequestMapping("/admin/customized")
public class CustomizedController {
    /**
     * Records the ids of saved, updated and re-topped articles, and the messages of failed saves
     * and updates.
     */
    private static final Logger log = LoggerFactory.getLogger(CustomizedController.class);

    @Autowired
    private DocStatisService docStatisService;

    @Autowired
    private ChannelService channelService;

    @Autowired
    private ArticleTypeService articleTypeService;

    @Autowired
    private ArticleService articleService;

    @Autowired
    private ArticleTagService articleTagService;

    @Autowired
    private ModelService modelService;

    @Autowired
    private ModelFieldService modelFieldService;

    /**
     * Remote reference built from the Motan referer config named "y9MotanBasicRefererConfig";
     * gives the current person's bureau for the deptNotice listing and the department and bureau
     * for the add form.
     */
    @MotanReferer(basicReferer = "y9MotanBasicRefererConfig")
    private PersonManager personManager;

    /**
     * Supplies the home and portal base URLs for the index page and the data-center switch read in
     * saveArticle.
     */
    @Autowired
    private Y9ConfigurationProperties y9conf;

    /**
     * @param path
     * @param tagname
     * @param msg
     * @param request
     * @param model
     * @Title: index
     * @Description: 进入栏目管理首页
     */
    @RiseLog(operateType = "查看", operateName = "进入管理首页")
    @RequestMapping("/{path}")
    public String index(@PathVariable("path") String path, String tagname, String msg, HttpServletRequest request,
            ModelMap model) {
        // The path is resolved within the site taken from the request, so the same path can name
        // different channels on different sites.
        Integer siteId = ContextTools.getSiteId(request);
        Channel chnl = channelService.findByPath(path, siteId);
        // Starts false, so an unknown path, where chnl is null, falls through to the 403 view.
        boolean hasPermission = false;
        if (chnl != null) {
            // Managers pass at once; anyone else needs ADMIN on the channel's custom ID, and a
            // channel with no custom ID denies them.
            hasPermission = RisePermissionUtil.isManager();
            if (!hasPermission) {
                // 验证权限
                if (chnl.getCustomID() != null) {
                    hasPermission = RisePermissionUtil.checkHasPermission(chnl.getCustomID(), "ADMIN");
                }
            }
        }
        if (hasPermission) {
            if (StringUtils.isNotBlank(msg)) {
                model.addAttribute("msg", msg);
            }
            // chnl is non-null here because hasPermission can only turn true inside the null check
            // above.
            model.addAttribute("chnId", chnl.getId());
            model.addAttribute("name", chnl.getName());
            model.addAttribute("path", path);
            model.addAttribute("tagname", tagname);
            // Base URLs of the home and portal sites, handed to the template for its links.
            model.addAttribute("y9homeUrl", y9conf.getCommon().getHomeBaseURL());
            model.addAttribute("portalUrl", y9conf.getCommon().getPortalBaseURL());
            model.addAttribute("user", Y9LoginPersonHolder.getPerson());
            return "docCenter/customized/customizedIndex";
        } else {
            return "error/403";
        }

    }

    @RiseLog(operateType = "查看", operateName = "进入文档管理首页")
    @RequestMapping("/articleIndex")
    public String articleIndex(String path, HttpServletRequest request, ModelMap model) {
        // Unlike index, there is no permission check here. An unknown path leaves chnl null, so
        // the next line throws NullPointerException.
        Integer siteId = ContextTools.getSiteId(request);
        Channel chnl = channelService.findByPath(path, siteId);
        model.addAttribute("chnId", chnl.getId());
        model.addAttribute("name", chnl.getName());
        model.addAttribute("path", path);
        model.addAttribute("modelList", chnl.getModelList());
        // The article types from list(false) go to the template as typeList.
        List<ArticleType> typeList = articleTypeService.list(false);
        model.addAttribute("typeList", typeList);

        return "docCenter/customized/articleList";
    }

    /**
     * @param id
     * @param request
     * @param model
     * @Title: edit
     * @Description: 修改栏目
     */
    @RequestMapping("/editChannel")
    @RiseLog(operateName = "进入修改栏目页", operateType = "查看")
    public String edit(Integer id, HttpServletRequest request, ModelMap model) {
        // The user comes from the request context here, while the other handlers read
        // Y9LoginPersonHolder.
        Person user = ContextTools.getUser(request);
        Channel channel = channelService.findById(id);
        // Pulls the model ids out of the channel's template selections, so the template can mark
        // which models are already chosen.
        Integer[] modelIds = ChnlTplSelection.fetchIds(channel.getTpls());
        // Only the last put for a key survives in ModelMap. A child channel therefore offers its
        // parent's models, and a top-level channel offers every model from modelService.
        model.addAttribute("modelList", modelService.list(false));
        if (channel.getParent() != null) {
            model.addAttribute("modelList", channel.getParent().getModelList());
        } else {
            model.addAttribute("modelList", modelService.list(false));
        }
        // 绑定模型
        model.addAttribute("chnlmodelList", channel.getModelList());
        model.addAttribute("modelIds", modelIds);
        model.addAttribute("channel", channel);
        model.addAttribute("user", user);
        return "docCenter/customized/editChannel";
    }

    @RiseLog(operateType = "查看", operateName = "获取栏目文档列表")
    @RequestMapping("/getArticleList")
    @ResponseBody
    public Y9Page<Map<String, Object>> getArticleList(Integer chnId, String title, String tagname,
            String releaseDate1, String releaseDate2, int page, int rows, String sortName, String sortOrder,
            HttpServletRequest request) {

        // Builds one page of the channel's articles by one of three queries, then maps each
        // article for the grid.
        Integer siteId = ContextTools.getSiteId(request);
        Channel chnl = channelService.findById(chnId);
        String path = chnl.getPath();
        Page<Article> p = null;

        // Without a tag name the channel is queried directly. With one, only articles carrying
        // that tag in this channel are paged.
        if (StringUtils.isBlank(tagname)) {
            // The "deptNotice" channel is limited to the caller's bureau. The bureau id comes from
            // PersonManager for the current tenant and person.
            if (path.equals("deptNotice")) {
                Person person = Y9LoginPersonHolder.getPerson();
                String bureauGUID = personManager.getBureau(Y9LoginPersonHolder.getTenantId(), person.getId()).getId();
                p = articleService.pageByBureau(title, releaseDate1, releaseDate2, siteId, chnId, bureauGUID,
                        page, rows);
            } else if (RisePermissionUtil.isManager()) {
                // Managers pass null as the user argument, where non-managers below pass their own
                // person id.
                p = articleService.pageArticle(title, null, null, null, releaseDate1, releaseDate2, null, null, false,
                        false, null, siteId, null, chnId, 0, sortName, sortOrder, page, rows);
            } else {
                p = articleService.pageArticle(title, null, null, null, releaseDate1, releaseDate2, null, null, false,
                        false, null, siteId, Y9LoginPersonHolder.getPerson().getId(), chnId, 0, sortName, sortOrder, page, rows);
            }
        } else {
            // Tag branch: each ArticleTag adds its article's id. For example, three tags on
            // articles 5, 8 and 9 give articleid = [5, 8, 9]. No tags give an empty array.
            List<ArticleTag> list = articleTagService.getArticleTagByTagNameAndChannelId(tagname, chnl);
            Integer[] articleid = new Integer[list.size()];
            int i = 0;
            for (ArticleTag AT : list) {
                articleid[i++] = AT.getArticle().getId();
            }
            // This branch uses only the ids and the paging values; title, dates and sort order are
            // not passed on.
            p = articleService.pageByIds(articleid, page, rows);
        }
        List<Map<String, Object>> items = new ArrayList<>();
        // A fresh formatter per call, because SimpleDateFormat is not thread-safe and so must not
        // be shared across requests.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (Article art : p.getContent()) {
            // The view count comes from DocStatis and falls back to "0" when the article has no
            // statistics record. getList reads the count from the Article itself instead.
            DocStatis statis = docStatisService.findById(art.getId());
            Map<String, Object> map = new HashMap<>();
            map.put("id", art.getId().toString());
            map.put("title", art.getTitle());
            map.put("url", art.getUrl());
            map.put("status", art.getStatus().toString());
            map.put("releaseDate", sdf.format(art.getReleaseDate()));
            map.put("viewsCount", statis == null ? "0" : statis.getViewsCount().toString());
            map.put("commentCount", art.getCommentCount().toString());
            map.put("author", art.getArticleExt().getAuthor());
            map.put("authors", art.getAuthors());
            map.put("top", art.getTop());
            // The same status value is sent under both "status" and "state".
            map.put("state", art.getStatus().toString());
            map.put("modelName", art.getModel().getName());
            items.add(map);
        }

        Y9Page<Map<String, Object>> articleList = new Y9Page<>();
        articleList.setRows(items);
        articleList.setTotalPages(p.getTotalPages());
        // The current page echoes the requested page number rather than a value read from the
        // Page.
        articleList.setCurrPage(page);
        articleList.setTotal(p.getTotalElements());
        return articleList;
    }

    /**
     * 获取文档列表
     *
     */
    @RiseLog(operateName = "获取文档链表", operateType = "查看")
    @ResponseBody
    @RequestMapping("/getList.do")
    public Y9Page<Map<String, Object>> getList(Integer channelId, String title, String shortTitle, String origin,
            String author, String releaseDate1, String releaseDate2, boolean top, boolean recommend,
            @RequestParam(name = "status[]", required = false) Byte[] status,
            @RequestParam(name = "typeIds[]", required = false) Integer[] typeIds,
            @RequestParam(name = "modelIds[]", required = false) Integer[] modelIds, Integer orderBy, Integer page,
            Integer rows, String sort, String order, HttpServletRequest request) {
        // Paged article search over the site's articles with the full filter set, mapped into the
        // same row shape as getArticleList.
        Site site = ContextTools.getSite(request);
        Integer siteId = site.getId();
        String userId = Y9LoginPersonHolder.getPerson().getId();
        // Publishers get userId null, so they are not restricted by author. Everyone else searches
        // with their own person id.
        boolean isPublisher = RisePermissionUtil.isPublisher();
        if (isPublisher) {
            userId = null;
        }

        // Only the title is trimmed; a title of "  news " is searched as "news". The other text
        // filters are passed as received.
        Page<Article> articlePage = articleService.pageArticle(StringUtils.trim(title), shortTitle, origin, author,
                releaseDate1, releaseDate2, typeIds, modelIds, top, recommend, status, siteId, userId, channelId, 0, sort,
                order, page, rows);

        List<Map<String, Object>> items = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (Article art : articlePage.getContent()) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", art.getId().toString());
            map.put("title", art.getTitle());
            map.put("url", art.getUrl());
            map.put("status", art.getStatus().toString());
            map.put("releaseDate", sdf.format(art.getReleaseDate()));
            // The view count is read from the Article, not from DocStatis.
            map.put("viewsCount", art.getViewsCount().toString());
            map.put("commentCount", art.getCommentCount().toString());
            map.put("author", art.getArticleExt().getAuthor());
            map.put("authors", art.getAuthors());
            map.put("top", art.getTop());
            map.put("state", art.getStatus().toString());
            map.put("modelName", art.getModel().getName());
            items.add(map);
        }

        Y9Page<Map<String, Object>> articleList = new Y9Page<>();
        articleList.setRows(items);
        articleList.setTotalPages(articlePage.getTotalPages());
        articleList.setCurrPage(page);
        articleList.setTotal(articlePage.getTotalElements());
        return articleList;
    }

    @RiseLog(operateType = "查看", operateName = "进入添加页面")
    @RequestMapping("/addArticle")
    public String addArticle(Integer cid, Integer modelId, String msg, HttpServletRequest request, ModelMap model) {
        /********************** 开始判断权限 *******************/
        Channel chnl = channelService.findById(cid);
        // Only the ADMIN check on the custom ID applies here; the manager role is not consulted,
        // unlike in hasChannelAdmin.
        if (!RisePermissionUtil.checkHasPermission(chnl.getCustomID(), "ADMIN")) {
            return "error/403";
        }
        /********************** 结束判断权限 *******************/
        Person person = Y9LoginPersonHolder.getPerson();
        // The person's parent org unit serves as the department, and its name is shown as RDName.
        // The bureau is passed to the template whole.
        OrgUnit dept = personManager.getParent(Y9LoginPersonHolder.getTenantId(), person.getId());
        OrgUnit bureau = personManager.getBureau(Y9LoginPersonHolder.getTenantId(), person.getId());

        /********************** 开始加载栏目 *******************/
        Channel c = null;
        if (cid != null) {
            // Same cid as the permission lookup above, loaded again into c.
            c = channelService.findById(cid);
        }
        /********************** 结束加载栏目 *******************/
        Model m = modelService.findById(modelId);

        // The form's extra fields are the fields of the chosen model.
        List<ModelField> fieldList = modelFieldService.list(m.getId(), false);
        List<ArticleType> typeList = articleTypeService.list(false);

        model.addAttribute("cid", cid);
        model.addAttribute("model", m);
        model.addAttribute("user", person);
        model.addAttribute("RDName", dept.getName());
        model.addAttribute("fieldList", fieldList);
        model.addAttribute("typeList", typeList);
        // The HTTP session id is given to the template as sessionid.
        model.addAttribute("sessionid", request.getSession().getId());
        model.addAttribute("bureau", bureau);
        if (StringUtils.isNotBlank(msg)) {
            model.addAttribute("msg", msg);
        }
        // Repeats the cid put from above under the same key, so the value is unchanged.
        if (cid != null) {
            model.addAttribute("cid", cid);
        }
        if (c != null) {
            model.addAttribute("channel", c);
        }
        return "docCenter/customized/add";
    }

    /**
     * @param bean
     * @param ext
     * @param txt
     * @param modelId
     * @param attPaths
     * @param attNames
     * @param imgPaths
     * @param imgDescs
     * @param thumbs
     * @param imgStyles
     * @param channelId
     * @param request
     * @return
     * @Title: saveArticle
     * @Description: 保存文档
     */
    @RiseLog(operateType = "增加", operateName = "保存文档信息")
    @RequestMapping("/saveArticle/{path}")
    @ResponseBody
    public Map<String, Object> saveArticle(@PathVariable("path") String path, Article bean, ArticleExt ext,
            ArticleTxt txt, Integer modelId, String[] attPaths, String[] attNames, String[] imgPaths, String[] imgDescs,
            Boolean[] thumbs, String[] imgStyles, Integer channelId, String isPrivate, String tagname,
            HttpServletRequest request, ModelMap model, RedirectAttributes attr) {
        // Saves a new article into channelId and answers with a success flag and message.
        Map<String, Object> map = new HashMap<>();
        Site site = ContextTools.getSite(request);
        /********************** 开始判断权限 *******************/
        Channel chnl = channelService.findById(channelId);
        // Without ADMIN on the channel's custom ID, a failure map is returned and nothing is
        // saved.
        if (!RisePermissionUtil.checkHasPermission(chnl.getCustomID(), "ADMIN")) {
            map.put("success", false);
            map.put("msg", "文档添加失败,您没有添加文档的权限！");
            return map;
        }
        /********************** 结束判断权限 *******************/
        if (StringUtils.isBlank(bean.getTitle())) {
            // A blank title is replaced with the literal "20%" before saving.
            bean.setTitle("20%");
        }
        try {
            // Every request parameter with the "attr_" prefix goes into the article's attribute
            // map.
            bean.setAttr(ServicesUtils.getRequestMap(request, "attr_"));
            // Only the exact string "1" marks the article private; null or any other value makes
            // it public.
            if ("1".equals(isPrivate)) {
                bean.setIsPrivate(true);
            } else {
                bean.setIsPrivate(false);
            }
            // save returns the stored article, which replaces bean so that its id, text and URL
            // are available below.
            bean = articleService.save(bean, ext, txt, site, Y9LoginPersonHolder.getPerson().getId(), attPaths,
                    attNames, imgPaths, imgDescs, thumbs, imgStyles, channelId, modelId, null, null, null);
            // When the data-center switch is on, the article's id, channel name, text and tenant
            // are pushed through saveCmsInfo. This runs inside the try, so a failure here reports
            // failure even though save has already returned.
            if (y9conf.getApp().getCms().getDataCenterSwitch()) {
                RisePermissionUtil.saveCmsInfo(bean.getId().toString(), chnl.getName(), bean.getTitle(),
                        bean.getDescription(), bean.getArticleTxt().getTxt(), bean.getOrigin(), bean.getReleaseDate(),
                        bean.getUrl(), Y9LoginPersonHolder.getTenantId());
            }

            log.info("save Article id={}", bean.getId());
            map.put("success", true);
            map.put("msg", "文档添加成功");
        } catch (Exception e) {
            // Any exception becomes a failure map, and its message is returned under "error".
            e.printStackTrace();
            log.error("文档添加失败：{}", e.getMessage());
            map.put("success", false);
            map.put("msg", "文档添加失败");
            map.put("error", e.getMessage());
        }
        return map;
    }

    /**
     * 进入文章修改页面
     *
     */
    @RequestMapping("/editArticle")
    @RiseLog(operateType = "修改", operateName = "跳转文档修改页面")
    public String editArticle(Integer cid, Integer id, String msg, HttpServletRequest request, ModelMap model) {
        // An explicit cid chooses the channel shown on the form; without one the article's own
        // channel is used.
        Article article = articleService.findById(id);
        Channel channel = null;
        if (cid != null) {
            channel = channelService.findById(cid);
        } else {
            channel = article.getChannel();
        }
        if (StringUtils.isNotBlank(msg)) {
            model.addAttribute("msg", msg);
        }
        // The editable fields come from the article's model, not from the channel.
        List<ModelField> fieldList = modelFieldService.list(article.getModel().getId(), false);
        List<ArticleType> typeList = articleTypeService.list(false);
        model.addAttribute("article", article);
        model.addAttribute("channel", channel);
        model.addAttribute("fieldList", fieldList);
        model.addAttribute("typeList", typeList);
        return "docCenter/customized/edit";
    }

    @RiseLog(operateType = "修改", operateName = "保存文档修改信息")
    @RequestMapping("/updateArticle/{path}")
    @ResponseBody
    public Map<String, Object> updateArticle(@PathVariable("path") String path, Article bean, ArticleExt ext,
            ArticleTxt txt, String[] attPaths, // 新上传的文件
            String[] attNames, String[] imgPaths, // 新上传的图片
            String[] imgDescs, Boolean[] thumbs, String[] imgStyles, Integer channelId, Integer modelId,
            HttpServletRequest request, ModelMap model, RedirectAttributes attrs) {
        Map<String, Object> map = new HashMap<>();
        Person user = Y9LoginPersonHolder.getPerson();
        // A missing id or unknown article leaves old null, and the request is refused.
        Article old = bean.getId() == null ? null : articleService.findById(bean.getId());
        // The user needs admin rights on the article's current channel and, when channelId is
        // given, on the target channel too. Moving an article from channel 3 to channel 7 needs
        // both.
        if (old == null || !hasChannelAdmin(old.getChannel())
                || (channelId != null && !hasChannelAdmin(channelService.findById(channelId)))) {
            map.put("success", false);
            map.put("msg", "文档修改失败,您没有修改文档的权限！");
            return map;
        }
        try {
            // The "attr_"-prefixed parameters are collected as in saveArticle and handed to
            // update.
            Map<String, String> attr = ServicesUtils.getRequestMap(request, "attr_");
            // update runs with the current user's id and returns the stored article, which
            // replaces bean for the log line.
            bean = articleService.update(bean, ext, txt, attPaths, attNames, imgPaths, imgDescs, thumbs, imgStyles, attr,
                    channelId, user.getId(), false, null, null, null);
            log.info("update Article id={}.", bean.getId());
            attrs.addAttribute("msg", "文档修改成功");
            map.put("success", true);
            map.put("msg", "文档修改成功");
        } catch (Exception e) {
            // Any exception becomes a failure map, and its message is returned under "error".
            e.printStackTrace();
            log.error("文档添加失败：{}", e.getMessage());
            map.put("success", false);
            map.put("msg", "文档修改失败");
            map.put("error", e.getMessage());
        }
        return map;
    }

    @RequestMapping("/articlePublicIndex")
    @RiseLog(operateType = "查看", operateName = "进入文档管理首页")
    public String articlePublicIndex(String path, HttpServletRequest request, ModelMap model) {

        // Same lookups as articleIndex, but renders the public article list view. An unknown path
        // makes chnl null and throws.
        Integer siteId = ContextTools.getSiteId(request);
        Channel chnl = channelService.findByPath(path, siteId);
        model.addAttribute("chnId", chnl.getId());
        model.addAttribute("name", chnl.getName());
        model.addAttribute("path", path);
        model.addAttribute("modelList", chnl.getModelList());
        List<ArticleType> typeList = articleTypeService.list(false);
        model.addAttribute("typeList", typeList);
        return "docCenter/customized/articlePublicList";
    }

    @RiseLog(operateType = "修改", operateName = "将文档置顶")
    @RequestMapping("/addtop")
    @ResponseBody
    public Map<String, Object> auditArticleTop(Integer articleGuid, Integer chnId, HttpServletRequest request,
            HttpServletResponse response) {
        Map<String, Object> json = new HashMap<>();
        // A null id or unknown article is treated like a missing permission.
        Article article = articleGuid == null ? null : articleService.findById(articleGuid);
        if (article == null || !hasChannelAdmin(article.getChannel())) {
            json.put("success", false);
            json.put("msg", "您没有操作该文档的权限！");
            return json;
        }

        // 置顶文档
        Integer[] ids = new Integer[] { articleGuid };
        List<Article> beans = articleService.auditArticleTop(ids, true);
        for (Article bean : beans) {
            log.info("发布文档: id={}", bean.getId());
        }
        json.put("success", true);
        // status 1 is sent on success by both the top and untop handlers.
        json.put("status", 1);
        json.put("msg", "文档置顶成功！");
        return json;
    }

    @RiseLog(operateType = "修改", operateName = "取消文档的置顶")
    @RequestMapping("/removetop")
    @ResponseBody
    public Map<String, Object> removeArticleTop(Integer articleGuid, Integer chnId, HttpServletRequest request,
            HttpServletResponse response) {
        Map<String, Object> json = new HashMap<>();
        // A null id or unknown article is treated like a missing permission.
        Article article = articleGuid == null ? null : articleService.findById(articleGuid);
        if (article == null || !hasChannelAdmin(article.getChannel())) {
            json.put("success", false);
            json.put("msg", "您没有操作该文档的权限！");
            return json;
        }
        // 取消文档置顶
        Integer[] ids = new Integer[] { articleGuid };
        // Same batch call as auditArticleTop above, with false to clear the top flag.
        List<Article> beans = articleService.auditArticleTop(ids, false);
        for (Article bean : beans) {
            log.info("发布文档: id={}", bean.getId());
        }
        json.put("success", true);
        json.put("status", 1);
        json.put("msg", "文档取消置顶成功！");
        return json;
    }

    /**
     * Shared check for the update and top handlers: a null channel fails, managers pass, and
     * anyone else needs ADMIN on the channel's custom ID.
     */
    private boolean hasChannelAdmin(Channel chnl) {
        return chnl != null && (RisePermissionUtil.isManager()
                || RisePermissionUtil.checkHasPermission(chnl.getCustomID(), "ADMIN"));
    }
}
