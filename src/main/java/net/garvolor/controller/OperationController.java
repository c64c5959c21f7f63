/*
 * REST endpoints under /api/rest/operation manage the operations attached to a resource: listing,
 * single lookups, saving, reordering, deleting, and editing an operation's extended properties
 * string. Batch input arrives as a JSON array string, is parsed with Y9JacksonUtil into
 * ACOperation objects, and every object is stamped with the request's resource ID before
 * ACOperationService persists it. saveOrUpdate, saveOrder and delete then call
 * acRolePermissionService.fixPermission on the affected resource, and only after the operation
 * change has returned. Those three methods, and saveExtendProperties, catch exceptions and answer
 * with code 500. The remaining methods let exceptions propagate.
 */
package net.garvolor.controller;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.annotation.Resource;

import net.garvolor.log.annotation.RiseLog;
import net.garvolor.pojo.Y9Result;
import net.garvolor.service.ACRolePermissionService;
import net.garvolor.y9.json.Y9JacksonUtil;
import net.garvolor.y9public.entity.ACOperation;
import net.garvolor.y9public.service.ACOperationService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 操作 前端控制器
 */
@RestController
@RequestMapping(value = {"/api/rest/operation"}, produces = MediaType.APPLICATION_JSON_VALUE)
public class OperationController {

    @Resource(name = "acOperationService")
    private ACOperationService acOperationService;

    @Resource(name = "acRolePermissionService")
    private ACRolePermissionService acRolePermissionService;

    /**
     * 获取资源下的操作列表
     * 
     * @param resourceGUID 资源id，为空时获取系统默认操作
     * @return 操作列表
     */
    @RiseLog(operateName = "获取操作类型数据", operateType = "查看")
    @RequestMapping("/getOperationData")
    public Y9Result<List<ACOperation>> getOperationData(String resourceGUID) {
        // The empty list is always replaced by one of the two branches below.
        List<ACOperation> operationList = new ArrayList<>();
        // Both null and "" fall through to the system default operations. For example,
        // resourceGUID="" returns getSystemOperation(), while "abc" returns the operations stored
        // for resource abc.
        if (StringUtils.isNotEmpty(resourceGUID)) {
            operationList = acOperationService.getListByResourceID(resourceGUID);
        } else {
            operationList = acOperationService.getSystemOperation();
        }
        Y9Result<List<ACOperation>> y9Result = new Y9Result<>();
        y9Result.setCode(200);
        y9Result.setData(operationList);
        y9Result.setMsg("获取数据成功！");
        y9Result.setSuccess(true);
        return y9Result;
    }

    /**
     * 获取系统默认操作
     * 
     * @return 操作列表
     */
    @RiseLog(operateName = "获取操作类型", operateType = "查看")
    @RequestMapping("/getSystemOperationList")
    public Y9Result<List<ACOperation>> getSystemOperation() {
        Y9Result<List<ACOperation>> y9Result = new Y9Result<>();
        y9Result.setCode(200);
        y9Result.setData(acOperationService.getSystemOperation());
        y9Result.setMsg("获取数据成功！");
        y9Result.setSuccess(true);
        return y9Result;
    }

    /**
     * 根据资源id获取操作列表
     * 
     * @param resourceGUID 资源id
     * @return 操作列表
     */
    @RiseLog(operateName = "获取操作类型", operateType = "查看")
    @RequestMapping("/listByResourceGUID")
    public Y9Result<List<ACOperation>> listByResourceGUID(String resourceGUID) {
        Y9Result<List<ACOperation>> y9Result = new Y9Result<>();
        y9Result.setCode(200);
        y9Result.setData(acOperationService.getListByResourceID(resourceGUID));
        y9Result.setMsg("获取数据成功！");
        y9Result.setSuccess(true);
        return y9Result;
    }

    /**
     * 根据id获取操作数据
     * 
     * @param operationID 操作id
     * @return 操作信息
     */
    @RiseLog(operateName = "获取操作类型", operateType = "查看")
    @RequestMapping("/getOperationById")
    public Y9Result<ACOperation> getOperationById(String operationID) {
        Y9Result<ACOperation> y9Result = new Y9Result<>();
        y9Result.setCode(200);
        y9Result.setData(acOperationService.get(operationID));
        y9Result.setMsg("获取操作类型数据成功！");
        y9Result.setSuccess(true);
        return y9Result;
    }

