/*
 * Serves document type administration under /vue/type, with every response declared as JSON. Each
 * request goes to ArticleTypeService, and the outcome is packed into Y9Result or Y9Page. Every
 * endpoint except the paged list wraps its work in a try block. On success it sets code 200 and a
 * fixed message. On failure it prints and logs the exception and returns code 500, success false
 * and a message built from the exception. Both lists come from the same service with a boolean
 * flag, and the delete, save and update paths log the ids of the beans the service returns.
 */
package net.garvolor.controller.admin;

import java.util.List;

import net.garvolor.entity.cms.doccenter.ArticleType;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.pojo.Y9Page;
import net.garvolor.pojo.Y9Result;
import net.garvolor.service.datacenter.ArticleTypeService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/vue/type", produces = {MediaType.APPLICATION_JSON_VALUE})
public class ArticleTypeRestController {
    // Records the ids handled by delete, save and update, and the message of each caught
    // exception.
    private static final Logger log = LoggerFactory.getLogger(ArticleTypeRestController.class);
    @Autowired
    private ArticleTypeService articleTypeService;

    @RiseLog(operateName = "删除文档类型信息", operateType = "删除")
    @RequestMapping(value = "/deleteArticleType")
    public Y9Result<String> deleteArticleType(Integer[] ids) {
        Y9Result<String> y9Result = new Y9Result<String>();
        try {
            // deleteByIds returns an array of beans, and one info line is logged for each element,
            // so two returned beans give two log lines. On success, data and msg carry the same
            // text.
            ArticleType[] beans = articleTypeService.deleteByIds(ids);
            for (ArticleType bean : beans) {
                log.info("delete Type id={}", bean.getId());
            }
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData("文档类型删除成功！");
            y9Result.setMsg("文档类型删除成功！");
        } catch (Exception e) {
            e.printStackTrace();
            log.error("文档类型删除失败：{}", e.getMessage());
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("文档类型删除失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
        }
        return y9Result;
    }

    @RiseLog(operateName = "获取文档类型信息", operateType = "增加")
    @RequestMapping(value = "/getArticleTypeById")
    public Y9Result<ArticleType> getArticleTypeById(Integer id) {
        Y9Result<ArticleType> y9Result = new Y9Result<ArticleType>();
        try {
            // Code and success are set before the lookup. If findById throws, the catch overwrites
            // them with 500 and false; a null result still counts as success.
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData(articleTypeService.findById(id));
            y9Result.setMsg("获取文档类型信息成功！");
        } catch (Exception e) {
            e.printStackTrace();
            log.error("获取文档类型信息失败：{}", e.getMessage());
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("获取文档类型信息失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
        }
        return y9Result;
    }

    @RiseLog(operateName = "获取未禁用的文档类型列表", operateType = "查看")
    @RequestMapping(value = "/getArticleTypeList")
    public Y9Result<List<ArticleType>> getArticleTypeList() {
        Y9Result<List<ArticleType>> y9Result = new Y9Result<List<ArticleType>>();
        try {
            // As in the single lookup, these success fields are set first and are replaced only if
            // the list call throws.
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            // The false flag gives the list of types that are not disabled, per the endpoint label,
            // in ascending orderIndex.
            y9Result.setData(articleTypeService.list(false));
            y9Result.setMsg("获取未禁用的文档类型列表成功！");
        } catch (Exception e) {
            e.printStackTrace();
            log.error("获取未禁用的文档类型列表失败：{}", e.getMessage());
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("获取未禁用的文档类型列表失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
        }
        return y9Result;
    }

    @RiseLog(operateName = "获取文档类型列表", operateType = "查看")
    @RequestMapping(value = "/getPageList")
    public Y9Page<ArticleType> getPageList(String sortname, String sortorder, Integer page, Integer rows) {
        // Passes true where the plain list passes false, so this paged view includes disabled
        // types, in ascending orderIndex; sortname and sortorder are not used.
        Page<ArticleType> pageList = articleTypeService.page(true, page, rows);
        // Unlike the other endpoints there is no try block, so a service exception propagates.
        // currPage echoes the requested page rather than a value from the Page.
        Y9Page<ArticleType> y9Page = new Y9Page<ArticleType>();
        y9Page.setCode(200L);
        y9Page.setSuccess(true);
        y9Page.setCurrPage(page);
        y9Page.setRows(pageList.getContent());
        y9Page.setTotal(pageList.getTotalElements());
        y9Page.setTotalPages(pageList.getTotalPages());
        return y9Page;
    }

    @RiseLog(operateName = "保存文档类型信息", operateType = "修改")
    @RequestMapping(value = "/saveArticleType")
    public Y9Result<String> saveArticleType(ArticleType bean) {
        Y9Result<String> y9Result = new Y9Result<String>();
        try {
            // save returns the stored bean, and its id is logged. Any failure ends in the catch
            // with code 500, including a null return, since getId would then throw.
            bean = articleTypeService.save(bean);
            log.info("save Type id={}", bean.getId());
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData("文档类型添加成功！");
            y9Result.setMsg("文档类型添加成功！");
        } catch (Exception e) {
            e.printStackTrace();
            log.error("文档类型添加失败：{}", e.getMessage());
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("文档类型添加失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
        }
        return y9Result;
    }

    @RiseLog(operateName = "保存文档类型修改信息", operateType = "修改")
    @RequestMapping(value = "/updateArticleType")
    public Y9Result<String> updateArticleType(ArticleType bean) {
        Y9Result<String> y9Result = new Y9Result<String>();
        try {
            // This follows the same path as saveArticleType. The two differ only in which service
            // method they call and in their messages.
            bean = articleTypeService.update(bean);
            log.info("update Type id={}.", bean.getId());
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData("文档类型修改成功！");
            y9Result.setMsg("文档类型修改成功！");
        } catch (Exception e) {
            e.printStackTrace();
            log.error("文档类型修改失败：{}", e.getMessage());
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("文档类型修改失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
        }
        return y9Result;
    }

}
