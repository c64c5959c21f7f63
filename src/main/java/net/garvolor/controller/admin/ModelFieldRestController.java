/*
 * Exposes JSON REST endpoints under /vue/field that delete, list, fetch, flag-toggle, create,
 * reorder and update model fields through ModelFieldService. Every handler except getListByModeId
 * wraps its work in try/catch. On success it sets code 200 with a fixed message. On failure it
 * prints the stack trace, logs the exception message and returns code 500 with that message
 * embedded in msg. The two toggle endpoints read a field by id, invert one boolean flag and write
 * the whole entity back through update, so each toggle is a read-modify-write against the stored
 * state.
 */
package net.garvolor.controller.admin;

import java.util.List;

import net.garvolor.entity.cms.doccenter.ModelField;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.pojo.Y9Result;
import net.garvolor.service.datacenter.ModelFieldService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @description : 模型字段管理 Rest接口类
 */
@RestController
@RequestMapping(value = "/vue/field", produces = MediaType.APPLICATION_JSON_VALUE)
public class ModelFieldRestController {

    /**
     * Records removed, saved and updated ids and the message of each caught failure.
     */
    private static final Logger log = LoggerFactory.getLogger(ModelFieldRestController.class);

    @Autowired
    private ModelFieldService modelFieldService;

    @RiseLog(operateName = "删除模型字段", operateType = "删除")
    @RequestMapping(value = "/delete")
    public Y9Result<String> deleteItem(Integer[] ids) {
        Y9Result<String> y9Result = new Y9Result<>();
        try {
            // The service hands back the removed entities, and each of their ids is logged before
            // the success result is built.
            ModelField[] beans = modelFieldService.deleteByIds(ids);
            for (ModelField bean : beans) {
                log.info("delete Model id={}", bean.getId());
            }
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData("删除模型字段成功！");
            y9Result.setMsg("删除模型字段成功！");
        } catch (Exception ex) {
            ex.printStackTrace();
            log.error("删除模型字段失败：{}", ex.getMessage());
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setData("删除模型字段失败");
            y9Result.setMsg("删除模型字段失败！具体信息为" + ex.getMessage() + "，失败详情信息为" + ex.getStackTrace());
        }
        return y9Result;
    }

    @RiseLog(operateName = "获取模型字段列表信息", operateType = "查看")
    @RequestMapping(value = "/getListByModeId")
    public Y9Result<List<ModelField>> getListByModeId(Integer modelId, Boolean hasDisabled) {
        // A missing hasDisabled request parameter defaults to false, so the service is never
        // called with null for it.
        if (hasDisabled == null) {
            hasDisabled = false;
        }
        Y9Result<List<ModelField>> y9Result = new Y9Result<>();
        y9Result.setCode(200);
        y9Result.setSuccess(true);
        // Any service exception is not caught here, unlike the other endpoints of this class.
        y9Result.setData(modelFieldService.list(modelId, hasDisabled));
        y9Result.setMsg("获取模型字段列表信息成功！");
        return y9Result;
    }

