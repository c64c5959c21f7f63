/*
 * REST endpoints under /api/rest/optionClass list, add and remove option classes, which are
 * dictionary types. Each method delegates to ORGOptionClassService and wraps the outcome in a
 * Y9Result. The list call returns code 200 and lets exceptions propagate. Save and remove catch
 * any exception and report code 500 with the exception message.
 */
package net.garvolor.controller;

import java.util.List;

import javax.annotation.Resource;

import net.garvolor.entity.ORGOptionClass;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.pojo.Y9Result;
import net.garvolor.service.ORGOptionClassService;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 选项类型 前端控制器
 */
@RestController
@RequestMapping(value = {"/api/rest/optionClass"}, produces = MediaType.APPLICATION_JSON_VALUE)
public class OptionClassController {

    @Resource(name = "orgOptionClassService")
    private ORGOptionClassService orgOptionClassService;

    /**
     * 获取字典类型列表
     * 
     * @return Y9Result<List<ORGOptionClass>> 返回查询结果列表
     */
    @RiseLog(operateName = "获取字曲类型列表", operateType = "查看")
    @RequestMapping("/getOptionClassList")
    public Y9Result<List<ORGOptionClass>> getOptionClassList() {
        // Everything the service's list call returns is sent back, with no filtering or paging.
        List<ORGOptionClass> list = orgOptionClassService.list();
        Y9Result<List<ORGOptionClass>> y9Result = new Y9Result<>();
        y9Result.setCode(200);
        y9Result.setData(list);
        y9Result.setMsg("获取字曲类型列表成功！");
        y9Result.setSuccess(true);
        return y9Result;
    }

    /**
     * 新增字典类型
     * 
     * @param optionClass 字典数据实体
     * @return 保存的字典数据实体
     */
    @RiseLog(operateName = "新增字典类型", operateType = "增加")
    @RequestMapping(value = {"/saveOptionClass"}, method = RequestMethod.POST)
    public Y9Result<ORGOptionClass> saveOptionClass(ORGOptionClass optionClass) {
        Y9Result<ORGOptionClass> y9Result = new Y9Result<>();
        try {
            // The entity in the response is the one returned by the service, not the request-bound
            // input object.
            ORGOptionClass orgOptionClass = orgOptionClassService.saveOptionClass(optionClass);
            y9Result.setCode(200);
            y9Result.setData(orgOptionClass);
            y9Result.setMsg("新增字典类型成功！");
            y9Result.setSuccess(true);
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("新增字典类型失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 删除字典类型
     * 
     * @param type 字典类型值
     * @return 删除结果
     */
    @RiseLog(operateName = "删除字典类型", operateType = "删除")
    @RequestMapping(value = {"/remove"}, method = RequestMethod.POST)
    public Y9Result<String> remove(String type) {
        Y9Result<String> y9Result = new Y9Result<>();
        try {
            // Removal is keyed by the type value rather than by a record ID. Any exception from
            // the service becomes a 500 result carrying its message.
            orgOptionClassService.remove(type);
            y9Result.setCode(200);
            y9Result.setData("删除字典类型成功！");
            y9Result.setMsg("删除字典类型成功！");
            y9Result.setSuccess(true);
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("删除字典类型失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }
}