    /**
     * 保存资源下操作信息，并修正该资源的权限
     * 
     * @param resourceGUID 资源id
     * @param operationArray 用JSON数组封装的operation数据
     * @return 返回保存结果
     */
    @RiseLog(operateName = "保存操作类型", operateType = "增加")
    @RequestMapping(value = {"/saveOrUpdate"}, method = RequestMethod.POST)
    public Y9Result<List<ACOperation>> saveOrUpdate(String resourceGUID, String operationArray) {
        Y9Result<List<ACOperation>> y9Result = new Y9Result<>();
        try {
            // Malformed JSON throws here and is caught below, so nothing is saved and
            // fixPermission is not called.
            List<ACOperation> operations = Y9JacksonUtil.readList(operationArray, ACOperation.class);
            // The resourceGUID parameter overrides any resourceID present in the JSON, so every
            // operation in the batch belongs to this resource.
            for (ACOperation acOperation : operations) {
                acOperation.setResourceID(resourceGUID);
            }
            List<ACOperation> returnOperations = acOperationService.saveOrUpdate(operations, resourceGUID);
            // This runs only after saveOrUpdate returns. If the save throws, the permission fix is
            // skipped and the caller gets code 500.
            acRolePermissionService.fixPermission(resourceGUID);
            y9Result.setCode(200);
            y9Result.setData(returnOperations);
            y9Result.setMsg("保存操作类型成功！");
            y9Result.setSuccess(true);
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("保存操作类型失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 删除操作数据
     * 
     * @param ids 操作id数组
     * @return 删除结果
     */
    @RiseLog(operateName = "删除操作类型", operateType = "删除")
    @RequestMapping(value = {"/delete"}, method = RequestMethod.POST)
    public Y9Result<String> delete(String[] ids) {
        Y9Result<String> y9Result = new Y9Result<>();
        try {
            // delete reports the resource the removed operations belonged to. A null or empty
            // result skips the permission fix but still reports success.
            String resourceID = acOperationService.delete(ids);
            if (StringUtils.isNotEmpty(resourceID)) {
                acRolePermissionService.fixPermission(resourceID);
            }
            y9Result.setCode(200);
            y9Result.setData("删除操作类型成功！");
            y9Result.setMsg("删除操作类型成功！");
            y9Result.setSuccess(true);
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("删除操作类型失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 根据操作类型id，获取操作的扩展属性
     * 
     * @param operationID 操作类型id
     * @return 扩展属性
     */
    @RiseLog(operateName = "根据操作类型id，获取操作类型信息", operateType = "查看")
    @RequestMapping(value = {"/getExtendProperties"})
    public Y9Result<String> getExtendProperties(String operationID) {
        // The properties string is returned exactly as stored, with no parsing.
        ACOperation operation = acOperationService.get(operationID);
        Y9Result<String> y9Result = new Y9Result<>();
        y9Result.setCode(200);
        y9Result.setData(operation.getProperties());
        y9Result.setMsg("获取操作扩展信息成功！");
        y9Result.setSuccess(true);
        return y9Result;
    }

    /**
     * 保存操作的扩展信息
     * 
     * @param operationID 操作id
     * @param properties 扩展属性
     * @return 保存后的扩展属性
     */
    @RiseLog(operateName = "保存操作扩展信息", operateType = "增加")
    @RequestMapping(value = {"/saveExtendProperties"}, method = RequestMethod.POST)
    public Y9Result<String> saveExtendProperties(String operationID, String properties) {
        Y9Result<String> y9Result = new Y9Result<>();
        try {
            // The operation is re-read after saving, so the response carries the stored properties
            // rather than echoing the request value.
            acOperationService.saveProperties(operationID, properties);
            ACOperation operation = acOperationService.get(operationID);
            y9Result.setCode(200);
            y9Result.setData(operation.getProperties());
            y9Result.setSuccess(true);
            y9Result.setMsg("\"保存操作扩展信息成功！");
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("新增扩展属性失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 获取常用操作，即赋予新id的系统默认操作
     * 
     * @return 操作列表
     */
    @RiseLog(operateName = "获取常用操作", operateType = "查看")
    @RequestMapping("/getCommonOperations")
    public Y9Result<List<ACOperation>> getCommonOperations() {
        // Each returned operation gets a new random UUID, so the IDs differ from the system
        // operations' IDs and change on every call.
        List<ACOperation> list = acOperationService.getSystemOperation();
        for (ACOperation acOperation : list) {
            acOperation.setId(UUID.randomUUID().toString());
        }
        Y9Result<List<ACOperation>> y9Result = new Y9Result<>();
        y9Result.setCode(200);
        y9Result.setData(list);
        y9Result.setMsg("获取常用操作列表成功！");
        y9Result.setSuccess(true);
        return y9Result;
    }

    /**
     * 保存常用操作
     * 
     * @param resourceGUID 资源id
     * @param operationArray 操作信息数组
     * @return 保存信息
     */
    @RiseLog(operateName = "保存常用操作", operateType = "增加")
    @RequestMapping(value = {"/saveCommonOperation"}, method = RequestMethod.POST)
    public Y9Result<HashMap<String, Object>> saveCommonOperation(String resourceGUID, String operationArray)
        throws JsonParseException, JsonMappingException, IOException {
        System.out.println(operationArray);
        // Parse errors are not caught in this method. They leave as the declared Jackson or IO
        // exceptions rather than as a 500 Y9Result.
        List<ACOperation> operations =
            Y9JacksonUtil.readList(operationArray, ACOperation.class);
        for (ACOperation acOperation : operations) {
            acOperation.setResourceID(resourceGUID);
        }
        // The map the service returns is passed to the client unchanged as data.
        HashMap<String, Object> saveInfo = acOperationService.saveCommonOperation(resourceGUID, operations);
        Y9Result<HashMap<String, Object>> y9Result = new Y9Result<>();
        y9Result.setCode(200);
        y9Result.setData(saveInfo);
        y9Result.setMsg("保存常用操作成功！");
        y9Result.setSuccess(true);
        return y9Result;
    }

    /**
     * 保存操作类型
     * 
     * @param resourceGUID 资源id
     * @param acOperation 操作信息
     * @return 保存信息
     */
    @RiseLog(operateName = "保存操作类型", operateType = "增加")
    @RequestMapping(value = {"/save"}, method = RequestMethod.POST)
    public Y9Result<HashMap<String, Object>> save(String resourceGUID, ACOperation acOperation) {
        // A single operation bound from request parameters goes through the same
        // saveCommonOperation path as a one-element list. Unlike saveOrUpdate, this path does not
        // call fixPermission.
        List<ACOperation> opList = new ArrayList<>();
        // The resourceGUID parameter replaces any resourceID that was bound into the operation.
        acOperation.setResourceID(resourceGUID);
        opList.add(acOperation);
        HashMap<String, Object> saveInfo = acOperationService.saveCommonOperation(resourceGUID, opList);
        Y9Result<HashMap<String, Object>> y9Result = new Y9Result<>();
        y9Result.setCode(200);
        y9Result.setData(saveInfo);
        y9Result.setMsg("保存操作成功！");
        y9Result.setSuccess(true);
        return y9Result;
    }

    /**
     * 保存操作类型排序
     * 
     * @param resourceGUID 资源id
     * @param operationIds 按新顺序排列的操作id
     * @return 返回保存结果
     */
    @RiseLog(operateName = "保存操作类型排序", operateType = "增加")
    @RequestMapping(value = {"/saveOrder"}, method = RequestMethod.POST)
    public Y9Result<List<ACOperation>> saveOrder(String resourceGUID, String[] operationIds) {
        Y9Result<List<ACOperation>> y9Result = new Y9Result<>();
        try {
            // Operations are loaded in the order of operationIds, so ids [b, a] give the list
            // [opB, opA], and saveOrUpdate receives them in that new order.
            List<ACOperation> operations = new ArrayList<>();
            for (String id : operationIds) {
                operations.add(acOperationService.get(id));
            }
            List<ACOperation> returnOperations = acOperationService.saveOrUpdate(operations, resourceGUID);
            // Permissions for the resource are fixed only after the reordered list has been saved.
            acRolePermissionService.fixPermission(resourceGUID);
            y9Result.setCode(200);
            y9Result.setData(returnOperations);
            y9Result.setMsg("保存操作类型成功！");
            y9Result.setSuccess(true);
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("保存操作类型失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }
}
