/*
 * Serves the admin pages and AJAX endpoints for maintaining the sensitive-word list. The list, add
 * and edit handlers return view names, and the edit screen is preloaded from SensitivityService
 * when an id is given. The save, update and delete endpoints call the service and turn the outcome
 * into a JSON map with a success flag and a message. They catch every exception, so the client
 * gets that map rather than an error response. getList.do reshapes a Spring Data page into the
 * Y9Page structure that the list grid reads.
 */
package net.garvolor.controller.admin;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import net.garvolor.entity.cms.extrafunc.Sensitivity;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.pojo.Y9Page;
import net.garvolor.service.extrafunc.SensitivityService;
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

@Controller
@RequestMapping("/admin/sensitivity")
public class SensitivityController {

    /**
     * Used only by the delete endpoint, to record the ids that were removed.
     */
    private static final Logger log = LoggerFactory.getLogger(SensitivityController.class);

    @Autowired
    private SensitivityService sensitivityService;

    /**
     * 获取敏感词列表信息
     */
    @RiseLog(operateType = "查看", operateName = "获取敏感词信息列表")
    @IsManager("超级管理员")
    @RequestMapping(value = "/v_list.do")
    public String list() {
        return "docCenter/config/sensitivity/list";
    }

    /**
     * 添加页面
     */
    @IsManager("超级管理员")
    @RequestMapping(value = "/addPage")
    public String addPage() {
        return "docCenter/config/sensitivity/add";
    }

    /**
     * 编辑页面
     */
    @IsManager("超级管理员")
    @RequestMapping(value = "/editPage")
    public String editPage(@RequestParam(required = false) Integer id, Model model) {
        // Without an id, no sensitivity attribute is set and the edit view renders from an empty
        // model, which lets the same view serve a blank form.
        if (id != null) {
            Sensitivity sensitivity = sensitivityService.findById(id);
            model.addAttribute("sensitivity", sensitivity);
        }
        return "docCenter/config/sensitivity/edit";
    }

    /**
     * 保存敏感词
     */
    @RiseLog(operateType = "增加", operateName = "保存敏感词信息")
    @IsManager("超级管理员")
    @ResponseBody
    @RequestMapping(value = "/o_save.do")
    public Map<String, Object> save(Sensitivity bean) {
        Map<String, Object> returnData = new HashMap<>();
        // Any exception from the service becomes success=false with the exception's own message as
        // msg, so service-side validation text reaches the browser in an ordinary JSON body.
        try {
            sensitivityService.save(bean);
            returnData.put("success", true);
            returnData.put("msg", "敏感词添加成功");
        } catch (Exception e) {
            returnData.put("success", false);
            returnData.put("msg", e.getMessage());
        }
        return returnData;
    }

    /**
     * 修改敏感词
     */
    @RiseLog(operateType = "修改", operateName = "修改敏感词信息")
    @IsManager("超级管理员")
    @ResponseBody
    @RequestMapping(value = "/o_update.do")
    public Map<String, Object> update(Sensitivity bean, ModelMap model) {
        Map<String, Object> returnData = new HashMap<>();
        // Mirrors save: the bound bean goes straight to the service, and failures are reported
        // through the message instead of propagating.
        try {
            sensitivityService.update(bean);
            returnData.put("success", true);
            returnData.put("msg", "敏感词修改成功");
        } catch (Exception e) {
            returnData.put("success", false);
            returnData.put("msg", e.getMessage());
        }
        return returnData;
    }

    /**
     * 分页列出敏感词
     */
    @RequestMapping(value = "/getList.do")
    @ResponseBody
    public Y9Page<Sensitivity> getModelList(HttpServletRequest request, String sortname, String sortorder, Integer page, Integer rows) {
        // page and rows are handed to the service unchanged. The response echoes page back as
        // currPage and takes the row list, total count and total pages from the returned Spring
        // Data page. The sortname and sortorder parameters play no part in the query.
        Page<Sensitivity> list = sensitivityService.pageList(false, page, rows);
        Y9Page<Sensitivity> modelY9Page = new Y9Page<Sensitivity>();
        modelY9Page.setCurrPage(page);
        modelY9Page.setRows(list.getContent());
        modelY9Page.setTotal(list.getTotalElements());
        modelY9Page.setTotalPages(list.getTotalPages());
        return modelY9Page;
    }

    /**
     * 根据id删除敏感词
     */
    @RiseLog(operateType = "删除", operateName = "删除敏感词")
    @IsManager("超级管理员")
    @ResponseBody
    @RequestMapping(value = "/o_ajax_delete.do")
    public Map<String, Object> deleteAdvertiseSpace(@RequestParam(name = "ids[]") Integer[] ids) {
        Map<String, Object> returnData = new HashMap<>();
        try {
            // The client sends the ids as a repeated request parameter named ids[]. The service
            // returns the deleted entities, and each id is logged before success is reported; if
            // deletion throws, nothing is logged and the exception message is returned.
            Sensitivity beans[] = sensitivityService.deleteByIds(ids);
            for (Sensitivity bean : beans) {
                log.info("delete Sensitivity id={}", bean.getId());
            }
            returnData.put("success", true);
            returnData.put("msg", "敏感词删除成功");
        } catch (Exception e) {
            returnData.put("success", false);
            returnData.put("msg", e.getMessage());
        }
        return returnData;
    }

}
