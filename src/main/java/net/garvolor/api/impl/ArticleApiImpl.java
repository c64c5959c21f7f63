/*
 * Serves REST endpoints under /services/rest/article that change an article's status, delete,
 * count, page and save articles, and return an article's text. Each endpoint puts the tenant on
 * Y9LoginUserHolder before calling the datacenter services; changeStatus and the save endpoints
 * also load the acting Person and set its user info there. Channels given by display name go
 * through getChannelByChannelName, and the paging endpoints turn each Article into a CmsArticle
 * with CmsModelConvertUtil, then add the first picture path and, in some endpoints, a URL and the
 * reporter. The status, delete and save endpoints catch every exception and return a failure
 * result holding the message.
 */
package net.garvolor.api.impl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.RequiredArgsConstructor;

import net.garvolor.api.cms.ArticleApi;
import net.garvolor.entity.cms.doccenter.Article;
import net.garvolor.entity.cms.doccenter.ArticleExt;
import net.garvolor.entity.cms.doccenter.ArticleTxt;
import net.garvolor.entity.cms.doccenter.Channel;
import net.garvolor.entity.cms.doccenter.Model;
import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.model.cms.CmsArticle;
import net.garvolor.model.OrgUnit;
import net.garvolor.model.Person;
import net.garvolor.pojo.Y9Page;
import net.garvolor.pojo.Y9Result;
import net.garvolor.service.datacenter.ArticleExtService;
import net.garvolor.service.datacenter.ArticleService;
import net.garvolor.service.datacenter.ChannelService;
import net.garvolor.service.datacenter.ModelService;
import net.garvolor.service.datacenter.SiteService;
import net.garvolor.service.extrafunc.KeywordService;
import net.garvolor.util.cms.CmsModelConvertUtil;
import net.garvolor.util.cms.TagUtils;
import net.garvolor.y9.Y9LoginUserHolder;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.data.domain.Page;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import y9.client.rest.platform.org.OrgUnitApiClient;
import y9.client.rest.platform.org.PersonApiClient;

@Primary
@Validated
@RestController
@RequestMapping(value = "/services/rest/article", produces = "application/json")
@RequiredArgsConstructor
public class ArticleApiImpl implements ArticleApi {

    /**
     * Datacenter services injected through the constructor that Lombok generates for the final
     * fields.
     */
    private final ModelService modelService;
    private final ChannelService channelService;
    private final SiteService siteService;
    private final ArticleService articleService;
    private final KeywordService keywordService;
    private final ArticleExtService articleExtService;

    /**
     * Remote client that resolves a Person from tenant and user id, so the login user can be set
     * before status changes and saves.
     */
    private final PersonApiClient personManager;

    /**
     * Client that returns a person's bureau OrgUnit; its id is the bureau filter in the doc-list
     * pages and the bureau stored on saved articles.
     */
    private final OrgUnitApiClient orgUnitApiClient;

    /**
     * Maps the status code to one service action on the document. For example, 1 calls recover, 3
     * calls cycle, and 0 or 7 fall to reduct.
     */
    @Override
    public Y9Result<Boolean> changeStatus(@RequestParam("tenantId") String tenantId,
        @RequestParam("userId") String userId, @RequestParam("docId") Integer docId,
        @RequestParam("status") Integer status) {
        try {
            // Tenant, then user info, are placed on the holder before any article service call
            // runs.
            Y9LoginUserHolder.setTenantId(tenantId);
            Person person = personManager.get(tenantId, userId).getData();
            Y9LoginUserHolder.setUserInfo(person.toUserInfo());
            // The service actions take arrays of ids, so the single docId is wrapped in a
            // one-element array.
            Integer[] ids = {docId};
            // A missing status is treated as 2, so the document is checked, with userId passed as
            // the checker.
            status = status == null ? 2 : status;
            switch (status) {
                case 1:
                    articleService.recover(ids);
                    break;
                case 2:
                    articleService.check(ids, userId);
                    break;
                case 3:
                    articleService.cycle(ids);
                    break;
                default:
                    articleService.reduct(ids);
                    break;
            }
            return Y9Result.success();
        } catch (Exception e) {
            e.printStackTrace();
            return Y9Result.failure(e.getMessage());
        }
    }

