/*
 * Serves the sensitive-word admin endpoints under /vue/sensitivity: delete, fetch by id, paged
 * list, save and update, each handed straight to SensitivityService. Save, update and delete catch
 * exceptions and answer code 500 with data false and the exception message. The fetch and list
 * endpoints catch nothing, so their exceptions leave the method.
 */
package net.garvolor.controller.admin;

import net.garvolor.entity.cms.extrafunc.Sensitivity;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.pojo.Y9Page;
import net.garvolor.pojo.Y9Result;
import net.garvolor.service.extrafunc.SensitivityService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 敏感词管理
 *
 */
@RestController
@RequestMapping("/vue/sensitivity")
public class SensitivityRestController {
    private static final Logger LOGGER = LoggerFactory.getLogger(SensitivityRestController.class);

    /**
     * The only collaborator; each endpoint makes a single call on it.
     */
    @Autowired
    private SensitivityService sensitivityService;

    /**
     * 删除敏感词
     *
     * @param ids 敏感词id
     * @return Y9Result<Boolean>
     */
    @RiseLog(operateType = "删除", operateName = "删除敏感词")
    @RequestMapping("/deleteByIds")
    public Y9Result<Boolean> deleteByIds(Integer[] ids) {
        Y9Result<Boolean> y9Result = new Y9Result<>();
        try {
            // The service returns the deleted entities, and each one's id is logged. Success is
            // reported however many were removed, including none.
            for (Sensitivity bean : sensitivityService.deleteByIds(ids)) {
                LOGGER.info("delete Sensitivity id={}", bean.getId());
            }
            y9Result.setCode(200);
            y9Result.setData(true);
            y9Result.setSuccess(true);
            y9Result.setMsg("敏感词删除成功");
        } catch (Exception e) {
            y9Result.setCode(500);
            y9Result.setData(false);
            y9Result.setSuccess(false);
            y9Result.setMsg("敏感词删除失败，原因为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 获取敏感词
     *
     * @param id sensitivity id
     */
    @RiseLog(operateType = "查看", operateName = "获取敏感词信息")
    @RequestMapping("/findById")
    public Y9Result<Sensitivity> findById(Integer id) {
        // Uses the Y9Result.success factory instead of setting fields by hand. Nothing is caught,
        // so a failing lookup propagates to the caller.
        return Y9Result.success(sensitivityService.findById(id), "获取数据成功！");
    }

    /**
     * 获取敏感词列表
     *
     * @param page 当前页
     * @param rows 每页的记录条数
     * @return Y9Page<Sensitivity>
     */
    @RiseLog(operateType = "查看", operateName = "获取敏感词列表")
    @RequestMapping("/getSensitivityList")
    public Y9Page<Sensitivity> getSensitivityList(Integer page, Integer rows) {
        // The first argument to pageList is fixed at false for every request. The page and rows
        // values are passed through unchecked.
        Page<Sensitivity> list = sensitivityService.pageList(false, page, rows);
        Y9Page<Sensitivity> y9Page = new Y9Page<Sensitivity>();
        y9Page.setCode(200L);
        y9Page.setSuccess(true);
        // currPage echoes the requested page, while total and totalPages come from the returned
        // Page.
        y9Page.setCurrPage(page);
        y9Page.setRows(list.getContent());
        y9Page.setTotal(list.getTotalElements());
        y9Page.setTotalPages(list.getTotalPages());
        return y9Page;
    }

    /**
     * 保存敏感词信息
     *
     * @param bean sensitivity
     * @return Y9Result<Boolean>
     */
    @RiseLog(operateType = "增加", operateName = "保存敏感词信息")
    @RequestMapping("/saveSensitivity")
    public Y9Result<Boolean> saveSensitivity(Sensitivity bean) {
        Y9Result<Boolean> y9Result = new Y9Result<>();
        try {
            // The saved entity is not returned to the client; data only carries true or false.
            sensitivityService.save(bean);
            y9Result.setCode(200);
            y9Result.setData(true);
            y9Result.setSuccess(true);
            y9Result.setMsg("敏感词添加成功");
        } catch (Exception e) {
            y9Result.setCode(500);
            y9Result.setData(false);
            y9Result.setSuccess(false);
            y9Result.setMsg("敏感词添加失败，原因为：" + e.getMessage());
        }

        return y9Result;
    }

    /**
     * 修改敏感词信息
     *
     * @param bean sensitivity
     * @return Y9Result<Boolean>
     */
    @RiseLog(operateType = "修改", operateName = "修改敏感词信息")
    @RequestMapping("/updateSensitivity")
    public Y9Result<Boolean> updateSensitivity(Sensitivity bean) {
        Y9Result<Boolean> y9Result = new Y9Result<>();
        try {
            // Same pattern as saveSensitivity: the service result is dropped, and any exception
            // becomes code 500 with its message.
            sensitivityService.update(bean);
            y9Result.setCode(200);
            y9Result.setData(true);
            y9Result.setSuccess(true);
            y9Result.setMsg("敏感词修改成功");
        } catch (Exception e) {
            y9Result.setCode(500);
            y9Result.setData(false);
            y9Result.setSuccess(false);
            y9Result.setMsg("敏感词修改失败，原因为：" + e.getMessage());
        }
        return y9Result;
    }
}
