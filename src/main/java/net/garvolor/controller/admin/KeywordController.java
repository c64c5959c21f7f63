/*
 * Serves the admin pages and JSON endpoints for keyword records that belong to the current site.
 * The page handlers only return view names; the edit page first loads the keyword by id. Save,
 * update and delete wrap one service call each and turn any exception into a map with success
 * false and the exception message. The list endpoint resolves the site from the request and copies
 * a Spring Data Page into a Y9Page for the grid.
 */
package net.garvolor.controller.admin;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.entity.cms.extrafunc.Keyword;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.pojo.Y9Page;
import net.garvolor.service.extrafunc.KeywordService;
import net.garvolor.tenant.annotation.IsManager;
import net.garvolor.util.cms.ContextTools;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 文档中心配置关键字Controller
 * 
 */
@Controller
@RequestMapping(value = "/admin/keyword")
public class KeywordController {

    /**
     * Records the id of each keyword that is saved or deleted, so the log shows which rows each
     * request touched.
     */
    private static final Logger log = LoggerFactory.getLogger(KeywordController.class);

    @Autowired
    private KeywordService keywordService;

    @IsManager(value = "超级管理员")
    @RequestMapping(value = "/v_list.do")
    public String list() {
        return "docCenter/config/keyword/list";
    }

    @IsManager(value = "超级管理员")
    @RequestMapping(value = "/addPage")
    public String addPage() {
        return "docCenter/config/keyword/add";
    }

    @IsManager(value = "超级管理员")
    @RequestMapping(value = "/editPage")
    public String editPage(Integer id, Model model) {
        // The edit view reads the entity under the name "keyword" to fill its form.
        Keyword keyword = keywordService.findById(id);
        model.addAttribute("keyword", keyword);
        return "docCenter/config/keyword/edit";
    }

    @RiseLog(operateType = "增加", operateName = "保存关键字")
    @IsManager(value = "超级管理员")
    @ResponseBody
    @RequestMapping(value = "/o_save.do")
    public Map<String, Object> save(Keyword bean, HttpServletRequest request) {
        Map<String, Object> returnData = new HashMap<>();
        try {
            // The site comes from the request context, so a new keyword is bound to the site of
            // the current admin session rather than to any value the form sends.
            Site site = ContextTools.getSite(request);
            // The bean is reassigned to the service's return value so that the logged id is the id
            // of the stored entity.
            bean = keywordService.save(bean, site);
            log.info("save Keyword id={}", bean.getId());
            returnData.put("success", true);
            returnData.put("msg", "关键字添加成功");
        } catch (Exception e) {
            returnData.put("success", false);
            returnData.put("msg", e.getMessage());
        }
        return returnData;
    }

    @RiseLog(operateType = "增加", operateName = "更新关键字")
    @IsManager(value = "超级管理员")
    @ResponseBody
    @RequestMapping(value = "/o_update.do")
    public Map<String, Object> update(Keyword bean) {
        Map<String, Object> returnData = new HashMap<>();
        try {
            // Unlike save, no site is passed here, so the bean is updated with whatever the form
            // bound into it.
            keywordService.update(bean);
            returnData.put("success", true);
            returnData.put("msg", "关键字更新成功");
        } catch (Exception e) {
            returnData.put("success", false);
            returnData.put("msg", e.getMessage());
        }
        return returnData;

    }

    @RequestMapping(value = "/getList.do")
    @ResponseBody
    public Y9Page<Keyword> getModelList(HttpServletRequest request, String sortname, String sortorder, Integer page,
            Integer rows) {

        Site site = ContextTools.getSite(request);

        // The sort and paging parameters are forwarded exactly as received, and the two boolean
        // flags are fixed at false for this listing.
        Page<Keyword> list =
            keywordService.getListBySiteId(site.getId(), false, false, sortname, sortorder, page, rows);

        Y9Page<Keyword> modelY9Page = new Y9Page<>();
        // currPage echoes the requested page number rather than reading it back from the Page, so
        // the client sees the same value it sent.
        modelY9Page.setCurrPage(page);
        modelY9Page.setRows(list.getContent());
        modelY9Page.setTotal(list.getTotalElements());
        modelY9Page.setTotalPages(list.getTotalPages());
        return modelY9Page;

    }

    @RiseLog(operateType = "删除", operateName = "删除关键字")
    @IsManager(value = "超级管理员")
    @ResponseBody
    @RequestMapping(value = "/o_ajax_delete.do")
    public Map<String, Object> deleteRole(@RequestParam(value = "ids[]") Integer[] ids) {
        Map<String, Object> returnData = new HashMap<>();
        try {
            // The service returns the deleted entities, which are used only to log their ids.
            Keyword beans[] = keywordService.deleteByIds(ids);
            for (Keyword bean : beans) {
                log.info("delete Keyword id={}", bean.getId());
            }
            returnData.put("success", true);
            returnData.put("msg", "关键字删除成功");
        } catch (Exception e) {
            returnData.put("success", false);
            returnData.put("msg", e.getMessage());
        }
        return returnData;
    }
}