    @Override
    public Y9Result<Boolean> deleteArticleByCustomId(@RequestParam("tenantId") String tenantId,
        @RequestParam("channelName") String channelName, @RequestParam("customId") String customId) {
        // The tenant is set outside the try block, so it is already in place when the channel
        // lookup runs.
        Y9LoginUserHolder.setTenantId(tenantId);
        try {
            Channel channel = this.getChannelByChannelName(channelName);
            // If the name resolves to no channel, getId throws; the catch reports it with the
            // failure message prefix.
            articleService.deleteArticleByCustomId(channel.getId(), customId);
            return Y9Result.successMsg("删除成功！");
        } catch (Exception e) {
            e.printStackTrace();
            return Y9Result.failure("删除失败！" + e.getMessage());
        }
    }

    /**
     * 根据栏目名称获得栏目
     *
     * @param channelName 栏目名称
     * @return 栏目
     *
     */
    private Channel getChannelByChannelName(String channelName) {
        // The five fixed names map to fixed channel paths looked up under site id 1. Any other
        // name is looked up by channel name.
        Channel channel = null;
        switch (channelName) {
            case "部门公告":
                channel = channelService.findByPath("deptNotice", 1);
                break;
            case "区级公告":
                channel = channelService.findByPath("notice", 1);
                break;
            case "廉政暨作风建设":
                channel = channelService.findByPath("integrity", 1);
                break;
            case "政务安排":
                channel = channelService.findByPath("govplan", 1);
                break;
            case "公告栏":
                channel = channelService.findByPath("gonggao", 1);
                break;
            default:
                // Fallback for every name not listed above. The result is returned unchecked, so
                // callers dereference whatever comes back.
                channel = this.channelService.getChnlByChnlName(channelName);
                break;
        }
        return channel;
    }

    @Override
    public Y9Result<String> getDocText(@RequestParam("tenantId") String tenantId,
        @RequestParam("userId") String userId, @RequestParam("docId") Integer docId) {
        Y9LoginUserHolder.setTenantId(tenantId);
        // The article is loaded by id, and its text number 1 is passed through keyword attachment.
        // userId is accepted but not read.
        Article doc = articleService.findById(docId);
        // The site is always id 1, whatever site the article belongs to; its id drives the keyword
        // attachment.
        Site site = siteService.findById(1);
        String txt = doc.getTxtByNo(1);
        txt = keywordService.attachKeyword(site.getId(), txt);
        return Y9Result.success(txt);
    }

    @Override
    public Y9Result<Integer> getNewCountByCustomId(@RequestParam("tenantId") String tenantId,
        @RequestParam("customId") String customId, @RequestParam("releasDate") String releasDate) {
        Y9LoginUserHolder.setTenantId(tenantId);
        // The channel is resolved by customId. The release date string goes to the service
        // unparsed, so its format is whatever that service expects.
        Channel chnl = this.channelService.findByCustomId(customId);
        // An unknown customId yields a failure result rather than a count of zero.
        if (chnl == null) {
            return Y9Result.failure("未找到栏目");
        }
        int count = 0;
        List<Article> list = this.articleService.listByChnlIdAndReleaseDate(chnl.getId(), releasDate);
        count = list.size();
        return Y9Result.success(count);
    }

    @Override
    public Y9Result<List<CmsArticle>> listByChnlPath(@RequestParam("tenantId") String tenantId,
        @RequestParam("path") String path) {
        Y9LoginUserHolder.setTenantId(tenantId);
        List<CmsArticle> cmsArticleList = new ArrayList<>();
        // Each article's URL is its site URL plus "doc?docId=" plus the id. For site URL S and id
        // 42 this gives "Sdoc?docId=42", so S must end with its own separator.
        List<Article> articles = articleService.listByChannelPath(path);
        for (Article a : articles) {
            CmsArticle at = CmsModelConvertUtil.articleToCmsArticle(a);
            // Only the first picture becomes the image; a null or empty picture list leaves imgUrl
            // unset.
            if (a.getPics() != null && !a.getPics().isEmpty()) {
                at.setImgUrl(a.getPics().get(0).getImgPath());
            }
            at.setUrl(a.getSite().getUrl() + "doc?docId=" + a.getId());
            // The reporter comes from the article's extension author.
            at.setReporter(a.getArticleExt().getAuthor());
            cmsArticleList.add(at);
        }
        return Y9Result.success(cmsArticleList);
    }

