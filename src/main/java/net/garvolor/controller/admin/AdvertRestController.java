/*
 * Exposes advert administration under /vue/advert as endpoints that each make one call to the
 * injected AdvertService and wrap the outcome in Y9Result or Y9Page. The four write endpoints
 * (status change, delete, save, reorder) catch any exception and return code 500, success false,
 * data false and a message with the exception text. Callers therefore read failure from the
 * response body, not from an HTTP error. The two read endpoints have no such guard, so a service
 * exception leaves them unhandled. Listing and saving use the site from Y9SiteThreadLocalHolder,
 * which must be available when those two run.
 */
package net.garvolor.controller.admin;

import net.garvolor.entity.cms.extrafunc.Advert;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.pojo.Y9Page;
import net.garvolor.pojo.Y9Result;
import net.garvolor.service.extrafunc.AdvertService;
import net.garvolor.util.cms.Y9SiteThreadLocalHolder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/vue/advert")
public class AdvertRestController {

    /**
     * Used only by saveAdvert, to record the id of the advert the service returns.
     */
    private static final Logger log = LoggerFactory.getLogger(AdvertRestController.class);

    @Autowired
    private AdvertService advertService;

    @RiseLog(operateName = "修改宣传广告状态", operateType = "删除")
    @RequestMapping(value = "/changEnable")
    public Y9Result<Boolean> changEnable(Integer id) {
        Y9Result<Boolean> y9Result = new Y9Result<Boolean>();
        try {
            advertService.changEnable(id);
            y9Result.setCode(200);
            y9Result.setData(true);
            y9Result.setSuccess(true);
            y9Result.setMsg("修改宣传广告状态成功");
        } catch (Exception e) {
            y9Result.setCode(500);
            y9Result.setData(false);
            y9Result.setSuccess(false);
            y9Result.setMsg("修改宣传广告状态失败，原因为：" + e.getMessage());
        }
        return y9Result;
    }

    @RiseLog(operateName = "删除宣传广告", operateType = "删除")
    @RequestMapping(value = "/deleteAdvert")
    public Y9Result<Boolean> deleteAdvert(Integer[] ids) {
        Y9Result<Boolean> y9Result = new Y9Result<Boolean>();
        try {
            advertService.deleteByIds(ids);
            y9Result.setCode(200);
            y9Result.setData(true);
            y9Result.setSuccess(true);
            y9Result.setMsg("宣传广告删除成功");
        } catch (Exception e) {
            y9Result.setCode(500);
            y9Result.setData(false);
            y9Result.setSuccess(false);
            y9Result.setMsg("宣传广告删除失败，原因为：" + e.getMessage());
        }
        return y9Result;
    }

    @RiseLog(operateName = "根据id。获取宣传广告信息", operateType = "查看")
    @RequestMapping(value = "/findById")
    public Y9Result<Advert> findById(Integer id) {
        // With no try block, an exception thrown here leaves the method. Whatever findById
        // returns, including null, is wrapped by Y9Result.success.
        Advert links = advertService.findById(id);
        return Y9Result.success(links);
    }

    @RiseLog(operateName = "获取宣传广告列表", operateType = "查看")
    @RequestMapping(value = "/getAdvertList")
    public Y9Page<Advert> getAdvertList(Integer advertType, Integer enadble, Integer page, Integer rows) {
        // The site id comes from the holder, not from the request, so the list is limited to the
        // current site. advertType, enadble, page and rows pass straight through to the service.
        Page<Advert> list = advertService.getAdvertList(Y9SiteThreadLocalHolder.getSite().getId(), advertType, enadble, page, rows);
        Y9Page<Advert> y9Page = new Y9Page<Advert>();
        y9Page.setCode(200L);
        y9Page.setSuccess(true);
        // currPage echoes the page number the client sent, not a value read back from the Page.
        y9Page.setCurrPage(page);
        y9Page.setRows(list.getContent());
        y9Page.setTotal(list.getTotalElements());
        y9Page.setTotalPages(list.getTotalPages());
        return y9Page;
    }

    @RiseLog(operateName = "保存宣传广告", operateType = "增加")
    @RequestMapping(value = "/saveAdvert")
    public Y9Result<Boolean> saveAdvert(Advert advert) {
        Y9Result<Boolean> y9Result = new Y9Result<Boolean>();
        try {
            // The service receives the whole site object and returns the stored advert.
            // Reassigning advert keeps that returned instance, so the logged id is the one the
            // service produced.
            advert = advertService.save(advert, Y9SiteThreadLocalHolder.getSite());
            log.info("save Keyword id={}", advert.getId());
            y9Result.setCode(200);
            y9Result.setData(true);
            y9Result.setSuccess(true);
            y9Result.setMsg("宣传广告添加成功");
        } catch (Exception e) {
            y9Result.setCode(500);
            y9Result.setData(false);
            y9Result.setSuccess(false);
            y9Result.setMsg("宣传广告添加失败，原因为：" + e.getMessage());
        }
        return y9Result;
    }

    @RiseLog(operateName = "保存宣传广告排序", operateType = "修改")
    @RequestMapping(value = "/saveOrders")
    public Y9Result<Boolean> saveOrders(Integer[] ids) {
        Y9Result<Boolean> y9Result = new Y9Result<Boolean>();
        try {
            // The ids reach saveOrders in the order the request lists them, so ids=5,2,9 passes
            // {5, 2, 9}.
            advertService.saveOrders(ids);
            y9Result.setCode(200);
            y9Result.setData(true);
            y9Result.setSuccess(true);
            y9Result.setMsg("宣传广告排序成功");
        } catch (Exception e) {
            y9Result.setCode(500);
            y9Result.setData(false);
            y9Result.setSuccess(false);
            y9Result.setMsg("宣传广告排序失败，原因为：" + e.getMessage());
        }
        return y9Result;
    }
}