    @RiseLog(operateName = "获取模型字段信息", operateType = "增加")
    @RequestMapping(value = "/getModelFieldById")
    public Y9Result<ModelField> getModelFieldById(Integer id) {
        Y9Result<ModelField> y9Result = new Y9Result<>();
        try {
            // Code and success are set before the lookup; if findById throws, the catch overwrites
            // both, but data stays unset and msg carries the error.
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData(modelFieldService.findById(id));
            y9Result.setMsg("获取模型字段信息成功！");
        } catch (Exception e) {
            e.printStackTrace();
            log.error("获取模型字段信息失败：{}", e.getMessage());
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("获取模型字段信息失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
        }
        return y9Result;
    }

    @RiseLog(operateName = "保存模型字段是否显示属性", operateType = "修改")
    @RequestMapping(value = "/updateShow")
    public Y9Result<String> itemShow(Integer id) {
        Y9Result<String> y9Result = new Y9Result<>();
        try {
            // Reads the stored entity first so that the flag is inverted relative to its persisted
            // value, not to anything the client sends.
            ModelField bean = modelFieldService.findById(id);
            // Inverts the show flag: a stored true becomes false and a stored false becomes true;
            // the whole bean is then written back through update.
            if (bean.getShow()) {
                bean.setShow(false);
            } else {
                bean.setShow(true);
            }
            modelFieldService.update(bean);
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData("保存模型字段是否显示属性成功！");
            y9Result.setMsg("保存模型字段是否显示属性成功！");
        } catch (Exception ex) {
            ex.printStackTrace();
            log.error("保存模型字段是否显示属性失败：{}", ex.getMessage());
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setData("保存模型字段是否显示属性失败");
            y9Result.setMsg("保存模型字段是否显示属性失败！具体信息为" + ex.getMessage() + "，失败详情信息为" + ex.getStackTrace());
        }
        return y9Result;
    }

    @RiseLog(operateName = "保存模型字段是否独行显示属性", operateType = "修改")
    @RequestMapping(value = "/updateSingle")
    public Y9Result<String> itemSingle(Integer id) {
        Y9Result<String> y9Result = new Y9Result<>();
        try {
            // Same read-invert-write sequence as itemShow, applied to the single flag instead of
            // the show flag.
            ModelField bean = modelFieldService.findById(id);
            // A stored true single flag becomes false and a stored false becomes true before the
            // bean is saved through update.
            if (bean.getSingle()) {
                bean.setSingle(false);
            } else {
                bean.setSingle(true);
            }
            modelFieldService.update(bean);
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData("保存模型字段是否独行显示属性成功！");
            y9Result.setMsg("保存模型字段是否独行显示属性成功！");
        } catch (Exception ex) {
            ex.printStackTrace();
            log.error("保存模型字段是否独行显示属性失败：{}", ex.getMessage());
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setData("保存模型字段是否独行显示属性失败");
            y9Result.setMsg("保存模型字段是否独行显示属性失败！具体信息为" + ex.getMessage() + "，失败详情信息为" + ex.getStackTrace());
        }
        return y9Result;
    }

    @RiseLog(operateName = "保存模型字段新增信息", operateType = "新增")
    @RequestMapping(value = "/save")
    public Y9Result<String> save(ModelField bean, Integer modelId) {
        Y9Result<String> y9Result = new Y9Result<>();
        try {
            // modelId travels beside the bean rather than inside it; the bean returned by the
            // service supplies the id that is logged.
            bean = modelFieldService.save(bean, modelId);
            log.info("save ModelField id={}.", bean.getId());
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData("保存模型字段新增信息成功！");
            y9Result.setMsg("保存模型字段新增信息成功！");
        } catch (Exception ex) {
            ex.printStackTrace();
            log.error("保存模型字段新增信息失败：{}", ex.getMessage());
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setData("保存模型字段新增信息失败");
            y9Result.setMsg("保存模型字段新增信息失败！具体信息为" + ex.getMessage() + "，失败详情信息为" + ex.getStackTrace());
        }
        return y9Result;
    }

    @RiseLog(operateName = "保存模型字段排序", operateType = "修改")
    @RequestMapping(value = "/savePriority")
    public Y9Result<String> savePriority(Integer[] ids) {
        Y9Result<String> y9Result = new Y9Result<>();
        try {
            // The whole id array goes to updatePrioritys in one call; this endpoint computes no
            // ordering of its own.
            modelFieldService.updatePrioritys(ids);
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData("保存模型字段排序成功！");
            y9Result.setMsg("保存模型字段排序成功！");
        } catch (Exception ex) {
            ex.printStackTrace();
            log.error("保存模型字段排序失败：{}", ex.getMessage());
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setData("保存模型字段排序失败");
            y9Result.setMsg("保存模型字段排序失败！具体信息为" + ex.getMessage() + "，失败详情信息为" + ex.getStackTrace());
        }
        return y9Result;
    }

    @RiseLog(operateName = "保存模型字段更新信息", operateType = "修改")
    @RequestMapping(value = "/update")
    public Y9Result<String> update(ModelField bean) {
        Y9Result<String> y9Result = new Y9Result<>();
        try {
            // Reassigns the parameter to the service's return so that the logged id reflects the
            // updated entity.
            bean = modelFieldService.update(bean);
            log.info("update ModelItem id={}.", bean.getId());
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData("保存模型字段更新信息成功！");
            y9Result.setMsg("保存模型字段更新信息成功！");
        } catch (Exception ex) {
            ex.printStackTrace();
            log.error("保存模型字段更新信息失败：{}", ex.getMessage());
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setData("保存模型字段更新信息失败");
            y9Result.setMsg("保存模型字段更新信息失败！具体信息为" + ex.getMessage() + "，失败详情信息为" + ex.getStackTrace());
        }
        return y9Result;
    }
}
