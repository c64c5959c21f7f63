/*
 * Spring MVC controller under /admin/doc for managing CMS articles. Its page handlers load
 * channels, models, model fields and article types into the ModelMap and return a view name. Its
 * JSON handlers call ArticleService and report the outcome in a map with a success flag; a caught
 * exception's message goes under errormsg or error. Save and update first pair attachment names
 * with paths through a shared key before the first "-0". The copy handlers rebuild an article for
 * other channels from a loaded one. The caller comes from Y9LoginPersonHolder, and save and
 * getList take the site from ContextTools.
 */
package net.garvolor.controller.admin;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.weibo.api.motan.config.springsupport.annotation.MotanReferer;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.garvolor.entity.cms.doccenter.Article;
import net.garvolor.entity.cms.doccenter.ArticleAttachment;
import net.garvolor.entity.cms.doccenter.ArticleExt;
import net.garvolor.entity.cms.doccenter.ArticlePicture;
import net.garvolor.entity.cms.doccenter.ArticleTxt;
import net.garvolor.entity.cms.doccenter.ArticleType;
import net.garvolor.entity.cms.doccenter.Channel;
import net.garvolor.entity.cms.doccenter.Model;
import net.garvolor.entity.cms.doccenter.ModelField;
import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.model.OrgUnit;
import net.garvolor.model.Person;
import net.garvolor.pojo.Y9Page;
import net.garvolor.rpc.org.PersonManager;
import net.garvolor.service.datacenter.ArticleService;
import net.garvolor.service.datacenter.ArticleTypeService;
import net.garvolor.service.datacenter.ChannelService;
import net.garvolor.service.datacenter.ModelFieldService;
import net.garvolor.service.datacenter.ModelService;
import net.garvolor.tenant.annotation.IsManager;
import net.garvolor.util.cms.ContextTools;
import net.garvolor.util.cms.ResponseUtils;
import net.garvolor.util.cms.RisePermissionUtil;
import net.garvolor.util.cms.ServicesUtils;
import net.garvolor.y9.Y9LoginPersonHolder;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;
import net.garvolor.y9.util.Y9BeanUtil;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.wltea.analyzer.core.IKSegmenter;
import org.wltea.analyzer.core.Lexeme;

@Controller
@RequestMapping("/admin/doc")
public class ArticleController {
    private static final Logger log = LoggerFactory.getLogger(ArticleController.class);

    @Autowired
    private ChannelService channelService;
    @Autowired
    private ModelService modelService;
    @Autowired
    private ModelFieldService modelFieldService;
    @Autowired
    private ArticleTypeService articleTypeService;
    @Autowired
    private ArticleService articleService;

    /**
     * Motan RPC reference built from the y9MotanBasicRefererConfig basic referer; add uses it to
     * fetch the caller's parent unit and bureau for the given tenant.
     */
    @MotanReferer(basicReferer = "y9MotanBasicRefererConfig")
    private PersonManager personManager;

    /**
     * Read in save, where app.cms.dataCenterSwitch decides whether a saved article is also pushed
     * through RisePermissionUtil.saveCmsInfo.
     */
    @Autowired
    private Y9ConfigurationProperties y9conf;

    @RiseLog(operateName = "进入文档管理主页", operateType = "查看")
    @RequestMapping("/index")
    public String index() {
        return "docCenter/document/documentIndex";
    }

    @RiseLog(operateName = "进入文档管理列表", operateType = "查看")
    @RequestMapping(value = "/v_list.do")
    public String list(Integer channelId, @RequestParam(required = false) boolean flag, ModelMap model) {
        // A channel id of -1 skips all lookups and returns the welcome page.
        if (channelId != null && channelId == -1) {
            return "index/Welcome";
        }

        String type = "";
        // 0、获取栏目类目
        if (channelId != null) {
            Channel chnl = channelService.findById(channelId);
            type = chnl.getPath();
            // 1、获取栏目相关模型
            model.addAttribute("modelList", chnl.getModelList());
        } else {
            // Without a channel, modelList and allModel receive the same list, each from its own
            // modelService.list(false) call.
            model.addAttribute("modelList", modelService.list(false));
        }
        // 2、获取文章类型
        List<ArticleType> typeList = articleTypeService.list(false);

        boolean isPublisher = RisePermissionUtil.isPublisher();
        model.addAttribute("allModel", modelService.list(false));
        model.addAttribute("channelId", channelId);
        // parentId carries the same value as channelId; it is null when no channel was given.
        model.addAttribute("parentId", channelId);
        model.addAttribute("typeList", typeList);
        model.addAttribute("type", type);
        // The view gets the publisher check as a string: "1" for a publisher, otherwise "0".
        String managerFlag = "0";
        if (isPublisher) {
            managerFlag = "1";
        }
        model.addAttribute("managerFlag", managerFlag);
        if (flag) {
            return "docCenter/document/list-zt";
        }
        return "docCenter/document/list";
    }