    /**
     * Pages one channel ordered by short title, passing two empty strings and 1 ahead of the
     * channel id. Unlike listByChnlPath, no URL is set.
     */
    public Y9Page<CmsArticle> pageArticleByChnlId(@RequestParam("tenantId") String tenantId,
        @RequestParam("chnlId") Integer chnlId, @RequestParam("page") Integer page,
        @RequestParam("rows") Integer rows) {
        Y9LoginUserHolder.setTenantId(tenantId);
        List<CmsArticle> cmsArticleList = new ArrayList<>();
        Page<Article> articleList = articleService.pageOrderByShortTitle("", "", 1, chnlId, page, rows);
        List<Article> articles = articleList.getContent();
        for (Article a : articles) {
            CmsArticle at = CmsModelConvertUtil.articleToCmsArticle(a);
            if (null != a.getPics() && !a.getPics().isEmpty()) {
                at.setImgUrl(a.getPics().get(0).getImgPath());
            }
            at.setReporter(a.getArticleExt().getAuthor());
            cmsArticleList.add(at);
        }
        // The requested page number is echoed back, while total pages and total elements come from
        // the Spring Page.
        return Y9Page.success(page, articleList.getTotalPages(), articleList.getTotalElements(), cmsArticleList);
    }

    /**
     * Same shape as pageArticleByChnlId, but the query is pageOrderByDate.
     */
    @Override
    public Y9Page<CmsArticle> pageArticleByChnlIdOrderByDate(@RequestParam("tenantId") String tenantId,
        @RequestParam("chnlId") Integer chnlId, @RequestParam("page") Integer page,
        @RequestParam("rows") Integer rows) {
        Y9LoginUserHolder.setTenantId(tenantId);
        List<CmsArticle> cmsArticleList = new ArrayList<>();
        Page<Article> articleList = this.articleService.pageOrderByDate("", "", 1, chnlId, page, rows);
        List<Article> articles = articleList.getContent();
        for (Article a : articles) {
            CmsArticle at = CmsModelConvertUtil.articleToCmsArticle(a);
            if (a.getPics() != null && !a.getPics().isEmpty()) {
                at.setImgUrl(a.getPics().get(0).getImgPath());
            }
            at.setReporter(a.getArticleExt().getAuthor());
            cmsArticleList.add(at);
        }
        return Y9Page.success(page, articleList.getTotalPages(), articleList.getTotalElements(), cmsArticleList);
    }

    /**
     * Pages a channel found by path on site 1, filtered by the person's bureau. A blank personId
     * marks a visitor and leaves the bureau filter as an empty string.
     */
    @Override
    public Y9Page<CmsArticle> pageDocList(@RequestParam("tenantId") String tenantId,
        @RequestParam("personId") String personId, @RequestParam("path") String path,
        @RequestParam("type") Integer type, @RequestParam("page") Integer page, @RequestParam("rows") Integer rows) {
        Y9LoginUserHolder.setTenantId(tenantId);
        Channel channel = channelService.findByPath(path, 1);
        if (channel == null) {
            // A missing channel returns zero counts, null rows, the message and code 500.
            return Y9Page.failure(0, 0, 0, null, "未查找到该路径的栏目", 500);
        }
        OrgUnit bureau;
        String bureauid = "";
        boolean visitor = false;
        if (StringUtils.isNotBlank(personId)) {
            bureau = orgUnitApiClient.getBureau(tenantId, personId).getData();
            bureauid = bureau.getId();
        } else {
            visitor = true;// 标识是游客访问
        }
        List<CmsArticle> cmsArticleList = new ArrayList<>();
        // For visitors, bureauid stays "" and reaches pageByBureauId as the bureau filter.
        Page<Article> p = articleService.pageByBureauId(null, bureauid, 1, channel.getId(), type, page, rows);
        List<Article> articles = p.getContent();
        for (Article a : articles) {
            // Visitor URL, for example tenant t1 and id 7 on site URL S gives "Svisit/t1?docId=7".
            // It is built for every article but applied only for visitors.
            String url = a.getSite().getUrl() + "visit/" + tenantId + "?docId=" + a.getId();
            CmsArticle at = CmsModelConvertUtil.articleToCmsArticle(a);
            if (visitor) {
                at.setUrl(url);
            }
            if (a.getPics() != null && !a.getPics().isEmpty()) {
                at.setImgUrl(a.getPics().get(0).getImgPath());
            }
            // Logged-in callers get "Sdoc?docId=7" instead, so visitor and member links never mix.
            if (!visitor) {
                at.setUrl(a.getSite().getUrl() + "doc?docId=" + a.getId());
            }
            at.setReporter(a.getArticleExt().getAuthor());
            cmsArticleList.add(at);
        }
        return Y9Page.success(page, p.getTotalPages(), p.getTotalElements(), cmsArticleList);
    }

