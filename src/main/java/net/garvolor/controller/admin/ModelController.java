/*
 * Manages document models: a paged list, add and edit forms, save, update, delete and manual
 * ordering. Saving a new model takes two steps. The model is stored first, and then a default set
 * of fields, built from the parallel Model.DEF_* arrays, is attached to it and stored, so every
 * new model starts with those fields. The add and edit forms both receive the same icon list, read
 * from a fixed resource folder. Save and update catch exceptions into a success/msg map, while
 * delete and reordering let them propagate.
 */
package net.garvolor.controller.admin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.garvolor.entity.cms.doccenter.Model;
import net.garvolor.entity.cms.doccenter.ModelField;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.pojo.Y9Page;
import net.garvolor.service.datacenter.ModelFieldService;
import net.garvolor.service.datacenter.ModelService;
import net.garvolor.service.sysmgr.TplService;
import net.garvolor.tenant.annotation.IsManager;
import net.garvolor.util.cms.Tpl;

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

/**
 * 文档模型管理Controller
 * 
 */
@Controller
@RequestMapping(value = "/admin/model")
public class ModelController {

    /**
     * Records the ids of saved, updated and deleted models.
     */
    private static final Logger log = LoggerFactory.getLogger(ModelController.class);

    @Autowired
    private ModelService modelService;

    @Autowired
    private TplService tplService;
    @Autowired
    private ModelFieldService fieldService;

    @IsManager(value = "超级管理员")
    @RiseLog(operateName = "进入文档模型管理页", operateType = "查看")
    @RequestMapping(value = "/listPage")
    public String list() {
        return "docCenter/config/model/list";
    }

    @RequestMapping(value = "/getList.do")
    @RiseLog(operateName = "获取文档模型分页列表", operateType = "查看")
    @ResponseBody
    public Y9Page<Model> getList(String sortname, String sortorder, Integer page, Integer rows) {

        // Only page and rows reach the service; sortname and sortorder are accepted but not
        // forwarded, so the order is whatever the service applies.
        Page<Model> pageList = modelService.page(true, page, rows);
        Y9Page<Model> modelY9Page = new Y9Page<>();
        modelY9Page.setCurrPage(page);
        modelY9Page.setRows(pageList.getContent());
        modelY9Page.setTotal(pageList.getTotalElements());
        modelY9Page.setTotalPages(pageList.getTotalPages());
        return modelY9Page;
    }

    @IsManager(value = "超级管理员")
    @RiseLog(operateName = "进入文档模型新增页", operateType = "查看")
    @RequestMapping(value = "/addPage")
    public String add(ModelMap model) {
        // Lists the files under the given resource directory, paired with a URL prefix, so the
        // form can show the icons to choose from; the edit page makes the same call.
        List<? extends Tpl> iconList = tplService.getFileChild("/WEB-INF/classes/static/images/sys", "/img/icon");
        model.addAttribute("iconList", iconList);
        return "docCenter/config/model/addModel";
    }

    @IsManager(value = "超级管理员")
    @RiseLog(operateName = "进入文档模型修改页", operateType = "查看")
    @RequestMapping(value = "/editPage")
    public String edit(Integer id, ModelMap model) {
        List<? extends Tpl> iconList = tplService.getFileChild("/WEB-INF/classes/static/images/sys", "/img/icon");
        model.addAttribute("iconList", iconList);
        // The model being edited is exposed under "model", next to the icon list.
        model.addAttribute("model", modelService.findById(id));
        return "docCenter/config/model/editModel";
    }

    @IsManager(value = "超级管理员")
    @RiseLog(operateName = "保存文档模型信息", operateType = "添加")
    @RequestMapping(value = "/save")
    @ResponseBody
    public Map<String, Object> save(Model bean) {
        Map<String, Object> returnData = new HashMap<>();
        try {
            // The model must be stored before its fields are built, because each field refers to
            // the returned model instance through setModel.
            bean = modelService.save(bean);
            List<ModelField> fieldList = getFields(bean);
            fieldService.saveList(fieldList);
            log.info("save Model id={}", bean.getId());
            returnData.put("success", true);
            returnData.put("msg", "模型添加成功");
        } catch (Exception e) {
            returnData.put("success", false);
            returnData.put("msg", e.getMessage());
        }
        return returnData;

    }

