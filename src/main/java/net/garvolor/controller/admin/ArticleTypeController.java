/*
 * Spring MVC controller under /admin/type for managing document (article) types. Page handlers
 * return view names, and the two edit handlers first load one type by id into the model. JSON
 * endpoints save, update and delete types through ArticleTypeService and always answer with a map
 * holding a "success" flag and a "msg" text. getList.do turns the service's Spring Data page into
 * a Y9Page for the list view.
 */
package net.garvolor.controller.admin;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.garvolor.entity.cms.doccenter.ArticleType;
import net.garvolor.pojo.Y9Page;
import net.garvolor.service.datacenter.ArticleTypeService;
import net.garvolor.tenant.annotation.IsManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 文档类型
 *
 */
@RequestMapping("/admin/type")
@Controller
public class ArticleTypeController {

    /**
     * Records the id of each type that is saved, updated or deleted.
     */
    private static final Logger log = LoggerFactory.getLogger(ArticleTypeController.class);

    @Autowired
    private ArticleTypeService articleTypeService;

    @IsManager("超级管理员")
    @RequestMapping(value = "/v_list.do")
    public String list() {
        return "docCenter/config/type/list";
    }

    @IsManager("超级管理员")
    @RequestMapping("addPage")
    public String addPage() {
        return "docCenter/config/type/add";
    }

    @IsManager("超级管理员")
    @RequestMapping(value = "/editPage")
    public String editPage(Integer id, Model model) {
        // The id is passed to the service unchecked, so a missing or unknown id reaches findById
        // as is.
        ArticleType articleType = articleTypeService.findById(id);
        model.addAttribute("articleType", articleType);
        return "docCenter/config/type/edit";
    }

    @IsManager("超级管理员")
    @RequestMapping("/v_edit.do")
    public String edit(Integer id, HttpServletRequest request, ModelMap model) {
        // Renders the same edit view as editPage but puts the entity under the model key "type"
        // instead of "articleType".
        model.addAttribute("type", articleTypeService.findById(id));
        return "docCenter/config/type/edit";
    }

    @IsManager("超级管理员")
    @ResponseBody
    @RequestMapping(value = "/o_save.do")
    public Map<String, Object> save(ArticleType bean) {
        // On failure, "msg" carries the exception's message, which may be null, instead of the
        // fixed success text.
        Map<String, Object> returnData = new HashMap<>();
        try {
            // The saved entity returned by the service replaces the bound form object, so the
            // logged id is the one assigned on save.
            bean = articleTypeService.save(bean);
            log.info("save Type id={}", bean.getId());
            returnData.put("success", true);
            returnData.put("msg", "类型添加成功");
        } catch (Exception e) {
            returnData.put("success", false);
            returnData.put("msg", e.getMessage());
        }
        return returnData;
    }

    @IsManager("超级管理员")
    @ResponseBody
    @RequestMapping(value = "/o_update.do")
    public Map<String, Object> update(ArticleType bean) {
        Map<String, Object> returnData = new HashMap<>();
        try {
            // Any exception from the service, or from reading the returned bean, is caught below
            // and reported as success=false.
            bean = articleTypeService.update(bean);
            log.info("update Type id={}.", bean.getId());
            returnData.put("success", true);
            returnData.put("msg", "类型修改成功");
        } catch (Exception e) {
            returnData.put("success", false);
            returnData.put("msg", e.getMessage());
        }
        return returnData;
    }

    /**
     * 获取列表
     *
     * @param sortname  排序字段
     * @param sortorder 排序方式
     * @param page      当前页
     * @param rows      每页条数
     * @return 分页结果
     */
    @RequestMapping(value = "/getList.do")
    @ResponseBody
    public Y9Page<ArticleType> getModelList(String sortname, String sortorder, Integer page,
                                                  Integer rows) {
        // page and rows go to the service unchanged together with a true flag. For example, 45
        // types with rows=20 give a total of 45 and 3 total pages, by Spring Data's rounding up.
        Page<ArticleType> pageList = articleTypeService.page(true, page, rows);
        Y9Page<ArticleType> modelY9Page = new Y9Page<>();
        // currPage echoes the requested page number rather than the number reported by the
        // returned Page.
        modelY9Page.setCurrPage(page);
        modelY9Page.setRows(pageList.getContent());
        modelY9Page.setTotal(pageList.getTotalElements());
        modelY9Page.setTotalPages(pageList.getTotalPages());
        return modelY9Page;
    }

    @IsManager("超级管理员")
    @ResponseBody
    @RequestMapping(value = "/o_ajax_delete.do")
    public Map<String, Object> deleteType(@RequestParam(name = "ids[]") final Integer[] ids) {
        Map<String, Object> returnData = new HashMap<>();
        try {
            // Ids are logged only after deleteByIds returns, so a failed delete logs nothing and
            // reports its exception message.
            ArticleType[] beans = articleTypeService.deleteByIds(ids);
            for (ArticleType bean : beans) {
                log.info("delete Type id={}", bean.getId());
            }
            returnData.put("success", true);
            returnData.put("msg", "文档类型删除成功");
        } catch (Exception e) {
            returnData.put("success", false);
            returnData.put("msg", e.getMessage());
        }
        return returnData;
    }

}
