/*
 * Accepts single multipart uploads from the admin front end and stores each one through
 * Y9FileStoreService. Each file goes under a path built from the system name, the current site's
 * path, a category folder and a date folder. Every handler follows the same order: build the path,
 * upload the file, then form a link from the CMS base URL and the id that the store returns. Each
 * handler answers with a Y9Result whose map holds that link or id. Any exception is caught inside
 * the handler and turned into a result with code 500 and success false, so it is never thrown to
 * the caller.
 */
package net.garvolor.controller.admin;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.pojo.Y9Result;
import net.garvolor.util.cms.FileNameUtils;
import net.garvolor.util.cms.ImageUtils;
import net.garvolor.util.cms.Y9SiteThreadLocalHolder;
import net.garvolor.y9.Y9Context;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;
import net.garvolor.y9public.entity.Y9FileStore;
import net.garvolor.y9public.service.Y9FileStoreService;

import org.apache.commons.io.FilenameUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping(value = "/vue/upload")
public class UploadFileRestController {

    /**
     * Stores multipart files or raw bytes and returns the id that every link built here is based
     * on; it also reads stored records back by id.
     */
    @Autowired
    private Y9FileStoreService y9FileStoreService;

    /**
     * Supplies the CMS base URL that starts each returned link.
     */
    @Autowired
    private Y9ConfigurationProperties y9Conf;

    /**
     * 上传广告图片
     */
    @RiseLog(operateName = "上传广告图像", operateType = "增加")
    @RequestMapping("/upload_advert")
    @ResponseBody
    public Y9Result<Map<String, Object>> upload_advert(MultipartFile file) {
        // The result is filled either by the success path or by the catch block and is returned in
        // both cases, so the HTTP call itself completes normally and clients must read code and
        // success.
        Y9Result<Map<String, Object>> y9Result = new Y9Result<Map<String, Object>>();
        try {
            LocalDate localDate = LocalDate.now();
            Site site = Y9SiteThreadLocalHolder.getSite();
            // The date folder is the year, month and day joined with no padding or separators, so
            // month 3 and day 15 give the year followed by "315". Advert images go under
            // upload_advert/picture inside that folder.
            String fullPath = Y9FileStore.buildFullPath(Y9Context.getSystemName(), site.getPath(), "upload_advert",
                "picture",
                new StringBuilder().append(String.valueOf(localDate.getYear()))
                    .append(String.valueOf(localDate.getMonth().getValue()))
                    .append(String.valueOf(localDate.getDayOfMonth())).toString());
            // getName keeps only the last path element, dropping any directory part sent with the
            // original name.
            String fileName = FilenameUtils.getName(file.getOriginalFilename());
            // The extension is lower-cased with a fixed English locale, so the result does not
            // depend on the server's default locale. A name with no dot gives an empty extension,
            // and the link then ends in a bare dot.
            String ext = FilenameUtils.getExtension(fileName).toLowerCase(Locale.ENGLISH);
            // The returned store id, not the file name, identifies the file in the link built
            // next.
            String fileId = this.y9FileStoreService.uploadFile(file, fullPath, fileName);
            // The extension appended to the id comes from the client's file name, not from the
            // stored record.
            String imgUrl = y9Conf.getCommon().getCmsBaseURL() + "/public/img/getImgUrlByFileId/" + fileId + "." + ext;

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("imgUrl", imgUrl);
            y9Result.setCode(200);
            y9Result.setData(map);
            y9Result.setMsg("上传成功！");
            y9Result.setSuccess(true);

        } catch (Exception e) {
            // Any exception from path building, storage or link building ends here; data stays
            // unset and the reason is passed back only in the message.
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("上传失败！，错误原因：" + e.getMessage());
        }

        return y9Result;

    }