    /**
     * Builds one field for each non-blank entry of Model.DEF_NAMES and reads the label, data type
     * and required flag from the same index of the sibling arrays, so those arrays must be at
     * least as long as DEF_NAMES. Economy, single and show are set to true for every field.
     */
    private List<ModelField> getFields(Model model) {
        List<ModelField> list = new ArrayList<>();
        int len = Model.DEF_NAMES.length;
        for (int i = 0; i < len; i++) {
            // A blank name skips that index entirely, and no field is created for it.
            if (!StringUtils.isBlank(Model.DEF_NAMES[i])) {
                ModelField field = new ModelField();
                field.setEconomy(true);
                field.setModel(model);
                field.setName(Model.DEF_NAMES[i]);
                field.setLabel(Model.DEF_LABELS[i]);
                field.setDataType(Model.DEF_DATA_TYPES[i]);
                field.setSingle(true);
                field.setShow(true);
                field.setRequired(Model.DEF_REQUIREDS[i]);
                // The priority comes from the array index, not from a running count, so skipped
                // names leave gaps: if index 1 is blank, the fields get priorities 1, 3, 4 and so
                // on.
                field.setPriority(i + 1);
                list.add(field);
            }
        }
        return list;
    }

    @IsManager(value = "超级管理员")
    @RiseLog(operateName = "保存文档模型修改信息", operateType = "修改")
    @RequestMapping(value = "update")
    @ResponseBody
    public Map<String, Object> update(Model bean) {
        Map<String, Object> returnData = new HashMap<>();
        try {
            // The logged id is read from the bean that the service returns.
            bean = modelService.update(bean);
            log.info("update Model id={}.", bean.getId());

            returnData.put("success", true);
            returnData.put("msg", "模型修改成功");
        } catch (Exception e) {
            returnData.put("success", false);
            returnData.put("msg", e.getMessage());
        }
        return returnData;
    }

    @RequestMapping(value = "/getModelList")
    @RiseLog(operateName = "获取文档模型全部列表", operateType = "查看")
    @ResponseBody
    public List<Model> getModelList() {
        // Returns every model with no paging, using the same true flag as the paged list.
        return modelService.list(true);
    }

    @IsManager(value = "超级管理员")
    @RiseLog(operateName = "删除文档模型", operateType = "删除")
    @ResponseBody
    @RequestMapping(value = "/o_ajax_delete.do")
    public Map<String, Object> deleteModel(@RequestParam(value = "ids[]") Integer[] ids) {
        Map<String, Object> json = new HashMap<>();
        // There is no catch here, so a failing delete propagates out of the method; when the
        // method returns, the map always reports success with status 1.
        Model beans[] = modelService.deleteByIds(ids);
        for (Model bean : beans) {
            log.info("delete Model id={}", bean.getId());
        }
        json.put("success", true);
        json.put("status", 1);
        json.put("msg", "删除成功！");
        return json;
    }

    @IsManager(value = "超级管理员")
    @RiseLog(operateName = "进入文档模型排序页", operateType = "查看")
    @RequestMapping(value = "/orderModelPage")
    public String orderModelPage(ModelMap model) {
        // The ordering page receives every model, in the order the service returns them.
        List<Model> modelList = modelService.list(true);
        model.addAttribute("modelList", modelList);
        return "docCenter/config/model/orderModel";
    }

    @IsManager(value = "超级管理员")
    @RiseLog(operateName = "保存文档模型排序信息", operateType = "修改")
    @RequestMapping(value = "/savePriority")
    @ResponseBody
    public Map<String, Object> savePriority(Integer[] modelIDs, ModelMap model) {
        Map<String, Object> re_map = new HashMap<>();
        // The ids are passed to the service in the order the client sent them. The reply holds
        // only msg, with no success key.
        modelService.updatePriority(modelIDs);
        re_map.put("msg", "序列修改成功!");
        return re_map;
    }
}