    /**
     * Same flow as pageDocList, but the site comes from siteId.
     */
    @Override
    public Y9Page<CmsArticle> pageDocListBySiteId(@RequestParam("tenantId") String tenantId,
        @RequestParam("personId") String personId, @RequestParam("siteId") Integer siteId,
        @RequestParam("path") String path, @RequestParam("type") Integer type, @RequestParam("page") Integer page,
        @RequestParam("rows") Integer rows) {
        Y9LoginUserHolder.setTenantId(tenantId);
        // A null siteId falls back to 1. The same value is used for both the channel lookup and
        // the page query, so they stay on one site.
        siteId = siteId == null ? 1 : siteId;
        Channel channel = channelService.findByPath(path, siteId);
        if (channel == null) {
            return Y9Page.failure(0, 0, 0, null, "未查找到该路径的栏目", 500);
        }
        OrgUnit bureau;
        String bureauid = "";
        boolean visitor = false;
        if (StringUtils.isNotBlank(personId)) {
            bureau = orgUnitApiClient.getBureau(tenantId, personId).getData();
            bureauid = bureau.getId();
        } else {
            visitor = true;// 标识是游客访问
        }
        List<CmsArticle> cmsArticleList = new ArrayList<>();
        Page<Article> p = articleService.pageByBureauId(null, bureauid, siteId, channel.getId(), type, page, rows);
        List<Article> articles = p.getContent();
        for (Article a : articles) {
            String url = a.getSite().getUrl() + "visit/" + tenantId + "?docId=" + a.getId();
            CmsArticle at = CmsModelConvertUtil.articleToCmsArticle(a);
            if (visitor) {
                at.setUrl(url);
            }
            if (a.getPics() != null && !a.getPics().isEmpty()) {
                at.setImgUrl(a.getPics().get(0).getImgPath());
            }
            if (!visitor) {
                at.setUrl(a.getSite().getUrl() + "doc?docId=" + a.getId());
            }
            at.setReporter(a.getArticleExt().getAuthor());
            cmsArticleList.add(at);
        }
        return Y9Page.success(page, p.getTotalPages(), p.getTotalElements(), cmsArticleList);
    }

    /**
     * Pages a channel's articles through the tag query. No URL or reporter is set on the results.
     */
    @Override
    public Y9Page<CmsArticle> pageDocListForTag(@RequestParam("tenantId") String tenantId,
        @RequestParam("chnlPath") String chnlPath,
        @RequestParam(value = "callLevel", required = false) Integer callLevel,
        @RequestParam(value = "orderBy", required = false) Integer orderBy, @RequestParam("page") Integer page,
        @RequestParam("rows") Integer rows) {
        // The tenant is set only when it is not blank; otherwise whatever tenant the holder
        // already has is used.
        if (StringUtils.isNotBlank(tenantId)) {
            Y9LoginUserHolder.setTenantId(tenantId);
        }
        // A missing orderBy becomes 0. A null or negative callLevel becomes 0, so -3 is sent as 0.
        if (orderBy == null) {
            orderBy = 0;
        }
        if (callLevel == null || callLevel < 0) {
            callLevel = 0;
        }
        Channel channel = channelService.findByPath(chnlPath, 1);
        if (channel == null) {
            return Y9Page.failure(0, 0, 0, null, "未查找到该路径的栏目", 500);
        }
        Integer chnlId = channel.getId();
        // The single channel id is turned into the Integer[] that pageTagByChannelIds takes, by
        // passing its string form to TagUtils.getIntArray.
        Integer[] channelIds = TagUtils.getIntArray(String.valueOf(chnlId));
        // The five null arguments leave those filters unset; orderBy and callLevel have already
        // been defaulted above.
        Page<Article> articleList = articleService.pageTagByChannelIds(channelIds, 1, null, null, null, null, null,
            orderBy, callLevel, page, rows);
        List<Article> articles = articleList.getContent();
        List<CmsArticle> cmsArticleList = new ArrayList<>();
        for (Article a : articles) {
            CmsArticle at = CmsModelConvertUtil.articleToCmsArticle(a);
            if (a.getPics() != null && !a.getPics().isEmpty()) {
                at.setImgUrl(a.getPics().get(0).getImgPath());
            }
            cmsArticleList.add(at);
        }
        return Y9Page.success(page, articleList.getTotalPages(), articleList.getTotalElements(), cmsArticleList);
    }