    /**
     * 上传文档内容图片、视频等
     */
    @RiseLog(operateName = "上传文档内容图片、视频等", operateType = "增加")
    @RequestMapping("/upload_file")
    @ResponseBody
    public Y9Result<Map<String, Object>> upload_file(MultipartFile file) {
        Map<String, Object> map = new HashMap<String, Object>();
        Y9Result<Map<String, Object>> y9Result = new Y9Result<Map<String, Object>>();
        try {
            Site site = Y9SiteThreadLocalHolder.getSite();
            LocalDate localDate = LocalDate.now();
            // The original file name decides the branch: images get an image-serving link with an
            // extension, and all other files get a /s/ link built from the id alone.
            Boolean isImg = FileNameUtils.checkImg(file.getOriginalFilename());
            String fileName = FilenameUtils.getName(file.getOriginalFilename());
            String ext = FilenameUtils.getExtension(fileName).toLowerCase(Locale.ENGLISH);
            if (isImg) {
                // Images here go directly under upload_img, without the picture or pics subfolder
                // that the thumbnail and group-image handlers use.
                String fullPath = Y9FileStore.buildFullPath(Y9Context.getSystemName(), site.getPath(), "upload_img",
                    new StringBuilder().append(String.valueOf(localDate.getYear()))
                        .append(String.valueOf(localDate.getMonth().getValue()))
                        .append(String.valueOf(localDate.getDayOfMonth())).toString());
                String y9FileStoreId = this.y9FileStoreService.uploadFile(file, fullPath, fileName);
                String imgUrl = y9Conf.getCommon().getCmsBaseURL() + "/public/img/getImgUrlByFileId/" + y9FileStoreId
                    + "." + ext;
                // Both branches write the same url key, so the caller reads one field whichever
                // branch ran.
                map.put("url", imgUrl);
            } else {
                // Non-image files, such as videos or documents embedded in content, go under
                // upload_file.
                String fullPath = Y9FileStore.buildFullPath(Y9Context.getSystemName(), site.getPath(), "upload_file",
                    new StringBuilder().append(String.valueOf(localDate.getYear()))
                        .append(String.valueOf(localDate.getMonth().getValue()))
                        .append(String.valueOf(localDate.getDayOfMonth())).toString());
                String y9FileStoreId = this.y9FileStoreService.uploadFile(file, fullPath, fileName);
                // No extension is appended on this path.
                map.put("url", y9Conf.getCommon().getCmsBaseURL() + "/s/" + y9FileStoreId);
            }
            y9Result.setCode(200);
            y9Result.setData(map);
            y9Result.setMsg("上传成功！");
            y9Result.setSuccess(true);

        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("上传失败！，错误原因：" + e.getMessage());
        }

        return y9Result;

    }

