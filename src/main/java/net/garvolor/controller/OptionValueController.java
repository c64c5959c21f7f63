/*
 * Serves dictionary option values as JSON under /api/rest/optionValue, with list, paged list,
 * fuzzy search, save and batch delete endpoints, and shortcut endpoints for fixed dictionary types
 * such as duty and organizationType. Every endpoint delegates to orgOptionValueService and wraps
 * the outcome in a Y9Result or Y9Page envelope carrying a code, a success flag and a message. Only
 * the save and delete endpoints catch exceptions and turn them into a code-500 envelope. The read
 * endpoints build a success envelope directly, so an exception thrown by the service leaves the
 * method without any envelope.
 */
package net.garvolor.controller;

import java.util.List;

import javax.annotation.Resource;

import net.garvolor.entity.ORGOptionValue;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.pojo.Y9Page;
import net.garvolor.pojo.Y9Result;
import net.garvolor.service.ORGOptionClassService;
import net.garvolor.service.ORGOptionValueService;

import org.springframework.data.domain.Page;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 功能描述：配置信息管理类
 * 
 */
@RestController
@RequestMapping(value = "/api/rest/optionValue", produces = MediaType.APPLICATION_JSON_VALUE)
public class OptionValueController {

    /**
     * Injected by bean name rather than by type, so a bean registered under a different name will
     * not be picked up here; every endpoint in this controller reads or writes through this
     * service.
     */
    @Resource(name = "orgOptionValueService")
    private ORGOptionValueService orgOptionValueService;

    @Resource(name = "orgOptionClassService")
    private ORGOptionClassService orgOptionClassService;

    /**
     * 根据字典类型，获取该字典下的字典属性值列表，列表不带分页
     * 
     * @param type 字典类型
     * @return Y9Result<List<ORGOptionValue>>
     */
    @RiseLog(operateName = "获取字典属性值列表", operateType = "查看")
    @RequestMapping("/listByType")
    public Y9Result<List<ORGOptionValue>> listByType(String type) {
        // The envelope is always marked code 200 and success, because nothing here checks the
        // service's return value. The type string is passed through as bound from the request, so
        // an omitted parameter arrives as null.
        Y9Result<List<ORGOptionValue>> y9Result = new Y9Result<List<ORGOptionValue>>();
        y9Result.setCode(200);
        y9Result.setData(orgOptionValueService.findByType(type));
        y9Result.setMsg("获取字典属性值列表成功！");
        y9Result.setSuccess(true);
        return y9Result;
    }

