/*
 * Exposes JSON endpoints under /vue/article for managing CMS articles. They cover review and
 * unreview, recycle, restore and delete, attachment, picture and video removal, copy and move
 * between channels, paged listing, save and update, top and recommend flags, a sensitive-word
 * check and title word extraction. Each endpoint reads the current person, tenant or site from the
 * thread-local holders and delegates the work to ArticleService, ChannelService,
 * ArticleTagService, SensitivityService or the person manager. It wraps the outcome in a Y9Result
 * or Y9Page: code 200 with success true, or code 500 with success false and the exception message
 * after printing the stack trace. The controller keeps no state of its own beyond the injected
 * services, so requests do not depend on each other or on call order.
 */
package net.garvolor.controller.admin;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.garvolor.entity.cms.doccenter.Article;
import net.garvolor.entity.cms.doccenter.ArticleExt;
import net.garvolor.entity.cms.doccenter.ArticlePicture;
import net.garvolor.entity.cms.doccenter.ArticleTag;
import net.garvolor.entity.cms.doccenter.ArticleTxt;
import net.garvolor.entity.cms.doccenter.Channel;
import net.garvolor.entity.cms.doccenter.Model;
import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.entity.cms.extrafunc.Sensitivity;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.manager.impl.PersonManagerImpl;
import net.garvolor.model.Person;
import net.garvolor.pojo.ArticleResult;
import net.garvolor.pojo.Y9Page;
import net.garvolor.pojo.Y9Result;
import net.garvolor.service.datacenter.ArticleService;
import net.garvolor.service.datacenter.ArticleTagService;
import net.garvolor.service.datacenter.ChannelService;
import net.garvolor.service.extrafunc.SensitivityService;
import net.garvolor.util.cms.CmsModelConvertUtil;
import net.garvolor.util.cms.ListUtils;
import net.garvolor.util.cms.RisePermissionUtil;
import net.garvolor.util.cms.Y9SiteThreadLocalHolder;
import net.garvolor.y9.Y9LoginPersonHolder;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;
import net.garvolor.y9.util.Y9BeanUtil;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.wltea.analyzer.core.IKSegmenter;
import org.wltea.analyzer.core.Lexeme;

@RestController
@RequestMapping(value = "/vue/article", produces = MediaType.APPLICATION_JSON_VALUE)
public class ArticleRestController {

    /**
     * Records the ids of articles each bulk operation returns, and the path or file-store id when
     * a removal fails.
     */
    private static final Logger log = LoggerFactory.getLogger(ArticleRestController.class);

    /**
     * Resolves channel ids into Channel entities for copy, listing and the data-center push after
     * saving.
     */
    @Autowired
    private ChannelService channelService;

    /**
     * Used only by getInfoList to find the articles carrying a tag name within a channel.
     */
    @Autowired
    private ArticleTagService articleTagService;

    /**
     * Performs every persistence operation in this controller; the endpoints here only adapt
     * request parameters to its methods and report the result.
     */
    @Autowired
    private ArticleService articleService;

    /**
     * Used only to look up the current person's bureau for the deptNotice channel listing.
     */
    @Autowired
    private PersonManagerImpl personManager;

    /**
     * Supplies the data-center switch that decides whether a saved article is also pushed through
     * RisePermissionUtil.saveCmsInfo.
     */
    @Autowired
    private Y9ConfigurationProperties y9conf;

    /**
     * Source of the sensitive-word list that checkkey matches against.
     */
    @Autowired
    private SensitivityService senService;