    @RiseLog(operateName = "获取文档链表", operateType = "查看")
    @ResponseBody
    @RequestMapping(value = "/getList.do")
    public Y9Page<Article> getList(Integer channelId, String title, String shortTitle, String origin, String author,
        String releaseDate1, String releaseDate2, boolean top, boolean recommend,
        @RequestParam(name = "status[]", required = false) Byte[] status,
        @RequestParam(name = "typeIds[]", required = false) Integer[] typeIds,
        @RequestParam(name = "modelIds[]", required = false) Integer[] modelIds, Integer orderBy, Integer page,
        Integer rows, String sort, String order, HttpServletRequest request) {
        Site site = ContextTools.getSite(request);
        Integer siteId = site.getId();
        String userId = Y9LoginPersonHolder.getPerson().getId();
        boolean isPublisher = RisePermissionUtil.isPublisher();
        // A publisher's query passes a null user id to pageArticle in place of their own id.
        if (isPublisher) {
            userId = null;
        }
        Page<Article> articlePage = articleService.pageArticle(StringUtils.trim(title), shortTitle, origin, author,
            releaseDate1, releaseDate2, typeIds, modelIds, top, recommend, status, siteId, userId, channelId, 0, sort,
            order, page, rows);

        Y9Page<Article> articleY9Page = new Y9Page<Article>();
        articleY9Page.setRows(articlePage.getContent());
        articleY9Page.setTotalPages(articlePage.getTotalPages());
        // The current page is the request's page value copied back as sent, not read from
        // articlePage, so it is null when the request omits page.
        articleY9Page.setCurrPage(page);
        articleY9Page.setTotal(articlePage.getTotalElements());
        return articleY9Page;
    }

    @RiseLog(operateName = "进入文档新增页", operateType = "查看")
    @RequestMapping("/add")
    public String add(Integer cid, Integer modelId, HttpServletRequest request, ModelMap model) {
        Person person = Y9LoginPersonHolder.getPerson();
        OrgUnit dept = personManager.getParent(Y9LoginPersonHolder.getTenantId(), person.getId());
        OrgUnit bureau = personManager.getBureau(Y9LoginPersonHolder.getTenantId(), person.getId());
        Channel c = null;
        if (cid != null) {
            c = channelService.findById(cid);
        }
        Model m = modelService.findById(modelId);
        // 2、模型字段列表
        List<ModelField> fieldList = modelFieldService.list(m.getId(), false);
        // 3、获取文章类型
        List<ArticleType> typeList = articleTypeService.list(false);
        model.addAttribute("cid", cid);
        model.addAttribute("model", m);
        model.addAttribute("user", person);
        model.addAttribute("RDName", dept.getName());
        model.addAttribute("fieldList", fieldList);
        model.addAttribute("typeList", typeList);
        // The HTTP session id is exposed to the page as sessionid.
        model.addAttribute("sessionid", request.getSession().getId());
        model.addAttribute("bureau", bureau);
        // cid is already set unconditionally above, so this writes the same value again.
        if (cid != null) {
            model.addAttribute("cid", cid);// 栏目id
        }
        if (c != null) {
            model.addAttribute("channel", c);// 栏目
        }
        return "docCenter/document/add";
    }