    /**
     * 保存新增字典数据
     * 
     * @return Y9Result<ORGOptionValue>
     */
    @RiseLog(operateName = "保存新增字典数据", operateType = "增加")
    @RequestMapping(value = "/saveOptionValue", method = RequestMethod.POST)
    public Y9Result<ORGOptionValue> saveOptionValue(ORGOptionValue optionValue) {
        Y9Result<ORGOptionValue> y9Result = new Y9Result<ORGOptionValue>();
        // Any exception from the service, checked or unchecked, is caught. The caller then gets
        // code 500 with success false and the exception message appended to the error text,
        // instead of the exception leaving the controller.
        try {
            ORGOptionValue result = orgOptionValueService.saveOptionValue(optionValue);
            y9Result.setCode(200);
            y9Result.setData(result);
            y9Result.setMsg("保存新增字典数据成功！");
            y9Result.setSuccess(true);
        } catch (Exception e) {
            // The stack trace goes to standard error, and only the message text reaches the
            // response body.
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("保存新增字典数据失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 删除字典数据
     * 
     * @return Y9Result<String>
     */
    @RiseLog(operateName = "删除字典数据", operateType = "删除")
    @RequestMapping(value = "/removeByIDs", method = RequestMethod.POST)
    public Y9Result<String> removeByIDs(String[] IDs) {
        Y9Result<String> y9Result = new Y9Result<String>();
        try {
            // The whole bound array is handed to the service in one call. A failure part-way
            // through is reported as a single 500 envelope, with no count of how many IDs were
            // removed.
            orgOptionValueService.removeByIDs(IDs);
            y9Result.setCode(200);
            y9Result.setData("删除字典数据成功！");
            y9Result.setMsg("删除字典数据成功！");
            y9Result.setSuccess(true);
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("删除字典数据失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 根据字典类型，获取字典属性值列表
     * 
     * @param type 字典类型
     * @return Y9Page<ORGOptionValue>
     */
    @RiseLog(operateName = "根据字典类型，获取字典属性值列表", operateType = "查看")
    @RequestMapping("/getOptionVlauePageListByType")
    public Y9Page<ORGOptionValue> getOptionVlauePageListByType(String type, int page, int rows) {
        // Page numbers are clamped to a minimum of 1; for example, page=0 or page=-3 becomes 1.
        // The rows value is passed on unchecked.
        if (page < 1) {
            page = 1;
        }
        // This overload takes page, rows and type, in that order, and returns a Spring Data Page,
        // unlike the single-argument findByType used for unpaged lists.
        Page<ORGOptionValue> pageList = orgOptionValueService.findByType(page, rows, type);
        Y9Page<ORGOptionValue> y9Page = new Y9Page<ORGOptionValue>();

        // Content, total element count and total page count come from the Spring Data Page, while
        // currPage echoes the clamped request value rather than the Page's own index.
        y9Page.setRows(pageList.getContent());
        y9Page.setTotal(pageList.getTotalElements());
        y9Page.setCurrPage(page);
        y9Page.setTotalPages(pageList.getTotalPages());
        // Y9Page takes the status code as a long (200L), while Y9Result takes an int (200).
        y9Page.setCode(200L);
        y9Page.setSuccess(true);
        y9Page.setMsg("根据字典类型，获取字典属性值列表成功！");
        return y9Page;
    }

    /**
     * 获取职务分页列表
     * 
     * @param page 页码
     * @param rows 每页条数
     * @return Y9Page<ORGOptionValue>
     */
    @RiseLog(operateName = "获取职务分页列表", operateType = "查看")
    @RequestMapping("/getDutyPageList")
    public Y9Page<ORGOptionValue> getDutyPageList(int page, int rows) {
        if (page < 1) {
            page = 1;
        }
        // The type is fixed to "duty", so this returns the same data as
        // getOptionVlauePageListByType with type=duty and the same page and rows.
        Page<ORGOptionValue> pageList = orgOptionValueService.findByType(page, rows, "duty");
        Y9Page<ORGOptionValue> y9Page = new Y9Page<ORGOptionValue>();

        y9Page.setRows(pageList.getContent());
        y9Page.setTotal(pageList.getTotalElements());
        y9Page.setCurrPage(page);
        y9Page.setTotalPages(pageList.getTotalPages());
        y9Page.setCode(200L);
        y9Page.setSuccess(true);
        y9Page.setMsg("根据字典类型，获取字典属性值列表成功！");
        return y9Page;
    }

    /**
     * 获取职务模糊搜索职务分页列表
     * 
     * @param page 页码
     * @param rows 每页条数
     * @param dutyName 职务名称关键字
     * @return Y9Page<ORGOptionValue>
     */
    @RiseLog(operateName = "获取租户应用搜索列表", operateType = "查看")
    @RequestMapping("/getDutySreachPageList")
    public Y9Page<ORGOptionValue> getDutySreachPageList(int page, int rows, String dutyName) {
        // The same clamping applies here; for example, a request with page=-1 and rows=10 is
        // served as page 1 with 10 rows.
        if (page < 1) {
            page = 1;
        }
        // The results are narrowed to type "duty" and then to names matched against dutyName by
        // the service's like query. How wildcards are added, and what a null dutyName does, is
        // decided inside the service.
        Page<ORGOptionValue> pageList =
            orgOptionValueService.findByTypeAndNameLike(page, rows, "duty", dutyName);
        Y9Page<ORGOptionValue> y9Page = new Y9Page<ORGOptionValue>();

        y9Page.setRows(pageList.getContent());
        y9Page.setTotal(pageList.getTotalElements());
        y9Page.setRows(pageList.getContent());
        y9Page.setTotal(pageList.getTotalElements());
        y9Page.setCurrPage(page);
        y9Page.setTotalPages(pageList.getTotalPages());
        y9Page.setCode(200L);
        y9Page.setSuccess(true);
        y9Page.setMsg("模糊搜索职务分页列表成功！");
        return y9Page;
    }

    /**
     * 获取组织机构类型列表
     * 
     * @return Y9Result<List<ORGOptionValue>>
     */
    @RiseLog(operateName = "获取组织机构类型列表", operateType = "查看")
    @RequestMapping("/getOrgTypeList")
    public Y9Result<List<ORGOptionValue>> getOrgTypeList() {
        Y9Result<List<ORGOptionValue>> y9Result = new Y9Result<List<ORGOptionValue>>();
        y9Result.setCode(200);
        // Each shortcut endpoint from here down is listByType with a hard-coded type key, so
        // renaming a dictionary type in stored data requires changing the matching literal here.
        y9Result.setData(orgOptionValueService.findByType("organizationType"));
        y9Result.setMsg("获取组织机构类型列表成功！");
        y9Result.setSuccess(true);
        return y9Result;
    }

    /**
     * 获取职务名称列表
     * 
     * @return Y9Result<List<ORGOptionValue>>
     */
    @RiseLog(operateName = "获取职务名称列表", operateType = "查看")
    @RequestMapping("/getDutyList")
    public Y9Result<List<ORGOptionValue>> getDutyList() {
        Y9Result<List<ORGOptionValue>> y9Result = new Y9Result<List<ORGOptionValue>>();
        y9Result.setCode(200);
        // The same "duty" key feeds the two paged duty endpoints above, so this unpaged list and
        // those pages draw from one set of records.
        y9Result.setData(orgOptionValueService.findByType("duty"));
        y9Result.setMsg("获取职务名称列表成功！");
        y9Result.setSuccess(true);
        return y9Result;
    }

    /**
     * 获取职务类型列表
     * 
     * @return Y9Result<List<ORGOptionValue>>
     */
    @RiseLog(operateName = "获取职务类型列表", operateType = "查看")
    @RequestMapping("/getDutyTypeList")
    public Y9Result<List<ORGOptionValue>> getDutyTypeList() {
        Y9Result<List<ORGOptionValue>> y9Result = new Y9Result<List<ORGOptionValue>>();
        y9Result.setCode(200);
        // The key "dutyType" is separate from "duty", so duty types and duty names are stored as
        // separate dictionary entries.
        y9Result.setData(orgOptionValueService.findByType("dutyType"));
        y9Result.setMsg("获取职务类型列表成功！");
        y9Result.setSuccess(true);
        return y9Result;
    }

    /**
     * 获取职备级别列表
     * 
     * @return Y9Result<List<ORGOptionValue>>
     */
    @RiseLog(operateName = "获取职备级别列表", operateType = "查看")
    @RequestMapping("/getDutyLevelList")
    public Y9Result<List<ORGOptionValue>> getDutyLevelList() {
        Y9Result<List<ORGOptionValue>> y9Result = new Y9Result<List<ORGOptionValue>>();
        y9Result.setCode(200);
        // Uses the "dutyLevel" key, following the same unchecked success pattern as the other
        // shortcut lists.
        y9Result.setData(orgOptionValueService.findByType("dutyLevel"));
        y9Result.setMsg("获取职备级别列表成功！");
        y9Result.setSuccess(true);
        return y9Result;
    }

    /**
     * 获取证件类型列表
     * 
     * @return Y9Result<List<ORGOptionValue>>
     */
    @RiseLog(operateName = "获取证件类型列表", operateType = "查看")
    @RequestMapping("/getPrincipalIDTypeList")
    public Y9Result<List<ORGOptionValue>> getPrincipalIDTypeList() {
        Y9Result<List<ORGOptionValue>> y9Result = new Y9Result<List<ORGOptionValue>>();
        y9Result.setCode(200);
        // Queries the "principalIDType" key and returns the full list unpaged.
        y9Result.setData(orgOptionValueService.findByType("principalIDType"));
        y9Result.setMsg("获取组织机构类型列表成功！");
        y9Result.setSuccess(true);
        return y9Result;
    }

    /**
     * 获取人员编制列表
     * 
     * @return Y9Result<List<ORGOptionValue>>
     */
    @RiseLog(operateName = "获取人员编制列表", operateType = "查看")
    @RequestMapping("/getOfficialTypeList")
    public Y9Result<List<ORGOptionValue>> getOfficialTypeList() {
        Y9Result<List<ORGOptionValue>> y9Result = new Y9Result<List<ORGOptionValue>>();
        y9Result.setCode(200);
        // Queries the "officialType" key. As with every read endpoint here, an empty list is still
        // reported as success with code 200.
        y9Result.setData(orgOptionValueService.findByType("officialType"));
        y9Result.setMsg("获取人员编制列表成功！");
        y9Result.setSuccess(true);
        return y9Result;
    }
}
