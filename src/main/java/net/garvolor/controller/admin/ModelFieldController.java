/*
 * Manages the fields of one document model. The list, add and ordering pages pass modelId through
 * to their views. The JSON endpoints list the fields of a model, save a field against a modelId,
 * update, reorder and delete fields, and flip a field's single and show flags. The two toggle
 * endpoints load a field by id, invert one boolean and write the whole bean back through update,
 * so calling one twice restores the original value. Save, update and delete report failures as
 * success false with the exception message.
 */
package net.garvolor.controller.admin;

import com.alibaba.fastjson.JSONException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import net.garvolor.entity.cms.doccenter.ModelField;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.service.datacenter.ModelFieldService;
import net.garvolor.tenant.annotation.IsManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 文档中心配置模型字段Controller
 * 
 */
@Controller
@RequestMapping(value = "/admin/field")
public class ModelFieldController {

    /**
     * Records the ids of saved, updated and deleted fields.
     */
    private static final Logger log = LoggerFactory.getLogger(ModelFieldController.class);

    @Autowired
    private ModelFieldService modelFieldService;

    @IsManager(value = "超级管理员")
    @RiseLog(operateName = "进入模型字段列表", operateType = "查看")
    @RequestMapping(value = "/listPage")
    public String list(Integer modelId, Model model) {
        // Only the model id reaches the view; the rows themselves are loaded afterwards through
        // getList.
        model.addAttribute("modelId", modelId);
        return "docCenter/config/model/field/list";

    }

    @RiseLog(operateName = "获取模型字段列表信息", operateType = "查看")
    @RequestMapping(value = "/getList")
    @ResponseBody
    public Map<String, Object> dataPageByJosn(Integer modelId, String sortname, String sortorder) {
        Map<String, Object> data = new HashMap<>();
        // sortname and sortorder are not used. Every field of the model is returned under "rows"
        // with no totals or paging, unlike the paged model list.
        List<ModelField> list = modelFieldService.list(modelId, true);
        data.put("rows", list);
        return data;
    }

    @IsManager(value = "超级管理员")
    @RiseLog(operateName = "进入模型字段添加页面", operateType = "查看")
    @RequestMapping(value = "/addPage")
    public String add(Integer modelId, ModelMap model) {
        // The add form receives the owning model's id, which it sends back to save.
        model.addAttribute("modelId", modelId);
        return "docCenter/config/model/field/add";
    }

    @IsManager(value = "超级管理员")
    @RiseLog(operateName = "进入模型字段修改页面", operateType = "查看")
    @RequestMapping(value = "/editPage")
    public String edit(Integer id, ModelMap model) {
        // The edit view reads the loaded field under the name "modelField".
        ModelField modelField = modelFieldService.findById(id);
        model.addAttribute("modelField", modelField);
        return "docCenter/config/model/field/edit";
    }

    @IsManager(value = "超级管理员")
    @RiseLog(operateName = "保存模型字段新增信息", operateType = "新增")
    @RequestMapping(value = "/save")
    @ResponseBody
    public Map<String, Object> save(ModelField bean, Integer modelId) {
        Map<String, Object> returnData = new HashMap<>();
        try {
            // modelId is bound as its own request parameter and passed next to the bean, so the
            // service links the new field to that model.
            bean = modelFieldService.save(bean, modelId);
            log.info("save ModelField id={}.", bean.getId());

            returnData.put("success", true);
            returnData.put("msg", "字段添加成功");
        } catch (Exception e) {
            returnData.put("success", false);
            returnData.put("msg", e.getMessage());
        }
        return returnData;
    }

    @IsManager(value = "超级管理员")
    @RiseLog(operateName = "保存模型字段更新信息", operateType = "修改")
    @RequestMapping(value = "/update")
    @ResponseBody
    public Map<String, Object> update(ModelField bean) {
        Map<String, Object> returnData = new HashMap<>();
        try {
            // The bean is replaced by the service's return value before its id is logged.
            bean = modelFieldService.update(bean);
            log.info("update ModelItem id={}.", bean.getId());
            returnData.put("success", true);
            returnData.put("msg", "字段修改成功");
        } catch (Exception e) {
            returnData.put("success", false);
            returnData.put("msg", e.getMessage());
        }
        return returnData;
    }

    @IsManager(value = "超级管理员")
    @RiseLog(operateName = "进入模型字段排序页面", operateType = "查看")
    @RequestMapping(value = "/orderModelFiledPage")
    public String orderModelFiledPage(Integer modelId, ModelMap model) {
        // As with the list page, only the model id is handed to the view.
        model.addAttribute("modelId", modelId);
        return "docCenter/config/model/field/orderModelFiled";
    }

    @IsManager(value = "超级管理员")
    @RiseLog(operateName = "保存模型字段排序", operateType = "修改")
    @RequestMapping(value = "/savePriority")
    @ResponseBody
    public Map<String, Object> savePriority(Integer[] ids, ModelMap model) {
        Map<String, Object> returnData = new HashMap<>();
        // The ids are passed in the order received, with no catch around the call, and the reply
        // holds only msg.
        modelFieldService.updatePrioritys(ids);
        returnData.put("msg", "序列修改成功!");
        return returnData;
    }

    @IsManager(value = "超级管理员")
    @RiseLog(operateName = "删除模型字段", operateType = "删除")
    @RequestMapping(value = "/delete")
    @ResponseBody
    public Map<String, Object> deleteItem(@RequestParam(value = "ids[]") Integer[] ids) throws JSONException {
        Map<String, Object> returnData = new HashMap<>();
        try {
            // The service returns the deleted fields, which are used only to log their ids.
            ModelField beans[] = modelFieldService.deleteByIds(ids);
            for (ModelField bean : beans) {
                log.info("delete Model id={}", bean.getId());
            }
            returnData.put("success", true);
            returnData.put("msg", "模型字段删除成功");
        } catch (Exception e) {
            returnData.put("success", false);
            returnData.put("msg", e.getMessage());
        }
        return returnData;
    }

    @IsManager(value = "超级管理员")
    @RiseLog(operateName = "保存模型字段是否独行显示属性", operateType = "修改")
    @RequestMapping(value = "/updateSingle")
    @ResponseBody
    public Map<String, Object> itemSingle(Integer id, HttpServletResponse response) {
        Map<String, Object> returnData = new HashMap<>();
        // Reads the current value and stores its opposite: a field with single true becomes false,
        // and one with false becomes true.
        ModelField bean = modelFieldService.findById(id);
        if (bean.getSingle()) {
            bean.setSingle(false);
        } else {
            bean.setSingle(true);
        }
        // The return value of update is ignored, and the reply always reports success once update
        // returns.
        modelFieldService.update(bean);
        returnData.put("success", true);
        returnData.put("msg", "修改成功");
        return returnData;
    }

    @IsManager(value = "超级管理员")
    @RiseLog(operateName = "保存模型字段是否显示属性", operateType = "修改")
    @RequestMapping(value = "/updateShow")
    @ResponseBody
    public Map<String, Object> itemShow(Integer id, HttpServletResponse response) {
        Map<String, Object> returnData = new HashMap<>();
        // Same read-flip-write as updateSingle, applied to the show flag.
        ModelField bean = modelFieldService.findById(id);
        if (bean.getShow()) {
            bean.setShow(false);
        } else {
            bean.setShow(true);
        }
        // The whole loaded bean is written back, so the other columns keep the values just read
        // from the service.
        modelFieldService.update(bean);
        returnData.put("success", true);
        returnData.put("msg", "修改成功");
        return returnData;
    }
}