    @Override
    public Y9Page<CmsArticle> pageSearchList(@RequestParam("tenantId") String tenantId,
        @RequestParam("chnlPath") String chnlPath, @RequestParam(value = "title", required = false) String title,
        @RequestParam(value = "callLevel", required = false) Integer callLevel, @RequestParam("page") Integer page,
        @RequestParam("rows") Integer rows) {
        if (StringUtils.isNotBlank(tenantId)) {
            Y9LoginUserHolder.setTenantId(tenantId);
        }
        // The channel is looked up only to reject an unknown path. The search itself is keyed by
        // chnlPath, with title and callLevel passed through even when null.
        Channel channel = channelService.findByPath(chnlPath, 1);
        if (channel == null) {
            return Y9Page.failure(0, 0, 0, null, "未查找到该路径的栏目", 500);
        }
        Page<Article> articleList = articleService.pageSearchByChnlPath(title, chnlPath, 1, callLevel, 2, page, rows);
        List<Article> articles = articleList.getContent();
        List<CmsArticle> cmsArticleList = new ArrayList<>();
        for (Article a : articles) {
            CmsArticle at = CmsModelConvertUtil.articleToCmsArticle(a);
            if (a.getPics() != null && !a.getPics().isEmpty()) {
                at.setImgUrl(a.getPics().get(0).getImgPath());
            }
            cmsArticleList.add(at);
        }
        return Y9Page.success(page, articleList.getTotalPages(), articleList.getTotalElements(), cmsArticleList);
    }

    @Override
    public Y9Page<CmsArticle> pageVerifiedArticleByChnlId(@RequestParam("tenantId") String tenantId,
        @RequestParam("chnlId") Integer chnlId, @RequestParam("page") Integer page,
        @RequestParam("rows") Integer rows) {
        // Pages checked articles by release date for the channel. Picture path is the only field
        // added after conversion.
        Y9LoginUserHolder.setTenantId(tenantId);
        List<CmsArticle> cmsArticleList = new ArrayList<>();
        Page<Article> articleList = articleService.pageByReleaseDateAndChecked("", "", 1, chnlId, page, rows);
        List<Article> articles = articleList.getContent();
        for (Article a : articles) {
            CmsArticle at = CmsModelConvertUtil.articleToCmsArticle(a);
            if (a.getPics() != null && !a.getPics().isEmpty()) {
                at.setImgUrl(a.getPics().get(0).getImgPath());
            }
            cmsArticleList.add(at);
        }
        return Y9Page.success(page, articleList.getTotalPages(), articleList.getTotalElements(), cmsArticleList);
    }

    /**
     * Creates a new article in the channel named by channelName, under site 1 and the first model,
     * for the given author.
     */
    @Override
    public Y9Result<Boolean> saveArticle(@RequestParam("tenantId") String tenantId,
        @RequestParam(value = "authorName", required = false) String authorName,
        @RequestParam("authorId") String authorId, @RequestParam(value = "origin", required = false) String origin,
        @RequestParam("title") String title, @RequestParam("link") String link,
        @RequestParam("channelName") String channelName, @RequestParam("releaseDate") String releaseDate) {
        Y9LoginUserHolder.setTenantId(tenantId);
        try {
            // A new SimpleDateFormat is made per call because instances are not meant to be shared
            // across threads.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Article bean = new Article();
            Person person = personManager.get(tenantId, authorId).getData();
            Y9LoginUserHolder.setUserInfo(person.toUserInfo());
            // The author's bureau supplies both the stored bureau id and the department name.
            OrgUnit bureau = orgUnitApiClient.getBureau(tenantId, authorId).getData();
            bean.setBureauId(bureau.getId());
            bean.setTitle(title);
            bean.setTempDepartName(bureau.getName());
            bean.setBold(false);
            bean.setRecommend(false);
            bean.setTop(false);
            // A blank release date means the current time. Any other value must match yyyy-MM-dd
            // HH:mm:ss, or ParseException is thrown and caught below.
            if (StringUtils.isBlank(releaseDate)) {
                bean.setReleaseDate(new Date());
            } else {
                bean.setReleaseDate(simpleDateFormat.parse(releaseDate));
            }
            ArticleExt ext = new ArticleExt();
            ext.setAuthor(authorName);
            ext.setLink(link);
            ext.setOrigin(origin);
            ArticleTxt txt = new ArticleTxt();
            // The body text is saved as an empty string; title, author, link and origin carry the
            // content.
            txt.setTxt("");
            Site site = siteService.findById(1);
            Channel channel = this.getChannelByChannelName(channelName);
            // The first model returned by list(false) is used. An empty list makes get(0) throw,
            // which the catch reports as a failure.
            List<Model> mode = modelService.list(false);
            // The authorId string is passed as the saving user, with a fixed final argument of 2.
            articleService.save(bean, ext, txt, site, authorId, channel, mode.get(0).getId(), 2);
            return Y9Result.success(Boolean.TRUE, "保存成功！");
        } catch (Exception e) {
            e.printStackTrace();
            return Y9Result.failure("保存失败！" + e.getMessage());
        }
    }