    /**
     * 文档缩略图片
     */
    @RiseLog(operateName = "上传文档缩略图", operateType = "增加")
    @RequestMapping("/upload_img")
    @ResponseBody
    public Y9Result<Map<String, Object>> upload_img(MultipartFile file) {
        Y9Result<Map<String, Object>> y9Result = new Y9Result<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            LocalDate localDate = LocalDate.now();
            Site site = Y9SiteThreadLocalHolder.getSite();


            InputStream is = file.getInputStream();
            // ImageIO.read returns null when no installed reader recognises the stream; getHeight
            // then throws, and the request ends in the catch block with code 500.
            BufferedImage src = ImageIO.read(is);// 读入文件
            int height = src.getHeight(); // 得到源图高
            int width = src.getWidth(); // 得到源图宽
            // Set by exactly one of the two upload branches below.
            String fileId = "";
            String fileName = FilenameUtils.getName(file.getOriginalFilename());
            String ext = FilenameUtils.getExtension(fileName).toLowerCase(Locale.ENGLISH);
            String fullPath = Y9FileStore.buildFullPath(Y9Context.getSystemName(), site.getPath(), "upload_img",
                "picture",
                new StringBuilder().append(String.valueOf(localDate.getYear()))
                    .append(String.valueOf(localDate.getMonth().getValue()))
                    .append(String.valueOf(localDate.getDayOfMonth())).toString());
            // Only images wider than 467 and taller than 282 are passed to ImageUtils.imgScaleByte
            // with those bounds. A 500x200 image fails the height test and is stored unchanged, as
            // is any image at or below either limit.
            if (width > 467 && height > 282) {
                byte[] imgByte = ImageUtils.imgScaleByte(src, 467, 282, ext);
                // The scaled bytes are stored under the original file name.
                fileId = this.y9FileStoreService.uploadFile(imgByte, fullPath, fileName);
            } else {
                fileId = this.y9FileStoreService.uploadFile(file, fullPath, fileName);
            }
            // The stored record is read back so that the link's extension comes from what the
            // store recorded rather than from the request, unlike in the other image handlers.
            Y9FileStore fileStore = this.y9FileStoreService.getById(fileId);

            String imgUrl =
                y9Conf.getCommon().getCmsBaseURL() + "/public/img/getImgUrlByFileId/" + fileId + "." + fileStore.getFileExt();

            // urlrel and imgUrl carry the same link, so callers can read either key.
            map.put("urlrel", imgUrl);
            map.put("imgUrl", imgUrl);
            y9Result.setCode(200);
            y9Result.setData(map);
            y9Result.setMsg("上传成功！");
            y9Result.setSuccess(true);

        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("上传失败！，错误原因：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 文档组图
     */
    @RiseLog(operateName = "上传文档组图", operateType = "增加")
    @RequestMapping("/upload_pics")
    @ResponseBody
    public Y9Result<Map<String, Object>> upload_pics(MultipartFile file) {
        Y9Result<Map<String, Object>> y9Result = new Y9Result<Map<String, Object>>();
        try {
            LocalDate localDate = LocalDate.now();
            Site site = Y9SiteThreadLocalHolder.getSite();

            String fileId = "";
            String fileName = FilenameUtils.getName(file.getOriginalFilename());
            String ext = FilenameUtils.getExtension(fileName).toLowerCase(Locale.ENGLISH);
            // Group images share the upload_img folder with thumbnails but sit in a pics subfolder
            // instead of picture.
            String fullPath = Y9FileStore.buildFullPath(Y9Context.getSystemName(), site.getPath(), "upload_img",
                "pics",
                new StringBuilder().append(String.valueOf(localDate.getYear()))
                    .append(String.valueOf(localDate.getMonth().getValue()))
                    .append(String.valueOf(localDate.getDayOfMonth())).toString());
            fileId = this.y9FileStoreService.uploadFile(file, fullPath, fileName);
            String imgUrl = y9Conf.getCommon().getCmsBaseURL() + "/public/img/getImgUrlByFileId/" + fileId + "." + ext;

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("urlrel", imgUrl);
            map.put("imgUrl", imgUrl);
            y9Result.setCode(200);
            y9Result.setData(map);
            y9Result.setMsg("上传成功！");
            y9Result.setSuccess(true);

        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("上传失败！，错误原因：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 文档上传视频
     */
    @RiseLog(operateName = "上传视频", operateType = "增加")
    @RequestMapping("/upload_video")
    @ResponseBody
    public Y9Result<Map<String, Object>> upload_video(MultipartFile file) {
        Y9Result<Map<String, Object>> y9Result = new Y9Result<Map<String, Object>>();
        try {
            LocalDate localDate = LocalDate.now();
            Site site = Y9SiteThreadLocalHolder.getSite();
            String fileName = FilenameUtils.getName(file.getOriginalFilename());
            // Videos go under upload_video; the file name is kept, but its extension is not used
            // in the link.
            String fullPath = Y9FileStore.buildFullPath(Y9Context.getSystemName(), site.getPath(), "upload_video",
                new StringBuilder().append(String.valueOf(localDate.getYear()))
                    .append(String.valueOf(localDate.getMonth().getValue()))
                    .append(String.valueOf(localDate.getDayOfMonth())).toString());
            String fileId = this.y9FileStoreService.uploadFile(file, fullPath, fileName);
            // The link points to the video display path and carries no extension.
            String imgUrl = y9Conf.getCommon().getCmsBaseURL() + "/public/video/showVideo/" + fileId;
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("videoPath", imgUrl);
            // The raw store id is returned as well, so the caller can refer to the file without
            // parsing the link.
            map.put("fileStoreId", fileId);
            y9Result.setCode(200);
            y9Result.setData(map);
            y9Result.setMsg("上传成功！");
            y9Result.setSuccess(true);
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("上传失败！，错误原因：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 上传文档附件
     *
     */
    @RiseLog(operateName = "上传文档附件", operateType = "增加")
    @RequestMapping("/upload_attach")
    public Y9Result<Map<String, Object>> uploadAttachments(MultipartFile file) {
        // There is no @ResponseBody here, but @RestController already writes the return value as
        // the response body, so this handler behaves like the others.
        Y9Result<Map<String, Object>> y9Result = new Y9Result<Map<String, Object>>();
        try {
            LocalDate localDate = LocalDate.now();
            Site site = Y9SiteThreadLocalHolder.getSite();

            String fileName = FilenameUtils.getName(file.getOriginalFilename());
            String fullPath = Y9FileStore.buildFullPath(Y9Context.getSystemName(), site.getPath(), "upload_attach",
                new StringBuilder().append(String.valueOf(localDate.getYear()))
                    .append(String.valueOf(localDate.getMonth().getValue()))
                    .append(String.valueOf(localDate.getDayOfMonth())).toString());
            // The value put under fileUrl is the store id returned by uploadFile, not a built
            // link.
            String fileUrl = this.y9FileStoreService.uploadFile(file, fullPath, fileName);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("fileUrl", fileUrl);
            // The original name, stripped of any directory part, is sent back so the client can
            // show it for the attachment.
            map.put("filename", fileName);
            y9Result.setCode(200);
            y9Result.setData(map);
            y9Result.setMsg("上传成功！");
            y9Result.setSuccess(true);
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("上传失败！，错误原因：" + e.getMessage());
        }
        return y9Result;
    }

}
