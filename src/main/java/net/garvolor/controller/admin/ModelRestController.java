/*
 * Serves the document-model admin endpoints under /vue/model: list, page, fetch, save, update,
 * reorder and delete, plus the icon list and channel-based model lists. Each handler calls one or
 * more services and wraps the outcome in a Y9Result or Y9Page with code 200 on success. The save,
 * update, reorder, fetch and delete handlers catch exceptions and answer code 500 with the
 * exception message. Deletion checks every id against the article service before anything is
 * removed. Saving persists the model first and then stores a default field set built by getFields
 * from the parallel DEF_ arrays on Model, so the new fields point at the saved model.
 */
package net.garvolor.controller.admin;

import java.util.ArrayList;
import java.util.List;

import net.garvolor.entity.cms.doccenter.Article;
import net.garvolor.entity.cms.doccenter.Channel;
import net.garvolor.entity.cms.doccenter.Model;
import net.garvolor.entity.cms.doccenter.ModelField;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.pojo.Y9Page;
import net.garvolor.pojo.Y9Result;
import net.garvolor.service.datacenter.ArticleService;
import net.garvolor.service.datacenter.ChannelService;
import net.garvolor.service.datacenter.ModelFieldService;
import net.garvolor.service.datacenter.ModelService;
import net.garvolor.service.sysmgr.TplService;
import net.garvolor.util.cms.Tpl;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 文档模型管理
 *
 */
