/*
 * Exposes keyword management under /vue/keyword: batch delete, detail lookup, a paged list, add
 * and update, with each endpoint delegating to KeywordService. The delete, add and update
 * endpoints catch any exception and report it in a Y9Result as code 500 with data false and the
 * exception message; on success they return code 200 with data true. The list and add endpoints
 * take the current site from Y9SiteThreadLocalHolder: the list is filtered by that site's id, and
 * the add passes the whole Site object to the service. The lookup and list endpoints have no
 * exception handling, so their failures propagate to the framework.
 */
package net.garvolor.controller.admin;

import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.entity.cms.extrafunc.Keyword;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.pojo.Y9Page;
import net.garvolor.pojo.Y9Result;
import net.garvolor.service.extrafunc.KeywordService;
import net.garvolor.util.cms.Y9SiteThreadLocalHolder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/vue/keyword")
public class KeywordRestController {

    private static final Logger log = LoggerFactory.getLogger(KeywordRestController.class);

    @Autowired
    private KeywordService keywordService;

    @RiseLog(operateType = "删除", operateName = "删除关键字")
    @RequestMapping(value = "/deleteByIds")
    public Y9Result<Boolean> deleteByIds(Integer[] ids) {
        Y9Result<Boolean> y9Result = new Y9Result<Boolean>();
        try {
            // deleteByIds returns the removed keywords, and each id is logged. A failure part way
            // through leaves the response reporting failure with the service's message.
            Keyword[] beans = keywordService.deleteByIds(ids);
            for (Keyword bean : beans) {
                log.info("delete Keyword id={}", bean.getId());
            }
            y9Result.setCode(200);
            y9Result.setData(true);
            y9Result.setSuccess(true);
            y9Result.setMsg("关键字删除成功");
        } catch (Exception e) {
            y9Result.setCode(500);
            y9Result.setData(false);
            y9Result.setSuccess(false);
            y9Result.setMsg("关键字删除失败，原因为：" + e.getMessage());
        }
        return y9Result;

    }

    @RiseLog(operateType = "查看", operateName = "获取关键字详情")
    @RequestMapping(value = "/findById")
    public Y9Result<Keyword> findById(Integer id) {
        // There is no try/catch, so an exception from the service is not converted into a 500-code
        // result.
        Keyword keyword = keywordService.findById(id);
        return Y9Result.success(keyword, "获取数据成功！");

    }

    @RiseLog(operateType = "查看", operateName = "获取关键字列表")
    @RequestMapping(value = "/getList")
    public Y9Page<Keyword> getList(String sortname, String sortorder, Integer page, Integer rows) {
        Site site = Y9SiteThreadLocalHolder.getSite();
        // The two false flags are fixed filters. Ordering comes from sortname and sortorder, and
        // paging from page and rows.
        Page<Keyword> list =
            keywordService.getListBySiteId(site.getId(), false, false, sortname, sortorder, page, rows);
        Y9Page<Keyword> y9Page = new Y9Page<Keyword>();
        // currPage is the request value as received, so it is null if the client sent no page.
        y9Page.setCurrPage(page);
        y9Page.setRows(list.getContent());
        y9Page.setTotal(list.getTotalElements());
        y9Page.setTotalPages(list.getTotalPages());
        y9Page.setCode(200L);
        y9Page.setSuccess(true);
        return y9Page;
    }

    @RiseLog(operateType = "增加", operateName = "保存关键字")
    @RequestMapping(value = "/saveKeyword")
    public Y9Result<Boolean> saveKeyword(Keyword keyword) {
        Y9Result<Boolean> y9Result = new Y9Result<Boolean>();
        try {
            // The current thread's site is handed to save together with the keyword.
            Site site = Y9SiteThreadLocalHolder.getSite();
            // keyword is reassigned to the service's return value, so the logged id reflects the
            // state after saving rather than the request-bound object.
            keyword = keywordService.save(keyword, site);
            log.info("save Keyword id={}", keyword.getId());
            y9Result.setCode(200);
            y9Result.setData(true);
            y9Result.setSuccess(true);
            y9Result.setMsg("关键字添加成功");
        } catch (Exception e) {
            y9Result.setCode(500);
            y9Result.setData(false);
            y9Result.setSuccess(false);
            y9Result.setMsg("关键字添加失败，原因为：" + e.getMessage());
        }
        return y9Result;
    }

    @RiseLog(operateType = "增加", operateName = "更新关键字")
    @RequestMapping(value = "/updateKeyword")
    public Y9Result<Boolean> updateKeyword(Keyword keyword) {
        Y9Result<Boolean> y9Result = new Y9Result<Boolean>();
        try {
            // The service's return value is ignored here and nothing is logged, unlike the add
            // endpoint.
            keywordService.update(keyword);
            y9Result.setCode(200);
            y9Result.setData(true);
            y9Result.setSuccess(true);
            y9Result.setMsg("关键字更新成功");
        } catch (Exception e) {
            y9Result.setCode(500);
            y9Result.setData(false);
            y9Result.setSuccess(false);
            y9Result.setMsg("关键字更新失败，原因为：" + e.getMessage());
        }
        return y9Result;
    }
}
