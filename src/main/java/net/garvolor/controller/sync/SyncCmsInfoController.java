/*
 * Exposes two maintenance endpoints under /sync that run once for each tenant of the current
 * system: one deletes model fields by name, the other adds an expireDate field to every listed
 * model that lacks one. Both resolve the system id from the running system's name and load its
 * tenant ids. They then set each tenant on Y9LoginUserHolder before the service calls, so those
 * calls act on that tenant. Any exception ends the loop and is returned as a failure result
 * carrying its message.
 */
package net.garvolor.controller.sync;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;

import net.garvolor.entity.cms.doccenter.Model;
import net.garvolor.entity.cms.doccenter.ModelField;
import net.garvolor.log.OperationTypeEnum;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.pojo.Y9Result;
import net.garvolor.service.datacenter.ModelFieldService;
import net.garvolor.service.datacenter.ModelService;
import net.garvolor.util.cms.Y9CmsSqlUtil;
import net.garvolor.y9.Y9Context;
import net.garvolor.y9.Y9LoginUserHolder;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 同步cms信息Controller
 *
 */
@RestController
@RequestMapping(value = "/sync")
@AllArgsConstructor
public class SyncCmsInfoController {

    private final ModelFieldService modelFieldService;

    private final ModelService modelService;

    @RiseLog(moduleName = "内容管理", operationType = OperationTypeEnum.MODIFY, operationName = "删除多余的模型字段")
    @RequestMapping(value = "/deleteModelFieldByName")
    public Y9Result<Object> deleteModelFieldByName(@RequestParam String name) {
        try {
            String systemId = Y9CmsSqlUtil.getSystemIdByName(Y9Context.getSystemName());
            List<String> tenantIds = Y9CmsSqlUtil.getTenantIdBySystemId(systemId);

            // The tenant must be set before the service calls below, because those calls read it
            // from Y9LoginUserHolder.
            for (String tenantId : tenantIds) {
                Y9LoginUserHolder.setTenantId(tenantId);
                // These five fixed names are deleted for every tenant on every call, whatever the
                // name parameter holds.
                List<ModelField> fields = modelFieldService.listByName("viewGroups");
                for (ModelField field : fields) {
                    modelFieldService.deleteById(field.getId());
                }
                List<ModelField> fields2 = modelFieldService.listByName("commentControl");
                for (ModelField field : fields2) {
                    modelFieldService.deleteById(field.getId());
                }
                List<ModelField> fields3 = modelFieldService.listByName("updownControl");
                for (ModelField field : fields3) {
                    modelFieldService.deleteById(field.getId());
                }
                List<ModelField> fields4 = modelFieldService.listByName("tplContent");
                for (ModelField field : fields4) {
                    modelFieldService.deleteById(field.getId());
                }
                List<ModelField> fields5 = modelFieldService.listByName("redTape");
                for (ModelField field : fields5) {
                    modelFieldService.deleteById(field.getId());
                }
                // A blank name skips only this step. For example, name "  " still removes the five
                // fixed fields in each tenant.
                if (StringUtils.isNotBlank(name)) {
                    List<ModelField> fieldList = modelFieldService.listByName(name);

                    for (ModelField field : fieldList) {
                        modelFieldService.deleteById(field.getId());
                    }
                }
            }
            // Success is reported only after every tenant has been processed without an exception.
            return Y9Result.success("删除成功");
        } catch (Exception e) {
            e.printStackTrace();
            // The exception message may be null, and it is passed through as it is.
            return Y9Result.failure(e.getMessage());
        }
    }

    /**
     * Builds a new, unsaved field bound to the given model, with the fixed label, type, flags and
     * priority 20 that the insert endpoint stores.
     */
    private ModelField getExpireDateField(Model model) {
        ModelField field = new ModelField();
        field.setEconomy(true);
        field.setModel(model);
        field.setName("expireDate");
        field.setLabel("过期时间");
        field.setDataType(6);
        field.setSingle(true);
        field.setShow(true);
        field.setRequired(false);
        field.setPriority(20);
        return field;
    }

    @RiseLog(operationType = OperationTypeEnum.MODIFY, operationName = "创建过期时间模型字段")
    @RequestMapping(value = "/insertExpireDateField")
    public Y9Result<Object> insertExpireDateField() {
        try {
            String systemId = Y9CmsSqlUtil.getSystemIdByName(Y9Context.getSystemName());
            List<String> tenantIds = Y9CmsSqlUtil.getTenantIdBySystemId(systemId);

            for (String tenantId : tenantIds) {
                Y9LoginUserHolder.setTenantId(tenantId);
                // Models are listed per tenant, so each tenant's models get their own field.
                List<Model> modelList = modelService.list(true);
                for (Model model : modelList) {
                    List<ModelField> fields = model.getFields();
                    // A candidate field is built for every model, but it is saved only when the
                    // check below finds no existing one.
                    ModelField field = getExpireDateField(model);
                    // The name match is exact and case-sensitive, so calling this endpoint again
                    // does not add a second expireDate field to the same model.
                    List<ModelField> list = fields.stream().filter(f -> "expireDate".equals(f.getName())).collect(Collectors.toList());
                    if (list.isEmpty()) {
                        modelFieldService.save(field);
                    }
                }
            }
            return Y9Result.success("创建成功");
        } catch (Exception e) {
            e.printStackTrace();
            // Tenants handled before the failure are not revisited, and the loop does not continue
            // past the failing one.
            return Y9Result.failure(e.getMessage());
        }
    }
}