@RestController
@RequestMapping(value = "/vue/model", produces = MediaType.APPLICATION_JSON_VALUE)
public class ModelRestController {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModelRestController.class);

    /**
     * Backs every model read and write except the channel lookups, the article check and the
     * default-field save.
     */
    @Autowired
    private ModelService modelService;

    @Autowired
    private TplService tplService;

    /**
     * Used only by save, to store the default fields that getFields builds for a new model.
     */
    @Autowired
    private ModelFieldService fieldService;

    /**
     * Used by the two channel endpoints, which read model lists from a channel or from its parent.
     */
    @Autowired
    private ChannelService channelService;

    /**
     * Used only by deleteModel, to check whether any article still uses a model.
     */
    @Autowired
    private ArticleService articleService;

    /**
     * 删除文档模型
     *
     * @param ids 模型标识
     * @return Y9Result<String>
     */
    @RiseLog(operateName = "删除文档模型", operateType = "删除")
    @RequestMapping("/deleteModel")
    public Y9Result<String> deleteModel(Integer[] ids) {
        Y9Result<String> y9Result = new Y9Result<String>();
        try {
            // All ids are checked before any delete runs, so one model in use blocks the whole
            // batch: for ids [3, 5] where 5 has articles, nothing is deleted, including 3. A null
            // ids array makes this loop throw, and the catch turns that into code 500.
            for (Integer id : ids) {
                List<Article> ats = articleService.listByModelId(id);
                if (!ats.isEmpty()) {
                    // A refusal still carries code 200; only success=false and the message mark it
                    // as a failure.
                    y9Result.setCode(200);
                    y9Result.setSuccess(false);
                    y9Result.setData("删除文档模型失败！");
                    y9Result.setMsg("删除文档模型失败，有栏目或文档在使用模型！");
                    return y9Result;
                }
            }
            // deleteByIds returns the removed models, and each id is logged once.
            for (Model bean : modelService.deleteByIds(ids)) {
                LOGGER.info("delete Model id={}", bean.getId());
            }
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData("删除文档模型成功！");
            y9Result.setMsg("删除文档模型成功！");
        } catch (Exception e) {
            e.printStackTrace();
            LOGGER.error("删除文档模型失败：{}", e.getMessage());
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setData("删除文档模型失败");
            y9Result.setMsg("删除文档模型失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
        }
        return y9Result;
    }

    /**
     * 获取栏目的模型列表
     *
     * @param chnlId 栏目id
     * @return List<Model>
     */
    @RequestMapping("/getChnlModelsByChnlId")
    @RiseLog(operateName = "获取栏目的模型列表", operateType = "查看")
    public Y9Result<List<Model>> getChnlModelsByChnlId(Integer chnlId) {
        Y9Result<List<Model>> y9Result = new Y9Result<List<Model>>();
        // This method has no try block, so a failing lookup or a null channel escapes the method
        // instead of becoming a code 500 result.
        Channel channel = channelService.findById(chnlId);
        List<Model> modelList = channel.getModelList();
        y9Result.setCode(200);
        y9Result.setSuccess(true);
        y9Result.setData(modelList);
        y9Result.setMsg("获取文档模型全部列表成功！");
        return y9Result;
    }

    /**
     * Builds one unsaved ModelField for each non-blank entry in Model.DEF_NAMES. The label, data
     * type and required flag are read at the same index from DEF_LABELS, DEF_DATA_TYPES and
     * DEF_REQUIREDS, so those arrays must be at least as long as DEF_NAMES. Every field is marked
     * single, shown and economy, and is attached to the given model, which should already be
     * saved.
     */
    private List<ModelField> getFields(Model model) {
        List<ModelField> list = new ArrayList<>();
        ModelField field;
        int len = Model.DEF_NAMES.length;
        for (int i = 0; i < len; i++) {
            // Blank names are skipped, but the index still advances.
            if (StringUtils.isBlank(Model.DEF_NAMES[i])) {
                continue;
            }
            field = new ModelField();
            field.setEconomy(true);
            field.setModel(model);
            field.setName(Model.DEF_NAMES[i]);
            field.setLabel(Model.DEF_LABELS[i]);
            field.setDataType(Model.DEF_DATA_TYPES[i]);
            field.setSingle(true);
            field.setShow(true);
            field.setRequired(Model.DEF_REQUIREDS[i]);
            // Priority comes from the array position rather than a running count, so skipped
            // entries leave gaps: if only index 1 is blank, the fields get priorities 1 and 3.
            field.setPriority(i + 1);
            list.add(field);
        }

        return list;
    }

    /**
     * 获取模型图标列表
     *
     * @return Y9Result<List < ? extends Tpl>>
     */
    @RiseLog(operateName = "获取模型图标列表", operateType = "查看")
    @RequestMapping("/getIconList")
    public Y9Result<List<? extends Tpl>> getIconList() {
        Y9Result<List<? extends Tpl>> y9Result = new Y9Result<List<? extends Tpl>>();
        // Both fixed paths go to tplService.getFileChild unchanged, and its result is returned as
        // the data without filtering.
        List<? extends Tpl> iconList =
            tplService.getFileChild("/WEB-INF/classes/static/images/sys", "/img/icon");
        y9Result.setCode(200);
        y9Result.setData(iconList);
        y9Result.setMsg("获取数据成功！");
        y9Result.setSuccess(true);
        return y9Result;
    }

    /**
     * 获取文档模型分页列表
     *
     */
    @RequestMapping("/getList")
    @RiseLog(operateName = "获取文档模型分页列表", operateType = "查看")
    public Y9Page<Model> getList(String sortname, String sortorder, Integer page, Integer rows) {
        // currPage in the response echoes the requested page value as given, not a value taken
        // from the returned Page. Models come by priority; sortname and sortorder are not used.
        Page<Model> pageList = modelService.page(true, page, rows);
        Y9Page<Model> modelY9Page = new Y9Page<Model>();
        modelY9Page.setCode(200L);
        modelY9Page.setSuccess(true);
        modelY9Page.setCurrPage(page);
        modelY9Page.setRows(pageList.getContent());
        // Total and page count come from the service's Page, so they cover all models and not just
        // the current slice.
        modelY9Page.setTotal(pageList.getTotalElements());
        modelY9Page.setTotalPages(pageList.getTotalPages());
        return modelY9Page;
    }

    /**
     * 获取模板信息
     *
     * @param id 模型标识
     * @return Y9Result<Model>
     */
    @RiseLog(operateName = "获取模板信息", operateType = "增加")
    @RequestMapping("/getModelById")
    public Y9Result<Model> getModelById(Integer id) {
        Y9Result<Model> y9Result = new Y9Result<Model>();
        try {
            // Code and success are set before the lookup; if findById throws, the catch overwrites
            // them with 500 and false and leaves the data unset.
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData(modelService.findById(id));
            y9Result.setMsg("获取模板信息成功！");
        } catch (Exception e) {
            e.printStackTrace();
            LOGGER.error("获取模板信息失败：{}", e.getMessage());
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("获取模板信息失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
        }
        return y9Result;
    }

    /**
     * 获取文档模型全部列表
     *
     * @return List<Model>
     */
    @RequestMapping(value = {"/getModelList"})
    @RiseLog(operateName = "获取文档模型全部列表", operateType = "查看")
    public Y9Result<List<Model>> getModelList() {
        Y9Result<List<Model>> y9Result = new Y9Result<List<Model>>();
        y9Result.setCode(200);
        y9Result.setSuccess(true);
        // This is the same service call as getModelListByContainDisabled with true.
        y9Result.setData(modelService.list(true));
        y9Result.setMsg("获取文档模型全部列表成功！");
        return y9Result;
    }

    /**
     * 获取栏目修改的文档模型全部列表
     *
     * @param chnlId 栏目id
     * @return Y9Result<List < Model>>
     */
    @RequestMapping(value = {"/getModelListByChnlId"})
    @RiseLog(operateName = "获取栏目修改的文档模型全部列表", operateType = "查看")
    public Y9Result<List<Model>> getModelListByChnlId(Integer chnlId) {
        Y9Result<List<Model>> y9Result = new Y9Result<List<Model>>();
        Channel channel = channelService.findById(chnlId);
        List<Model> modelList;
        // A child channel is offered its parent's model list; for example, a channel under a
        // parent that holds models A and B gets A and B. A top-level channel gets
        // modelService.list(false), the same list that getModelListByContainDisabled returns for
        // false.
        if (channel.getParent() != null) {
            modelList = channel.getParent().getModelList();
        } else {
            modelList = modelService.list(false);
        }
        y9Result.setCode(200);
        y9Result.setSuccess(true);
        y9Result.setData(modelList);
        y9Result.setMsg("获取文档模型全部列表成功！");
        return y9Result;
    }

    /**
     * 获取文档模型全部列表
     *
     * @param containDisabled 是否包含禁用模型
     * @return List<Model>
     */
    @RequestMapping(value = {"/getModelListByContainDisabled"})
    @RiseLog(operateName = "获取文档模型全部列表", operateType = "查看")
    public Y9Result<List<Model>> getModelListByContainDisabled(boolean containDisabled) {
        Y9Result<List<Model>> y9Result = new Y9Result<List<Model>>();
        y9Result.setCode(200);
        y9Result.setSuccess(true);
        // The flag is passed straight to modelService.list. Because the parameter is a primitive
        // boolean, Spring binds a missing request parameter as false.
        y9Result.setData(modelService.list(containDisabled));
        y9Result.setMsg("获取文档模型全部列表成功！");
        return y9Result;
    }

    /**
     * 保存文档模型信息
     *
     * @param bean model
     * @return Y9Result<String>
     */
    @RiseLog(operateName = "保存文档模型信息", operateType = "添加")
    @RequestMapping("/save")
    public Y9Result<String> save(Model bean) {
        Y9Result<String> y9Result = new Y9Result<String>();
        try {
            // The bean is replaced by the saved instance so that getFields attaches the default
            // fields to the persisted model rather than to the request copy.
            bean = modelService.save(bean);
            List<ModelField> fieldList = getFields(bean);
            // The model save has already run by this point, and nothing in this method undoes it
            // if saveList throws; the caller only sees code 500.
            fieldService.saveList(fieldList);
            LOGGER.info("save Model id={}", bean.getId());
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData("模型添加成功！");
            y9Result.setMsg("模型添加成功！");
        } catch (Exception e) {
            e.printStackTrace();
            LOGGER.error("模型添加失败：{}", e.getMessage());
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setData("模型添加失败");
            y9Result.setMsg("模型添加失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
        }
        return y9Result;
    }

    /**
     * 保存文档模型排序信息
     *
     */
    @RiseLog(operateName = "保存文档模型排序信息", operateType = "修改")
    @RequestMapping("/savePriority")
    public Y9Result<String> savePriority(Integer[] modelIDs) {
        Y9Result<String> y9Result = new Y9Result<String>();
        try {
            // The array is passed in the order received; no null or duplicate check happens here.
            modelService.updatePriority(modelIDs);
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData("模型序列修改成功！");
            y9Result.setMsg("模型序列修改成功！");
        } catch (Exception e) {
            e.printStackTrace();
            LOGGER.error("模型序列修改失败：{}", e.getMessage());
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setData("模型序列修改失败");
            y9Result.setMsg("模型序列修改失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
        }
        return y9Result;
    }

    /**
     * 保存文档模型修改信息
     *
     * @param bean model
     * @return Y9Result<String>
     */
    @RiseLog(operateName = "保存文档模型修改信息", operateType = "修改")
    @RequestMapping("update")
    public Y9Result<String> update(Model bean) {
        Y9Result<String> y9Result = new Y9Result<String>();

        try {
            // The id that is logged comes from the model returned by the service, not from the
            // request bean.
            bean = modelService.update(bean);
            LOGGER.info("update Model id={}.", bean.getId());
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData("模型修改成功！");
            y9Result.setMsg("模型修改成功！");
        } catch (Exception e) {
            e.printStackTrace();
            LOGGER.error("模型修改失败：{}", e.getMessage());
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setData("模型修改失败");
            y9Result.setMsg("模型修改失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
        }
        return y9Result;
    }
}
