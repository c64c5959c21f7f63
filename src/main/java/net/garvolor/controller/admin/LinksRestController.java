/*
 * Exposes friendly-link administration under /vue/links: batch delete, detail lookup, an unpaged
 * list by type, two paged lists, add, update, reordering and icon upload, with each endpoint
 * delegating to LinksService. The write endpoints and the upload catch every exception and report
 * it in a Y9Result as code 500 with the exception message. On success, the delete, add, update and
 * reorder endpoints return code 200 with data true. Several endpoints scope their work by the site
 * held in Y9SiteThreadLocalHolder for the current thread. The icon upload stores the file through
 * Y9FileStoreService under a path built from the system name and the site's path, then returns an
 * image URL built from the configured CMS base URL and the stored file's id and extension.
 */
package net.garvolor.controller.admin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.garvolor.entity.cms.extrafunc.Links;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.pojo.Y9Page;
import net.garvolor.pojo.Y9Result;
import net.garvolor.service.extrafunc.LinksService;
import net.garvolor.util.cms.Y9SiteThreadLocalHolder;
import net.garvolor.y9.Y9Context;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;
import net.garvolor.y9public.entity.Y9FileStore;
import net.garvolor.y9public.service.Y9FileStoreService;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping(value = "/vue/links")
public class LinksRestController {

    private static final Logger log = LoggerFactory.getLogger(LinksRestController.class);

    @Autowired
    private LinksService linksService;

    /**
     * This is used only by the icon upload, both to store the file and to read back the stored
     * record.
     */
    @Autowired
    private Y9FileStoreService y9FileStoreService;

    /**
     * This supplies the CMS base URL that prefixes the returned icon URL.
     */
    @Autowired
    private Y9ConfigurationProperties y9Conf;

    /**
     * 删除友情连接
     * 
     * @param ids
     * @return
     */
    @RiseLog(operateType = "删除", operateName = "删除友情链接")
    @RequestMapping(value = "/deleteLinks")
    public Y9Result<Boolean> deleteLinks(Integer[] ids) {
        Y9Result<Boolean> y9Result = new Y9Result<Boolean>();
        try {
            // Each deleted link returned by the service has its id logged. An empty result still
            // counts as success.
            Links[] beans = linksService.deleteByIds(ids);
            for (Links bean : beans) {
                log.info("delete Keyword id={}", bean.getId());
            }
            y9Result.setCode(200);
            y9Result.setData(true);
            y9Result.setSuccess(true);
            y9Result.setMsg("友情链接删除成功");
        } catch (Exception e) {
            y9Result.setCode(500);
            y9Result.setData(false);
            y9Result.setSuccess(false);
            y9Result.setMsg("友情链接删除失败，原因为：" + e.getMessage());
        }
        return y9Result;

    }

    @RiseLog(operateType = "查看", operateName = "获取友情链接详情")
    @RequestMapping(value = "/findById")
    public Y9Result<Links> findById(Integer id) {
        Links links = linksService.findById(id);
        return Y9Result.success(links, "获取数据成功！");

    }

    @RiseLog(operateType = "查看", operateName = "根据链接类型获取友情链接列表")
    @RequestMapping(value = "/getLinksByTypeId")
    public Y9Result<List<Links>> getLinksByTypeId(Integer typeId) {
        // This returns the full list for the site and type, without paging, and has no exception
        // handling.
        return Y9Result.success(linksService.getLinksListByTypeId(Y9SiteThreadLocalHolder.getSite().getId(), typeId));
    }

    @RiseLog(operateType = "查看", operateName = "获取友情链接分页列表")
    @RequestMapping(value = "/getLinksList")
    public Y9Page<Links> getLinksList(Integer page, Integer rows) {
        // Unlike the type-filtered variant below, this passes no site id or type id to the
        // service, only the paging values.
        Page<Links> list = linksService.getPage(page, rows);
        Y9Page<Links> y9Page = new Y9Page<Links>();
        y9Page.setCode(200L);
        y9Page.setSuccess(true);
        // currPage echoes the request parameter, so it is null when page is omitted.
        y9Page.setCurrPage(page);
        y9Page.setRows(list.getContent());
        y9Page.setTotal(list.getTotalElements());
        y9Page.setTotalPages(list.getTotalPages());
        return y9Page;
    }

    @RiseLog(operateType = "查看", operateName = "根据链接类型获取友情链接分页列表")
    @RequestMapping(value = "/getLinksListByTypeId")
    public Y9Page<Links> getLinksListByTypeId(Integer typeId, Integer page, Integer rows) {
        // The site id comes from the current thread, and typeId comes from the request.
        Page<Links> list = linksService.getPage(Y9SiteThreadLocalHolder.getSite().getId(), typeId, page, rows);
        Y9Page<Links> y9Page = new Y9Page<Links>();
        y9Page.setCode(200L);
        y9Page.setSuccess(true);
        y9Page.setCurrPage(page);
        y9Page.setRows(list.getContent());
        y9Page.setTotal(list.getTotalElements());
        y9Page.setTotalPages(list.getTotalPages());
        return y9Page;
    }