    @RiseLog(operateName = "审核文档", operateType = "修改")
    @RequestMapping("/checked")
    public Y9Result<String> checked(Integer[] ids) {
        // A single result object is filled either on the success path or in the catch block, so
        // both paths return the same instance.
        Y9Result<String> y9Result = new Y9Result<>();
        try {
            // The current person's id is passed along with the ids. Each article the service
            // returns is logged by id, so the log shows what the service actually reviewed.
            Article[] beans = articleService.checked(ids, Y9LoginPersonHolder.getPerson().getId());
            for (Article bean : beans) {
                log.info("check Doc id={}", bean.getId());
            }
            // Success sets the same text as both data and message. A failure anywhere in the try,
            // including in the service call, falls through to the 500 branch instead.
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData("审核成功！");
            y9Result.setMsg("审核成功！");
            return y9Result;
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setData("审核失败！");
            y9Result.setMsg("审核失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
        }
        return y9Result;
    }

    @RequestMapping("checkkey")
    public Y9Result<String> checkkey(String txt) {
        Y9Result<String> y9Result = new Y9Result<>();
        // Boxed Integer because ListUtils.containsKey reports no match as null rather than as an
        // index.
        Integer i;
        // Loads the sensitivity entries with the false flag and keeps only their search strings,
        // in list order, so the index returned by containsKey lines up with l.
        List<Sensitivity> list = senService.getList(false);
        List<String> l = new ArrayList<>();
        for (Sensitivity s : list) {
            l.add(s.getSearch());
        }
        // The assignment and the null test run in one step. A non-null result is an index into l
        // and is used to return the matched term itself as data.
        if ((i = ListUtils.containsKey(l, txt)) != null) {
            // Both outcomes answer with code 200. Callers must read the success flag, true when a
            // term was found, to tell a hit from a miss.
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData(l.get(i));
            y9Result.setMsg("存在关键字！");
        } else {
            y9Result.setCode(200);
            y9Result.setSuccess(false);
            y9Result.setMsg("不存在关键字！");
        }
        return y9Result;
    }

    @RiseLog(operateName = "进文档复制", operateType = "查看")
    @RequestMapping("/copytest")
    public Y9Result<String> copy(Integer id, Integer channelId) {
        Y9Result<String> y9Result = new Y9Result<>();
        try {
            // Fetches the source article and the target channel. If either lookup yields null, the
            // dereferences below throw, and the catch turns that into a 500 response.
            Article article = articleService.findById(id);
            Channel chnl = channelService.findById(channelId);
            Article a = new Article();
            // Copies the source's properties onto a fresh Article. The id is then cleared so save
            // stores a new row, and ext and txt are cleared so the copy is not tied to the
            // source's child records.
            Y9BeanUtil.copyProperties(article, a);
            a.setChannel(chnl);
            a.setId(null);
            a.setArticleExt(null);
            a.setArticleTxt(null);
            // The copy gets the current time as its release date rather than the source's date.
            a.setReleaseDate(new Date());
            List<Model> modelList = chnl.getModelList();
            // When the target channel has models, the copy takes the first one. Otherwise it keeps
            // the model copied from the source article.
            if (!modelList.isEmpty()) {
                a.setModel(chnl.getModelList().get(0));
            }
            // The source article's own ext and txt objects are reused. Their article link and id
            // are nulled so save attaches them to the copy as new records instead of updating the
            // source's rows.
            ArticleExt ext = article.getArticleExt();
            ext.setArticle(null);
            ext.setId(null);
            ArticleTxt txt = article.getArticleTxt();
            txt.setArticle(null);
            txt.setId(null);

            // ext and txt must be detached before this call. Otherwise save would receive children
            // that still carry the source article's ids.
            articleService.save(a, ext, txt);
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData("文档复制成功！");
            y9Result.setMsg("文档复制成功！");
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setData("文档复制失败！");
            y9Result.setMsg("文档复制失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
        }
        return y9Result;
    }

    @RiseLog(operateName = "回收文档", operateType = "删除")
    @RequestMapping("/cycleArticle")
    public Y9Result<String> cycleArticle(Integer[] ids) {
        Y9Result<String> y9Result = new Y9Result<>();
        try {
            // Hands every id to the recycle-bin operation in one call and logs the id of each
            // article the service returns.
            Article[] beans = articleService.cycle(ids);
            for (Article bean : beans) {
                log.info("文档放入回收站,id={}", bean.getId());
            }
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData("文档放入回收站成功！");
            y9Result.setMsg("文档放入回收站成功！");
            return y9Result;
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setData("文档放入回收站失败！");
            y9Result.setMsg("文档放入回收站失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
        }
        return y9Result;
    }

    @RiseLog(operateName = "删除文档", operateType = "删除")
    @RequestMapping("/deleteArticle")
    public Y9Result<String> deleteArticle(Integer[] ids) {
        Y9Result<String> y9Result = new Y9Result<>();
        try {
            // Deletes all given ids in one service call. The returned articles are logged one by
            // one before success is reported.
            Article[] beans = articleService.deleteByIds(ids);
            for (Article bean : beans) {
                log.info("删除文档: id={}", bean.getId());
            }
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData("删除成功！");
            y9Result.setMsg("删除成功！");
            return y9Result;
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setData("删除失败！");
            y9Result.setMsg("删除失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
        }
        return y9Result;
    }

    @RiseLog(operateName = "删除文档附件", operateType = "删除")
    @RequestMapping("/deleteFile")
    public Y9Result<String> deleteFile(Integer articleId, String path) {
        Y9Result<String> y9Result = new Y9Result<>();
        try {
            // path identifies which attachment of the article to remove. On failure it is also
            // written to the error log, so the failing attachment can be traced.
            articleService.removeAttachment(articleId, path);
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData("删除附件成功！");
            y9Result.setMsg("删除附件成功！");
        } catch (Exception e) {
            e.printStackTrace();
            log.error("删除附件失败: path={}", path);
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setData("删除附件失败！");
            y9Result.setMsg("删除附件失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
        }
        return y9Result;
    }

    @RiseLog(operateName = "删除文档组图", operateType = "删除")
    @RequestMapping("/deletePics")
    public Y9Result<String> deletePics(Integer articleId, String path) {
        Y9Result<String> y9Result = new Y9Result<>();
        try {
            // Same pattern as deleteFile, but for the article's picture group. The path selects
            // the picture and is logged when removal fails.
            articleService.removePictures(articleId, path);
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData("删除组图成功！");
            y9Result.setMsg("删除组图成功！");
        } catch (Exception e) {
            e.printStackTrace();
            log.error("删除组图失败: path={}", path);
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setData("删除组图失败！");
            y9Result.setMsg("删除组图失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
        }
        return y9Result;
    }

    @RiseLog(operateName = "删除文档视频", operateType = "删除")
    @RequestMapping("/deleteVideos")
    public Y9Result<String> deleteVideos(Integer articleId, String fileStoreId) {
        Y9Result<String> y9Result = new Y9Result<>();
        try {
            // Videos are identified by their file-store id rather than a path. That id is what the
            // error log records under the path label.
            articleService.removeVideos(articleId, fileStoreId);
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData("删除视频成功！");
            y9Result.setMsg("删除视频成功！");
        } catch (Exception e) {
            e.printStackTrace();
            log.error("删除视频失败: path={}", fileStoreId);
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setData("删除视频失败！");
            y9Result.setMsg("删除视频失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
        }

        return y9Result;
    }

    @RiseLog(operateName = "清空文档", operateType = "修改")
    @RequestMapping("/empty")
    public Y9Result<Map<String, Object>> empty(Integer chnlId) {
        Y9Result<Map<String, Object>> y9Result = new Y9Result<>();
        // The returned data is a map rather than a string so the number of emptied documents can
        // travel with the response.
        Map<String, Object> json = new HashMap<>();
        try {
            // emptyDoc returns how many documents of the channel it processed. That number is
            // exposed as count, while the failure path reports count 0 and adds errormsg.
            int count = articleService.emptyDoc(chnlId);
            json.put("count", count);
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData(json);
            y9Result.setMsg("清空文档成功！");
        } catch (Exception e) {
            e.printStackTrace();
            json.put("count", 0);
            json.put("errormsg", e.getMessage());
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setData(json);
            y9Result.setMsg("清空文档失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
        }
        return y9Result;
    }

    @RiseLog(operateName = "获取文档附件信息", operateType = "增加")
    @RequestMapping("/getArticleAttrInfoById")
    public Y9Result<Map<String, Object>> getArticleAttrInfoById(Integer id) {
        Y9Result<Map<String, Object>> y9Result = new Y9Result<>();
        try {
            // Returns only the article's attachment, picture and video lists, keyed atts, pics and
            // videos. A missing article makes getAtts throw, which yields a 500 with no data set.
            Map<String, Object> re_map = new HashMap<>();
            Article article = articleService.findById(id);
            re_map.put("atts", article.getAtts());
            re_map.put("pics", article.getPics());
            re_map.put("videos", article.getVideos());
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData(re_map);
            y9Result.setMsg("获取文档信息成功！");
        } catch (Exception e) {
            e.printStackTrace();
            log.error("获取文档信息失败：{}", e.getMessage());
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("获取文档信息失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
        }
        return y9Result;
    }

    @RiseLog(operateName = "获取文档信息", operateType = "增加")
    @RequestMapping("/getArticleById")
    public Y9Result<Article> getArticleById(Integer id) {
        Y9Result<Article> y9Result = new Y9Result<>();
        try {
            // The success fields are set before the lookup runs. If findById throws, the catch
            // block overwrites code, success and message with the failure values.
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData(articleService.findById(id));
            y9Result.setMsg("获取文档信息成功！");
        } catch (Exception e) {
            e.printStackTrace();
            log.error("获取文档信息失败：{}", e.getMessage());
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("获取文档信息失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
        }
        return y9Result;
    }

    @RiseLog(operateName = "获取文档列表", operateType = "查看")
    @RequestMapping("/getInfoList")
    public Y9Page<ArticleResult> getInfoList(Integer channelId, String title, String shortTitle, String origin,
        String author, String releaseDate1, String releaseDate2, boolean top, boolean recommend, Byte[] status,
        Integer[] typeIds, Integer[] modelIds, Integer orderBy, Integer page, Integer rows,
        String sort, String order, String tagname) {
        // The site comes from the thread-local holder, so the request must run where
        // Y9SiteThreadLocalHolder has a site set, or site.getId() throws. That is not caught here.
        Site site = Y9SiteThreadLocalHolder.getSite();
        Integer siteId = site.getId();
        String userId = Y9LoginPersonHolder.getPerson().getId();

        // For publishers userId becomes null. It is then passed to pageArticle exactly as the
        // manager branch passes null explicitly, instead of the caller's id.
        boolean isPublisher = RisePermissionUtil.isPublisher();
        if (isPublisher) {
            userId = null;
        }
        Page<Article> articlePage = null;
        // The channel is looked up before any branch because both the tag query and the deptNotice
        // check need the entity.
        Channel chnl = channelService.findById(channelId);
        // A non-blank tag name takes priority over every other filter. Only the tag match, page
        // and rows shape the result, and title, dates, status and sort are ignored on this path.
        if (!StringUtils.isBlank(tagname)) {
            List<ArticleTag> list = articleTagService.getArticleTagByTagNameAndChannelId(tagname, chnl);
            // Collects the id of the article behind each matching ArticleTag into an array sized
            // to the tag list, in list order, so pageByIds can page over exactly those articles.
            Integer[] articleid = new Integer[list.size()];
            int i = 0;
            for (ArticleTag AT : list) {
                articleid[i++] = AT.getArticle().getId();
            }
            articlePage = articleService.pageByIds(articleid, page, rows);
        } else {
            // The deptNotice channel is filtered by the bureau of the logged-in person in the
            // current tenant. Only title, the two release dates, site, channel and paging are
            // used.
            if (chnl.getPath().equals("deptNotice")) {
                String bureauGUID = personManager
                    .getBureau(Y9LoginPersonHolder.getTenantId(), Y9LoginPersonHolder.getPerson().getId()).getId();
                articlePage =
                    articleService.pageByBureau(title, releaseDate1, releaseDate2, siteId, channelId, bureauGUID, page,
                        rows);
            } else if (RisePermissionUtil.isManager()) {
                // Managers always page without a user filter. The title is trimmed before use, so
                // leading or trailing blanks do not affect matching.
                articlePage = articleService.pageArticle(StringUtils.trim(title), shortTitle, origin, author,
                    releaseDate1, releaseDate2, typeIds, modelIds, top, recommend, status, siteId, null, channelId, 0,
                    sort, order, page, rows);
            } else {
                // Non-managers page with userId, which holds the caller's id unless the publisher
                // check above cleared it.
                articlePage = articleService.pageArticle(StringUtils.trim(title), shortTitle, origin, author,
                    releaseDate1, releaseDate2, typeIds, modelIds, top, recommend, status, siteId, userId, channelId, 0,
                    sort, order, page, rows);
            }

        }
        List<ArticleResult> list = new ArrayList<>();
        // Created inside the call because SimpleDateFormat is not thread-safe. Every release date
        // is rendered as yyyy-MM-dd HH:mm:ss.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (Article art : articlePage.getContent()) {
            // Picks the first picture that is non-null and not a thumbnail as the list image. For
            // pictures [null, thumb, P, Q] the image is P's path, and with no such picture it
            // stays an empty string.
            List<ArticlePicture> piclist = art.getPics();
            String pictureUrl = "";
            for (ArticlePicture att : piclist) {
                if (att != null && !att.getThumb()) {
                    pictureUrl = att.getImgPath();
                    break;
                }
            }
            ArticleResult result = new ArticleResult();
            // The converter builds the base result. The lines that follow set the image, formatted
            // date, non-null description, model id and name, and channel id on top of it.
            result = CmsModelConvertUtil.articleToArticleResult(art);
            result.setImg(pictureUrl);
            result.setReleaseDate(sdf.format(art.getReleaseDate()));
            // A blank or null description is sent as an empty string, so clients never receive
            // null for this field.
            result.setDescription(StringUtils.isNotBlank(art.getDescription()) ? art.getDescription() : "");
            result.setModelId(art.getModel().getId());
            result.setModelName(art.getModel().getName());
            result.setChannelId(art.getChannel().getId());
            // isLink is true exactly when the article has a non-blank external link.
            if (StringUtils.isBlank(art.getLink())) {
                result.setIsLink(false);
            } else {
                result.setIsLink(true);
            }
            list.add(result);
        }
        Y9Page<ArticleResult> articleY9Page = new Y9Page<>();
        articleY9Page.setRows(list);
        articleY9Page.setTotalPages(articlePage.getTotalPages());
        // currPage echoes the requested page number rather than a value read from the Spring Page.
        articleY9Page.setCurrPage(page);
        // total is the overall element count across all pages, while rows holds only the current
        // page's converted articles.
        articleY9Page.setTotal(articlePage.getTotalElements());
        articleY9Page.setCode(200L);
        articleY9Page.setSuccess(true);
        articleY9Page.setMsg("获取数据成功");
        return articleY9Page;
    }

    @RiseLog(operateName = "获取标题标记", operateType = "查看")
    @RequestMapping("/getTitleTags")
    public Y9Result<String> getTitleTags(String title) {
        StringBuffer strb = new StringBuffer("");
        Y9Result<String> y9Result = new Y9Result<>();
        y9Result.setCode(200);
        y9Result.setSuccess(true);
        // A blank title skips segmentation entirely and returns success with no data.
        if (!StringUtils.isBlank(title)) {
            // The true argument turns on IK Analyzer's smart mode, which produces a coarser,
            // non-overlapping segmentation of the title.
            IKSegmenter ikSeg = new IKSegmenter(new StringReader(title), true);

            try {
                Lexeme l = null;
                // Lexemes are pulled until next returns null. Only Chinese-word lexemes are kept,
                // each followed by a comma, so a title segmented into words A and BC builds
                // "A,BC,".
                while ((l = ikSeg.next()) != null) {
                    if (l.getLexemeType() == Lexeme.TYPE_CNWORD) {
                        strb.append(l.getLexemeText());
                        strb.append(",");
                    }
                }

                // Any kept word leaves at least two characters, the word plus its comma, so this
                // test means "at least one word". The substring drops the trailing comma, turning
                // "A,BC," into "A,BC".
                if (strb.toString().length() > 1) {
                    // When no Chinese word is found, data stays unset while the response still
                    // reports success.
                    y9Result.setData(strb.toString().substring(0, strb.toString().length() - 1));
                }
                y9Result.setMsg("获取标题标记成功！");
                return y9Result;
            } catch (IOException e) {
                e.printStackTrace();
                y9Result.setCode(500);
                y9Result.setSuccess(false);
                y9Result.setMsg("获取标题标记失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
            }
        }
        return y9Result;
    }

    @RiseLog(operateName = "移动文档至目标栏目", operateType = "修改")
    @RequestMapping("/moveDoc")
    public Y9Result<Map<String, Object>> moveDoc(Integer chnlId, String[] modelIds, String[] moveChnlIds) {
        Y9Result<Map<String, Object>> y9Result = new Y9Result<>();
        Map<String, Object> json = new HashMap<>();
        try {
            int count = 0;
            // modelIds is read at the same index as moveChnlIds, so it must have at least as many
            // entries. Otherwise the index fault is caught and reported as a 500 with count 0.
            int len = moveChnlIds.length;
            for (int i = 0; i < len; i++) {
                // A fresh single-entry map, target channel id to model id, is built per pair, so
                // each service call sees exactly one destination.
                Map<String, String> map = new HashMap<>();
                map.put(moveChnlIds[i], modelIds[i]);
                // Each call returns how many documents it moved. The counts are summed, so moving
                // to two channels that take 3 and 2 documents reports 5.
                count += articleService.moveDoc(chnlId, map);
            }
            // The map repeats success and msg inside data alongside the wrapper's own fields, and
            // adds count.
            json.put("success", true);
            json.put("count", count);
            json.put("msg", "移动文档成功！");
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData(json);
            y9Result.setMsg("移动文档成功！");
            return y9Result;
        } catch (Exception e) {
            e.printStackTrace();
            json.put("success", false);
            json.put("count", 0);
            json.put("errormsg", e.getMessage());
            json.put("msg", "移动文档失败！");
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setData(json);
            y9Result.setMsg("获取数据失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
        }
        return y9Result;
    }

    @RiseLog(operateType = "修改", operateName = "批量移动文档")
    @RequestMapping("/moveDocs")
    public Y9Result<String> moveDocs(Integer[] ids, Integer chnId) {
        Y9Result<String> y9Result = new Y9Result<>();
        try {
            // Moves all listed ids to the single channel chnId in one service call. Nothing here
            // reports how many were moved.
            articleService.moveDocs(ids, chnId);
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData("批量移动文档成功！");
            y9Result.setMsg("批量移动文档成功！");
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setData("批量移动文档失败！");
            y9Result.setMsg("批量移动文档失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
        }
        return y9Result;
    }

    @RiseLog(operateName = "文档取消审核", operateType = "修改")
    @RequestMapping("/recoverArticle")
    @ResponseBody
    public Y9Result<String> recoverArticle(Integer[] ids) {
        Y9Result<String> y9Result = new Y9Result<>();
        try {
            // Each article the service returns is logged by id before success is reported.
            Article[] beans = articleService.recover(ids);
            for (Article bean : beans) {
                log.info("文档取消审核,id={}", bean.getId());
            }
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData("文档取消审核成功！");
            y9Result.setMsg("文档取消审核成功！");
            return y9Result;
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setData("文档取消审核失败！");
            y9Result.setMsg("文档取消审核失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
        }
        return y9Result;
    }

    @RiseLog(operateName = "还原文档", operateType = "删除")
    @RequestMapping("/reductArticle")
    public Y9Result<String> reductArticle(Integer[] ids) {
        Y9Result<String> y9Result = new Y9Result<>();
        try {
            // Restores the given ids through the service and logs each article it hands back.
            Article[] beans = articleService.reduct(ids);
            for (Article bean : beans) {
                log.info("文档还原,id={}", bean.getId());
            }
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData("文档还原成功！");
            y9Result.setMsg("文档还原成功！");
            return y9Result;
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setData("文档还原失败！");
            y9Result.setMsg("文档还原失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
        }
        return y9Result;
    }

    @RiseLog(operateType = "修改", operateName = "取消文档的置顶")
    @RequestMapping("/removetop")
    public Y9Result<String> removeArticleTop(Integer articleGuid, Integer chnId) {
        Y9Result<String> y9Result = new Y9Result<>();
        try {
            // The single article id is wrapped in an array because auditArticleTop works on id
            // arrays. false clears the top flag that setTop sets with true.
            Integer[] ids = {articleGuid};
            List<Article> beans = articleService.auditArticleTop(ids, false);
            for (Article bean : beans) {
                log.info("发布文档: id={}", bean.getId());
            }
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData("文档取消置顶成功！");
            y9Result.setMsg("文档取消置顶成功！");
            return y9Result;
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setData("文档取消置顶失败！");
            y9Result.setMsg("文档取消置顶失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
        }
        return y9Result;
    }

    @RiseLog(operateType = "修改", operateName = "取消文档的推荐")
    @RequestMapping("/removeRecommend")
    public Y9Result<String> removeRecommend(Integer articleGuid, Integer chnId) {
        Y9Result<String> y9Result = new Y9Result<>();
        try {
            // Same shape as removeArticleTop, but calls auditArticleRecommend with false to clear
            // the recommend flag.
            Integer[] ids = {articleGuid};
            List<Article> beans = articleService.auditArticleRecommend(ids, false);
            for (Article bean : beans) {
                log.info("发布文档: id={}", bean.getId());
            }
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData("取消文档的推荐成功！");
            y9Result.setMsg("取消文档的推荐成功！");
            return y9Result;
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setData("取消文档的推荐失败！");
            y9Result.setMsg("取消文档的推荐失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
        }
        return y9Result;
    }

    @RiseLog(operateName = "保存文档信息", operateType = "新增")
    @RequestMapping("/saveArticle")
    public Y9Result<String> save(Article bean, ArticleExt ext, ArticleTxt txt, Integer modelId, String[] attPaths,
        String[] attNames, String[] imgPaths, String[] imgDescs, Boolean[] thumbs, String[] imgStyles,
        String[] videoPath, String[] videofileStoreId, String[] videoNames, Integer channelId) {

        Y9Result<String> y9Result = new Y9Result<>();
        Site site = Y9SiteThreadLocalHolder.getSite();
        // A blank or null title is replaced by a single space before saving, so the service never
        // receives a blank title.
        if (StringUtils.isBlank(bean.getTitle())) {
            bean.setTitle(" ");
        }
        try {
            // The service receives the article with its ext and txt parts, the current site and
            // person, and the parallel attachment, picture and video arrays. It returns the saved
            // article, which replaces bean so the generated id is available below.
            bean = articleService.save(bean, ext, txt, site, Y9LoginPersonHolder.getPerson().getId(), attPaths,
                attNames, imgPaths, imgDescs, thumbs, imgStyles, channelId, modelId, videoPath, videofileStoreId,
                videoNames);
            // The push runs only after save, because it needs the saved article's id, and the
            // channel name is looked up for it. An exception thrown here still yields a 500 even
            // though save has already returned.
            Channel chnl = channelService.findById(channelId);
            // When the data-center switch is on, the saved article's id, channel name, title,
            // description, body text, origin, release date, url and tenant id are passed to
            // RisePermissionUtil.saveCmsInfo.
            if (y9conf.getApp().getCms().getDataCenterSwitch()) {
                RisePermissionUtil.saveCmsInfo(bean.getId().toString(), chnl.getName(), bean.getTitle(),
                    bean.getDescription(), bean.getArticleTxt().getTxt(), bean.getOrigin(), bean.getReleaseDate(),
                    bean.getUrl(), Y9LoginPersonHolder.getTenantId());
            }
            log.info("save Article id={}", bean.getId());
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData("文档添加成功！");
            y9Result.setMsg("文档添加成功！");
        } catch (Exception e) {
            e.printStackTrace();
            log.error("文档添加失败：{}", e.getMessage());
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            // On failure only code, success and message are set. Unlike update, no data string is
            // written.
            y9Result.setMsg("获取数据失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
        }
        return y9Result;
    }

    @RiseLog(operateType = "修改", operateName = "将文档推荐")
    @RequestMapping("/setRecommend")
    public Y9Result<String> setRecommend(Integer articleGuid, Integer chnId) {
        Y9Result<String> y9Result = new Y9Result<>();
        try {
            // Wraps the one id in an array and calls auditArticleRecommend with true, the
            // counterpart of removeRecommend.
            Integer[] ids = {articleGuid};
            List<Article> beans = articleService.auditArticleRecommend(ids, true);
            for (Article bean : beans) {
                log.info("发布文档: id={}", bean.getId());
            }
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData("文档推荐成功！");
            y9Result.setMsg("文档推荐成功！");
            return y9Result;
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setData("文档推荐失败！");
            y9Result.setMsg("文档推荐失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
        }
        return y9Result;
    }

    @RiseLog(operateType = "修改", operateName = "将文档置顶")
    @RequestMapping("/setTop")
    public Y9Result<String> setTop(Integer articleGuid, Integer chnId) {
        Y9Result<String> y9Result = new Y9Result<>();
        try {
            // Wraps the id and calls auditArticleTop with true, the counterpart of
            // removeArticleTop.
            Integer[] ids = {articleGuid};
            List<Article> beans = articleService.auditArticleTop(ids, true);
            for (Article bean : beans) {
                log.info("发布文档: id={}", bean.getId());
            }
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData("文档置顶成功！");
            y9Result.setMsg("文档置顶成功！");
            return y9Result;
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setData("文档置顶失败！");
            y9Result.setMsg("文档置顶失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
        }
        return y9Result;
    }

    @RiseLog(operateName = "取消文档审核", operateType = "修改")
    @RequestMapping("/un_check")
    public Y9Result<String> uncheck(Integer[] ids) {
        Y9Result<String> y9Result = new Y9Result<>();
        try {
            // Mirrors checked: the ids and the current person's id go to the service, and each
            // returned article is logged by id.
            Article[] beans = articleService.uncheck(ids, Y9LoginPersonHolder.getPerson().getId());
            for (Article bean : beans) {
                log.info("check Doc id={}", bean.getId());
            }
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData("取消文档审核成功！");
            y9Result.setMsg("取消文档审核成功！");

            return y9Result;
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setData("取消文档审核失败！");
            y9Result.setMsg("取消文档审核失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
        }
        return y9Result;
    }

    @RiseLog(operateName = "保存文档修改信息", operateType = "修改")
    @RequestMapping("/updateDoc")
    public Y9Result<String> update(Article bean, ArticleExt ext, ArticleTxt txt, String[] attPaths, String[] attNames,
        String[] imgPaths, String[] imgDescs, Boolean[] thumbs, String[] imgStyles, Integer channelId,
        String[] videoPath, String[] videofileStoreId, String[] videoNames) {

        Y9Result<String> y9Result = new Y9Result<>();
        // The person is read before the try, so an absent login fails outside the catch rather
        // than producing a 500 result.
        Person person = Y9LoginPersonHolder.getPerson();
        try {
            // The service receives the edited article, its ext and txt parts, the parallel
            // attachment, picture and video arrays, the channel id and the editor's id. The
            // returned article replaces bean so its id can be logged.
            bean = articleService.update(bean, ext, txt, attPaths, attNames, imgPaths, imgDescs, thumbs, imgStyles,
                null, channelId, person.getId(), false, videoPath, videofileStoreId, videoNames);
            log.info("update Article id={}.", bean.getId());
            y9Result.setCode(200);
            y9Result.setSuccess(true);
            y9Result.setData("文档修改成功！");
            y9Result.setMsg("文档修改成功！");
        } catch (Exception e) {
            e.printStackTrace();
            log.error("文档添加失败：{}", e.getMessage());
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setData("文档修改失败");
            y9Result.setMsg("获取数据失败！具体信息为" + e.getMessage() + "，失败详情信息为" + e.getStackTrace());
        }
        return y9Result;
    }
}
