/*
 * REST endpoints under /api/rest/groupPosition that read, add and remove links between an
 * organization group and positions. Reads fetch the group's link rows from the group-position
 * service and resolve each row's position ID through the position service. Writes hand the group
 * ID and position ID array straight to the link service. Every path wraps its outcome in a
 * Y9Result with code 200 on success. Only removal catches exceptions and turns them into code 500;
 * the other two methods let exceptions reach Spring.
 */
package net.garvolor.controller;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import net.garvolor.entity.ORGGroupPosition;
import net.garvolor.entity.ORGPosition;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.pojo.Y9Result;
import net.garvolor.service.ORGGroupPositionService;
import net.garvolor.service.ORGGroupService;
import net.garvolor.service.ORGPositionService;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 组织组与岗位关联表 前端控制器
 */
@RestController
@RequestMapping(value = {"/api/rest/groupPosition"}, produces = MediaType.APPLICATION_JSON_VALUE)
public class GroupPositionController {

    @Resource(name = "orgGroupService")
    private ORGGroupService orgGroupService;
    
    @Resource(name = "orgPositionService")
    private ORGPositionService orgPositionService;

    @Resource(name = "orgGroupPositionService")
    private ORGGroupPositionService groupPositionService;

    @Autowired
    Y9ConfigurationProperties y9config;

    /**
     * 获取组下的岗位列表
     * 
     * @param groupId 组id
     * @return Y9Result<List<ORGPosition>> 返回组关联的岗位列表
     */
    @RiseLog(operateName = "获取组岗位列表", operateType = "查看")
    @RequestMapping("/getPositionsByGroupId")
    public Y9Result<List<ORGPosition>> getPositionsByParentId(String groupId) {
        Y9Result<List<ORGPosition>> y9Result = new Y9Result<>();
        // Each link row carries one position ID; the rows drive both how many positions are
        // returned and their order.
        List<ORGGroupPosition> list = groupPositionService.findAllByGroupId(groupId);
        List<ORGPosition> positionList = new ArrayList<>();
        // The size check only guards the loop, so a group with no links still returns code 200
        // with an empty data list.
        if (list.size() > 0) {
            for (ORGGroupPosition groupPosition : list) {
                // One service lookup per link row, so a group with 5 links costs 5 get calls, and
                // the result keeps the link-row order.
                ORGPosition orgPosition = orgPositionService.get(groupPosition.getPositionID());
                positionList.add(orgPosition);
            }
        }

        y9Result.setCode(200);
        y9Result.setSuccess(true);
        y9Result.setData(positionList);
        y9Result.setMsg("获取岗位关联列表成功！");
        return y9Result;
    }

    /**
     * 新增组与岗位的关联
     * 
     * @param groupID 组id
     * @param positionIDs 要关联的岗位id列表
     * @return Y9Result<List<ORGPosition>> 返回结果
     */
    @RequestMapping(value = "/addPositions", method = RequestMethod.POST)
    public Y9Result<List<ORGPosition>> addPositions(String groupID, String[] positionIDs) {
        Y9Result<List<ORGPosition>> y9Result = new Y9Result<>();
        // The data returned is whatever list saveGroupPosition builds for the given IDs. With no
        // try block here, a failure in the service propagates instead of producing a 500 result.
        List<ORGPosition> list = groupPositionService.saveGroupPosition(groupID, positionIDs);
        y9Result.setCode(200);
        y9Result.setSuccess(true);
        y9Result.setData(list);
        y9Result.setMsg("添加岗位成功！");
        return y9Result;
    }

    /**
     * 移除组与岗位的关联
     * 
     * @param groupID 组id
     * @param positionIDs 要移除关联的岗位id列表
     * @return Y9Result<String> 返回结果 
     */
    @RequestMapping(value = "/removePositions", method = RequestMethod.POST)
    public Y9Result<String> removePositions(String groupID, String[] positionIDs) {
        Y9Result<String> y9Result = new Y9Result<>();
        // Any exception from the removal becomes code 500, success false and a message ending with
        // the exception text. The success fields are set only after removePositions returns.
        try {
            groupPositionService.removePositions(groupID, positionIDs);
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData("移除岗位关联成功！");
            y9Result.setMsg("移除用岗位关联成功！");
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("移除用岗位关联失败！具体原因为：！" + e.getMessage());
        }
        return y9Result;
    }
}