    @RiseLog(operateName = "获取标题标记", operateType = "查看")
    @RequestMapping(value = "/v_titletags.do")
    public void titleTags(String title, HttpServletResponse response, ModelMap model) throws JSONException {
        StringBuffer strb = new StringBuffer("");
        JSONObject json = new JSONObject();
        if (!StringUtils.isBlank(title)) {
            IKSegmenter ikSeg = new IKSegmenter(new StringReader(title), true);
            try {
                Lexeme l = null;
                while ((l = ikSeg.next()) != null) {
                    int type = l.getLexemeType();
                    if (type == Lexeme.TYPE_CNWORD) {
                        strb.append(l.getLexemeText());
                        strb.append(",");
                    }
                }
                json.put("success", true);
                // Every kept word adds at least one character plus a comma, so a length above 1
                // means at least one word. Example: words A and B build "A,B,", and the tag
                // becomes "A,B". With no Chinese words, success is sent without a tag.
                if (strb.toString().length() > 1) {
                    json.put("tag", strb.toString().substring(0, strb.toString().length() - 1));
                }
                ResponseUtils.renderJson(response, json.toString());
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @RiseLog(operateName = "保存文档信息", operateType = "新增")
    @RequestMapping(value = "/o_save.do")
    @ResponseBody
    public Map<String, Object> save(Article bean, ArticleExt ext, ArticleTxt txt, Integer modelId, String[] attPaths,
        String[] attNames, String[] imgPaths, String[] imgDescs, Boolean[] thumbs, String[] imgStyles,
        Integer channelId, HttpServletRequest request, ModelMap model) {
        Map<String, Object> map = new HashMap<>();
        Site site = ContextTools.getSite(request);
        // A blank title is replaced by a single space before saving.
        if (StringUtils.isBlank(bean.getTitle())) {
            bean.setTitle(" ");
        }
        try {
            String[] newAttNames = null;
            String[] newAttPaths = null;
            // Attachment entries look like "key-0value". split(..., 2) cuts at the first "-0"
            // only, so later "-0" sequences stay in the value. Example: attNames ["3-0a.pdf"] and
            // attPaths ["3-0/up/x.pdf"] give names ["a.pdf"] and paths ["/up/x.pdf"]. If attPaths
            // is null or empty, both arrays stay null and are passed on as null.
            if (attPaths != null && attPaths.length > 0) {
                List<String> attNameList = new ArrayList<>();
                List<String> attPathList = new ArrayList<>();
                List<Map<String, String>> attNamesList = new ArrayList<>();
                for (int i = 0; i < attNames.length; i++) {
                    Map<String, String> m = new HashMap<>();
                    String[] att = attNames[i].split("-0", 2);
                    m.put("key", att[0]);
                    m.put("name", att[1]);
                    attNamesList.add(m);
                }
                Map<String, String> attPathsMap = new HashMap<>();
                for (int i = 0; i < attPaths.length; i++) {
                    String[] att = attPaths[i].split("-0", 2);
                    // Repeated keys in attPaths overwrite earlier ones, so the last path for a key
                    // wins.
                    attPathsMap.put(att[0], att[1]);
                }
                // Output follows attNames order. A name whose key has no path is dropped, and a
                // path whose key has no name is ignored, so the two arrays always have equal
                // length.
                for (Map<String, String> m : attNamesList) {
                    String key = m.get("key");
                    String name = m.get("name");
                    if (attPathsMap.containsKey(key)) {
                        String path = attPathsMap.get(key);
                        attNameList.add(name);
                        attPathList.add(path);
                    }
                }
                newAttNames = attNameList.toArray(new String[attNameList.size()]);
                newAttPaths = attPathList.toArray(new String[attPathList.size()]);
            }

            // Extra attributes are the request values that ServicesUtils.getRequestMap collects
            // under the prefix attr_.
            bean.setAttr(ServicesUtils.getRequestMap(request, "attr_"));
            // bean is reassigned to the article that save returns; the id logged and pushed below
            // comes from that returned object.
            bean = articleService.save(bean, ext, txt, site, Y9LoginPersonHolder.getPerson().getId(), newAttPaths,
                newAttNames, imgPaths, imgDescs, thumbs, imgStyles, channelId, modelId, null, null, null);

            // The channel is fetched after the save only to supply its name to saveCmsInfo. It is
            // fetched even when the data-center switch is off.
            Channel chnl = channelService.findById(channelId);
            if (y9conf.getApp().getCms().getDataCenterSwitch()) {
                RisePermissionUtil.saveCmsInfo(bean.getId().toString(), chnl.getName(), bean.getTitle(),
                    bean.getDescription(), bean.getArticleTxt().getTxt(), bean.getOrigin(), bean.getReleaseDate(),
                    bean.getUrl(), Y9LoginPersonHolder.getTenantId());
            }
            log.info("save Article id={}", bean.getId());
            map.put("success", true);
            map.put("msg", "文档添加成功");
        } catch (Exception e) {
            e.printStackTrace();
            log.error("文档添加失败：{}", e.getMessage());
            map.put("success", false);
            map.put("msg", "文档添加失败");
            map.put("error", e.getMessage());
        }
        return map;
    }

    @RiseLog(operateName = "进入文档修改页", operateType = "查看")
    @RequestMapping("/edit")
    public String edit(Integer id, HttpServletRequest request, ModelMap model) {
        Article article = articleService.findById(id);
        Channel channel = article.getChannel();
        List<ModelField> fieldList = modelFieldService.list(article.getModel().getId(), false);
        List<ArticleType> typeList = articleTypeService.list(false);

        model.addAttribute("article", article);
        model.addAttribute("channel", channel);
        model.addAttribute("fieldList", fieldList);
        model.addAttribute("typeList", typeList);
        model.addAttribute("sessionid", request.getSession().getId());
        return "docCenter/document/edit";
    }

    @RiseLog(operateName = "保存文档修改信息", operateType = "修改")
    @RequestMapping(value = "/updateDoc")
    @ResponseBody
    public Map<String, Object> update(Article bean, ArticleExt ext, ArticleTxt txt, String[] attPaths, String[] attNames,
        String[] imgPaths, String[] imgDescs, Boolean[] thumbs, String[] imgStyles, Integer channelId,
        HttpServletRequest request, ModelMap model) {
        Map<String, Object> map = new HashMap<>();
        // The person is read before the try, so a failure here is not turned into the failure map.
        Person user = Y9LoginPersonHolder.getPerson();
        try {
            String[] newAttNames = null;
            String[] newAttPaths = null;
            if (attPaths != null && attPaths.length > 0) {
                List<String> attNameList = new ArrayList<>();
                List<String> attPathList = new ArrayList<>();
                List<Map<String, String>> attNamesList = new ArrayList<>();
                for (int i = 0; i < attNames.length; i++) {
                    Map<String, String> m = new HashMap<>();
                    // Entries without "-0" are kept as they are, ahead of every paired entry.
                    // Plain names and plain paths are appended independently, so they line up only
                    // when both arrays list them in the same order. Example: names
                    // ["old.doc","5-0new.pdf"] and paths ["/f/old.doc","5-0/f/new.pdf"] give
                    // ["old.doc","new.pdf"] and ["/f/old.doc","/f/new.pdf"].
                    if (attNames[i].contains("-0")) {
                        String[] att = attNames[i].split("-0", 2);
                        m.put("key", att[0]);
                        m.put("name", att[1]);
                        attNamesList.add(m);
                    } else {
                        attNameList.add(attNames[i]);
                    }
                }
                Map<String, String> attPathsMap = new HashMap<>();
                for (int i = 0; i < attPaths.length; i++) {

                    if (attPaths[i].contains("-0")) {
                        String[] att = attPaths[i].split("-0", 2);
                        attPathsMap.put(att[0], att[1]);
                    } else {
                        attPathList.add(attPaths[i]);
                    }
                }

                // A keyed name still needs a keyed path with the same key; otherwise that pair is
                // skipped.
                for (Map<String, String> m : attNamesList) {
                    String key = m.get("key");
                    String name = m.get("name");
                    if (attPathsMap.containsKey(key)) {
                        String path = attPathsMap.get(key);
                        attNameList.add(name);
                        attPathList.add(path);
                    }
                }
                newAttNames = attNameList.toArray(new String[attNameList.size()]);
                newAttPaths = attPathList.toArray(new String[attPathList.size()]);
            }
            Map<String, String> attr = ServicesUtils.getRequestMap(request, "attr_");
            // Unlike save, update gets no site and no model id. It gets the attr_ map as its own
            // argument plus a false flag and three nulls.
            bean = articleService.update(bean, ext, txt, newAttPaths, newAttNames, imgPaths, imgDescs, thumbs,
                imgStyles, attr, channelId, user.getId(), false, null, null, null);
            log.info("update Article id={}.", bean.getId());
            model.addAttribute("msg", "文档修改成功");
            map.put("success", true);
            map.put("msg", "文档修改成功");
        } catch (Exception e) {
            e.printStackTrace();
            log.error("文档修改失败：{}", e.getMessage());
            model.addAttribute("msg", "文档修改失败");
            map.put("success", false);
            map.put("msg", "文档修改失败");
        }
        return map;
    }

    @RiseLog(operateName = "移动文档", operateType = "修改")
    @RequestMapping(value = "/o_move.do")
    @ResponseBody
    public Map<String, Object> move(Integer chnlId, String[] modelIds, HttpServletRequest request,
        HttpServletResponse response) {
        Map<String, Object> json = new HashMap<>();
        try {
            // chnl_<model id> names the target channel of that model; moveDoc takes target channel -> model
            int count = 0;
            for (Map.Entry<String, String> e : ServicesUtils.getRequestMapWithPrefix(request, "chnl_", modelIds)
                .entrySet()) {
                // Each model gets its own one-entry map, so every moveDoc call handles exactly one
                // target channel and model pair.
                Map<String, String> channels = new HashMap<>();
                channels.put(e.getValue(), e.getKey());
                count += articleService.moveDoc(chnlId, channels);
            }
            json.put("success", true);
            json.put("count", count);
            json.put("msg", "移动文档成功！");
        } catch (Exception e) {
            e.printStackTrace();
            json.put("success", false);
            json.put("count", 0);
            json.put("errormsg", e.getMessage());
            json.put("msg", "移动文档失败！");
        }
        return json;
    }

    @RiseLog(operateName = "清空文档", operateType = "修改")
    @RequestMapping(value = "/o_empty.do")
    @ResponseBody
    public Map<String, Object> empty(Integer chnlId, HttpServletRequest request, HttpServletResponse response)
        throws JSONException {
        Map<String, Object> json = new HashMap<>();
        try {
            int count = articleService.emptyDoc(chnlId);
            json.put("success", true);
            json.put("count", count);
            json.put("msg", "清空文档成功！");
        } catch (Exception e) {
            e.printStackTrace();
            json.put("success", false);
            json.put("count", 0);
            json.put("errormsg", e.getMessage());
            json.put("msg", "清空文档失败！");
        }
        return json;
    }

    @RiseLog(operateName = "删除文档", operateType = "删除")
    @IsManager(value = "超级管理员")
    @RequestMapping(value = "/o_ajax_delete.do")
    @ResponseBody
    public Map<String, Object> deleteArticle(@RequestParam(value = "ids[]") Integer[] ids, HttpServletRequest request,
        HttpServletResponse response) {
        Map<String, Object> json = new HashMap<>();
        try {
            Article beans[] = articleService.deleteByIds(ids);
            for (Article bean : beans) {
                log.info("删除文档: id={}", bean.getId());
            }
            json.put("success", true);
            json.put("status", 1);
            json.put("msg", "删除成功！");
        } catch (Exception e) {
            e.printStackTrace();
            json.put("success", false);
            json.put("status", 0);
            json.put("errormsg", e.getMessage());
            json.put("msg", "删除失败！");
        }
        return json;
    }

    @RiseLog(operateName = "删除文档附件", operateType = "删除")
    @RequestMapping(value = "/deleteFile")
    @ResponseBody
    public Map<String, Object> deleteFile(Integer articleId, String path, HttpServletRequest request,
        HttpServletResponse response) {
        Map<String, Object> re_map = new HashMap<>();
        try {
            Article article = articleService.findById(articleId);
            List<ArticleAttachment> attPaths = article.getAtts();
            List<ArticleAttachment> atts = new ArrayList<>();
            // The kept list must be built before clear(), because attPaths is the article's own
            // attachment list; clearing first would leave nothing to copy.
            for (ArticleAttachment att : attPaths) {
                if (!att.getPath().equals(path)) {
                    atts.add(att);
                }
            }
            article.getAtts().clear();
            article.setAtts(atts);
            articleService.save(article, article.getArticleExt(), article.getArticleTxt());
            re_map.put("success", true);
            re_map.put("status", 1);
            re_map.put("msg", "删除附件成功！");
        } catch (Exception e) {
            e.printStackTrace();
            log.error("删除附件失败: path={}", path);
            re_map.put("success", false);
            re_map.put("status", 0);
            re_map.put("errormsg", e.getMessage());
            re_map.put("msg", "删除附件失败！");
        }
        return re_map;
    }

    @IsManager(value = "超级管理员")
    @RiseLog(operateName = "审核文档", operateType = "修改")
    @RequestMapping(value = "/o_check.do")
    @ResponseBody
    public Map<String, Object> check(@RequestParam(value = "ids[]") Integer[] ids, HttpServletRequest request,
        HttpServletResponse response) {
        Map<String, Object> re_map = new HashMap<>();
        try {
            Article beans[] = articleService.check(ids, Y9LoginPersonHolder.getPerson().getId());
            for (Article bean : beans) {
                log.info("check Doc id={}", bean.getId());
            }
            re_map.put("success", true);
            re_map.put("status", 1);
            re_map.put("msg", "审核成功！");
        } catch (Exception e) {
            e.printStackTrace();
            re_map.put("success", false);
            re_map.put("status", 0);
            re_map.put("errormsg", e.getMessage());
            re_map.put("msg", "审核失败！");
        }
        return re_map;
    }

    @IsManager(value = "超级管理员")
    @RiseLog(operateName = "文档取消审核", operateType = "修改")
    @RequestMapping(value = "/o_ajax_recover.do")
    @ResponseBody
    public Map<String, Object> recoverArticle(@RequestParam(value = "ids[]") Integer[] ids,
        HttpServletResponse response) throws JSONException {
        Map<String, Object> json = new HashMap<>();
        try {
            Article beans[] = articleService.recover(ids);
            for (Article bean : beans) {
                log.info("文档取消审核,id={}", bean.getId());
            }
            json.put("success", true);
            json.put("status", 1);
            json.put("msg", "文档取消审核成功！");
        } catch (Exception e) {
            e.printStackTrace();
            json.put("success", false);
            json.put("status", 0);
            json.put("errormsg", e.getMessage());
            json.put("msg", "文档取消审核失败！");
        }
        return json;
    }

    @IsManager(value = "超级管理员")
    @RiseLog(operateName = "回收文档", operateType = "删除")
    @RequestMapping(value = "/o_ajax_cycle.do")
    @ResponseBody
    public Map<String, Object> cycleArticle(@RequestParam(value = "ids[]") Integer[] ids,
        HttpServletResponse response) {
        Map<String, Object> json = new HashMap<>();
        try {
            Article beans[] = articleService.cycle(ids);
            for (Article bean : beans) {
                log.info("文档放入回收站,id={}", bean.getId());
            }
            json.put("success", true);
            json.put("status", 1);
            json.put("msg", "文档放入回收站成功！");
        } catch (Exception e) {
            e.printStackTrace();
            json.put("success", false);
            json.put("status", 0);
            json.put("errormsg", e.getMessage());
            json.put("msg", "文档放入回收站失败！");
        }
        return json;
    }

    @IsManager(value = "超级管理员")
    @RiseLog(operateName = "还原文档", operateType = "删除")
    @RequestMapping(value = "/o_ajax_reduct.do")
    @ResponseBody
    public Map<String, Object> reductArticle(@RequestParam(value = "ids[]") Integer[] ids,
        HttpServletResponse response) throws JSONException {
        Map<String, Object> json = new HashMap<>();
        try {
            Article beans[] = articleService.reduct(ids);
            for (Article bean : beans) {
                log.info("文档还原,id={}", bean.getId());
            }
            json.put("success", true);
            json.put("status", 1);
            json.put("msg", "文档还原成功！");
        } catch (Exception e) {
            e.printStackTrace();
            json.put("success", false);
            json.put("status", 0);
            json.put("errormsg", e.getMessage());
            json.put("msg", "文档还原失败！");
        }
        return json;
    }

    @RiseLog(operateName = "进入文档管理主页", operateType = "查看")
    @RequestMapping("/checkIndex")
    public String checkIndex() {
        return "docCenter/document/docCheckIndex";
    }

    @RiseLog(operateName = "进入文档管理列表", operateType = "查看")
    @RequestMapping(value = "/getDocCheckList")
    public String getDocCheckList(Integer channelId, ModelMap model) {
        if (channelId != null && channelId == -1) {
            return "index/Welcome";
        }

        String type = "";
        // 0、获取栏目类目
        if (channelId != null) {
            Channel chnl = channelService.findById(channelId);
            type = chnl.getPath();
        }
        // 1、获取文章类型
        List<ArticleType> typeList = articleTypeService.list(false);
        model.addAttribute("allModel", modelService.list(false));
        model.addAttribute("channelId", channelId);
        model.addAttribute("parentId", channelId);
        model.addAttribute("typeList", typeList);
        model.addAttribute("type", type);
        return "docCenter/document/docCheckList";
    }

    @RiseLog(operateName = "复制文档", operateType = "查看")
    @RequestMapping(value = "/copyDoc.do")
    @ResponseBody
    public Map<String, Object> copyDoc(@RequestParam(value = "ids[]") Integer[] ids, String channelIds,
        HttpServletResponse response) {
        Map<String, Object> json = new HashMap<>();
        try {
            for (Integer id : ids) {

                Article article = articleService.findById(id);
                String[] channelIdList = channelIds.split(",");

                // 附件
                List<ArticleAttachment> atts = article.getAtts();
                List<String> attPaths = new ArrayList<>();
                List<String> attNames = new ArrayList<>();
                for (ArticleAttachment attachment : atts) {
                    attPaths.add(attachment.getPath());
                    attNames.add(attachment.getName());
                }
                // 图片
                List<ArticlePicture> pics = article.getPics();
                List<String> imgPaths = new ArrayList<>();
                List<String> imgDescs = new ArrayList<>();
                List<String> imgStyles = new ArrayList<>();
                List<Boolean> thumbs = new ArrayList<>();
                for (ArticlePicture picture : pics) {
                    imgPaths.add(picture.getImgPath());
                    imgDescs.add(picture.getDescription());
                    imgStyles.add(picture.getStyle());
                    thumbs.add(picture.getThumb());
                }
                int len = channelIdList.length;
                for (int i = 0; i < len; i++) {
                    Integer channelId = Integer.parseInt(channelIdList[i]);
                    Channel chnl = channelService.findById(channelId);
                    Article a = new Article();
                    // The copy is filled from the source by Y9BeanUtil.copyProperties. Its id, ext
                    // and text are then cleared so save treats it as new, and it keeps the
                    // source's release date.
                    Y9BeanUtil.copyProperties(article, a);
                    a.setChannel(chnl);
                    a.setId(null);
                    a.setArticleExt(null);
                    a.setArticleTxt(null);
                    List<Model> modelList = chnl.getModelList();
                    // The copy takes the target channel's first model. If the channel has no
                    // models, it keeps whatever model came across from the source.
                    if (!modelList.isEmpty()) {
                        a.setModel(chnl.getModelList().get(0));
                    }
                    // The source's own ext and text objects are detached from their article,
                    // stripped of ids and passed to save. The same objects are reused for every
                    // target channel.
                    ArticleExt ext = article.getArticleExt();
                    ext.setArticle(null);
                    ext.setId(null);
                    ArticleTxt txt = article.getArticleTxt();
                    txt.setArticle(null);
                    txt.setId(null);
                    articleService.save(a, ext, txt, attPaths, attNames, imgPaths, imgDescs, thumbs, imgStyles);
                }

            }
            json.put("success", true);
            json.put("status", 1);
            json.put("msg", "复制文档成功！");
        } catch (Exception e) {
            e.printStackTrace();
            json.put("success", false);
            json.put("status", 0);
            json.put("errormsg", e.getMessage());
            json.put("msg", "复制文档失败！");
        }
        return json;
    }

    @RiseLog(operateName = "进入文档管理列表", operateType = "查看")
    @RequestMapping(value = "/copytest")
    @ResponseBody
    public void copy(Integer id, Integer channelId, ModelMap model) {
        Article article = articleService.findById(id);
        Channel chnl = channelService.findById(channelId);
        Article a = new Article();
        Y9BeanUtil.copyProperties(article, a);
        a.setChannel(chnl);
        a.setId(null);
        a.setArticleExt(null);
        a.setArticleTxt(null);
        a.setReleaseDate(new Date());
        List<Model> modelList = chnl.getModelList();
        if (!modelList.isEmpty()) {
            a.setModel(chnl.getModelList().get(0));
        }
        ArticleExt ext = article.getArticleExt();
        ext.setArticle(null);
        ext.setId(null);
        ArticleTxt txt = article.getArticleTxt();
        txt.setArticle(null);
        txt.setId(null);
        articleService.save(a, ext, txt);
    }

}