    @RiseLog(operateType = "增加", operateName = "保存友情链接")
    @RequestMapping(value = "/saveLinks")
    public Y9Result<Boolean> saveLinks(Links link, Integer typeId) {
        Y9Result<Boolean> y9Result = new Y9Result<Boolean>();
        try {
            // The service receives the link, its typeId and the current Site. Its return value
            // replaces link so the logged id is the stored one.
            link = linksService.save(link, typeId, Y9SiteThreadLocalHolder.getSite());
            log.info("save Keyword id={}", link.getId());
            y9Result.setCode(200);
            y9Result.setData(true);
            y9Result.setSuccess(true);
            y9Result.setMsg("友情链接添加成功");
        } catch (Exception e) {
            y9Result.setCode(500);
            y9Result.setData(false);
            y9Result.setSuccess(false);
            y9Result.setMsg("友情链接添加失败，原因为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 保存友情链接排序
     * 
     * @param ids
     * @return
     */
    @RiseLog(operateType = "修改", operateName = "保存友情链接排序")
    @RequestMapping(value = "/saveOrders")
    public Y9Result<Boolean> saveOrders(Integer[] ids) {
        Y9Result<Boolean> y9Result = new Y9Result<Boolean>();
        try {
            // Only the id array is sent, so the sequence in which the client lists the ids is the
            // only ordering information the service receives.
            linksService.saveOrders(ids);
            y9Result.setCode(200);
            y9Result.setData(true);
            y9Result.setSuccess(true);
            y9Result.setMsg("友情链接排序成功");
        } catch (Exception e) {
            y9Result.setCode(500);
            y9Result.setData(false);
            y9Result.setSuccess(false);
            y9Result.setMsg("友情链接排序失败，原因为：" + e.getMessage());
        }
        return y9Result;
    }

    @RiseLog(operateType = "增加", operateName = "更新友情链接")
    @RequestMapping(value = "/updateLinks")
    public Y9Result<Boolean> update(Links link, Integer typeId) {
        Y9Result<Boolean> y9Result = new Y9Result<Boolean>();
        try {
            // The site is set from the current thread before updating, replacing any site value
            // bound from the request.
            link.setSite(Y9SiteThreadLocalHolder.getSite());
            linksService.update(link, typeId);
            y9Result.setCode(200);
            y9Result.setData(true);
            y9Result.setSuccess(true);
            y9Result.setMsg("友情链接更新成功");
        } catch (Exception e) {
            y9Result.setCode(500);
            y9Result.setData(false);
            y9Result.setSuccess(false);
            y9Result.setMsg("友情链接更新失败，原因为：" + e.getMessage());
        }
        return y9Result;
    }

    @RiseLog(operateName = "上传友情链接图标", operateType = "增加")
    @RequestMapping(value = "/upload_LinksIcon")
    public Y9Result<Map<String, Object>> upload_LinksIcon(MultipartFile file) {
        Y9Result<Map<String, Object>> y9Result = new Y9Result<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            // The upload is skipped for a missing or zero-byte file, in which case the map gets no
            // imgUrl entry.
            if (file != null && file.getSize() != 0) {
                String originalFilename = file.getOriginalFilename();
                // 文件名称
                String imgName = FilenameUtils.getName(originalFilename);
                // The storage path combines the system name, the current site's path and the fixed
                // folder upload_linkicons.
                String fullPath = Y9FileStore.buildFullPath(Y9Context.getSystemName(),
                    Y9SiteThreadLocalHolder.getSite().getPath(), "upload_linkicons");
                // uploadFile returns only an id, so the stored record is fetched afterwards to
                // read its extension.
                String fileId = y9FileStoreService.uploadFile(file, fullPath, imgName);
                Y9FileStore y9FileStore = y9FileStoreService.getById(fileId);
                String fileName = y9FileStore.getId();
                String fileExt = y9FileStore.getFileExt();
                // The URL takes the form base + /public/img/getImgUrlByFileId/ + fileId + . +
                // fileExt, using the stored file's id rather than the uploaded name.
                String imgUrl = y9Conf.getCommon().getCmsBaseURL() + "/public/img/getImgUrlByFileId/" + fileName + "."
                    + fileExt;
                map.put("imgUrl", imgUrl);
            }
            // getName on a MultipartFile is the form field name, not the uploaded file's name. If
            // file is null, this call throws and the catch block reports a failed upload.
            map.put("filename", file.getName());
            y9Result.setCode(200);
            y9Result.setData(map);
            y9Result.setSuccess(true);
            y9Result.setMsg("上传成功");
        } catch (Exception e) {
            // On failure, data is left unset here, whereas the other endpoints set it to false.
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("上传失败，原因为：" + e.getMessage());
        }
        return y9Result;
    }
}