    /**
     * Upserts by channel and customId: an existing article and its extension are overwritten,
     * otherwise new ones are built. A non-numeric status throws NumberFormatException, which is
     * reported as a failure.
     */
    @Override
    public Y9Result<Boolean> saveArticleByCustomId(@RequestParam("tenantId") String tenantId,
        @RequestParam(value = "authorName", required = false) String authorName,
        @RequestParam("authorId") String authorId, @RequestParam(value = "origin", required = false) String origin,
        @RequestParam("title") String title, @RequestParam("link") String link,
        @RequestParam("channelName") String channelName, @RequestParam("releaseDate") String releaseDate,
        @RequestParam("status") String status, @RequestParam("customId") String customId) {
        Y9LoginUserHolder.setTenantId(tenantId);
        // Created outside the try block, before the person and channel lookups.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Person person = personManager.get(tenantId, authorId).getData();
            Y9LoginUserHolder.setUserInfo(person.toUserInfo());
            OrgUnit bureau = orgUnitApiClient.getBureau(tenantId, authorId).getData();
            Channel channel = this.getChannelByChannelName(channelName);
            // If the channel lookup returned nothing, getId throws here, before any article is
            // touched.
            Article bean = articleService.getArticleByCustomId(channel.getId(), customId);
            ArticleExt ext = null;
            if (null == bean) {
                bean = new Article();
                ext = new ArticleExt();
            } else {
                ext = articleExtService.findByArticleId(bean.getId());
            }
            // 部门公告或政务安排栏目的文档设为非公开
            switch (channelName) {
                case "部门公告":
                    bean.setPrivated(true);
                    break;
                case "政务安排":
                    bean.setPrivated(true);
                    break;
                // Every other channel sets privated to false, so re-saving an existing article
                // into such a channel clears an earlier private flag.
                default:
                    bean.setPrivated(false);
                    break;
            }
            bean.setBureauId(bureau.getId());
            bean.setTitle(title);
            bean.setTempDepartName(bureau.getName());
            bean.setBold(false);
            bean.setRecommend(false);
            bean.setTop(false);
            // Storing customId lets a later call with the same channel and customId find and
            // update this article instead of creating another.
            bean.setCustomId(customId);
            if (StringUtils.isBlank(releaseDate)) {
                bean.setReleaseDate(new Date());
            } else {
                bean.setReleaseDate(simpleDateFormat.parse(releaseDate));
            }
            ext.setAuthor(authorName);
            ext.setLink(link);
            ext.setOrigin(origin);
            ArticleTxt txt = new ArticleTxt();
            txt.setTxt("");
            Site site = siteService.findById(1);
            List<Model> mode = modelService.list(false);
            // Unlike saveArticle, this passes the loaded person's id as the saving user, and the
            // status parsed from the request.
            articleService.save(bean, ext, txt, site, person.getId(), channel, mode.get(0).getId(),
                Integer.parseInt(status));
            return Y9Result.success(Boolean.TRUE, "保存文档成功！");
        } catch (Exception e) {
            e.printStackTrace();
            return Y9Result.failure("保存失败！" + e.getMessage());
        }
    }

}
