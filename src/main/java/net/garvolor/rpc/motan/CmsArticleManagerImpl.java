/*
 * Exposes CMS article operations over Motan RPC: changing an article's status, deleting and
 * upserting articles keyed by a custom id, paging a channel's articles into CmsArticle objects,
 * fetching body text and counting new articles. Every method first stores the tenant id in
 * Y9LoginPersonHolder before calling the injected services, so those calls run under that tenant.
 * changeStatus and the two save methods also store the resolved Person there. Channels are
 * resolved by id, by name, or by a fixed table that maps display names to paths under site 1. The
 * write methods catch exceptions from their service calls and report the outcome in a returned map
 * instead of throwing.
 */
package net.garvolor.rpc.motan;

import com.weibo.api.motan.config.springsupport.annotation.MotanService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.garvolor.entity.cms.doccenter.Article;
import net.garvolor.entity.cms.doccenter.ArticleExt;
import net.garvolor.entity.cms.doccenter.ArticleTxt;
import net.garvolor.entity.cms.doccenter.Channel;
import net.garvolor.entity.cms.doccenter.Model;
import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.manager.impl.PersonManagerImpl;
import net.garvolor.model.OrgUnit;
import net.garvolor.model.Person;
import net.garvolor.model.cms.CmsArticle;
import net.garvolor.rpc.cms.CmsArticleManager;
import net.garvolor.service.datacenter.ArticleExtService;
import net.garvolor.service.datacenter.ArticleService;
import net.garvolor.service.datacenter.ChannelService;
import net.garvolor.service.datacenter.ModelService;
import net.garvolor.service.extrafunc.KeywordService;
import net.garvolor.service.datacenter.SiteService;
import net.garvolor.util.cms.CmsModelConvertUtil;
import net.garvolor.y9.Y9LoginPersonHolder;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;

/**
 * Published as a Motan RPC service implementing CmsArticleManager, using the basic service
 * settings registered under the bean name y9MotanBasicServiceConfig.
 */
@MotanService(basicService = "y9MotanBasicServiceConfig")
public class CmsArticleManagerImpl implements CmsArticleManager {

    private static final Logger log = LoggerFactory.getLogger(CmsArticleManagerImpl.class);

    /**
     * Supplies the model list; both save methods use the id of its first entry.
     */
    @Autowired
    private ModelService modelService;

    /**
     * ChannelService, used to resolve channels by path, by channel name, or by an empty name plus
     * a custom id.
     */
    @Autowired
    private ChannelService service;

    /**
     * Site 1 is the only site fetched; its context path feeds getDocText and the site object is
     * passed to both saves.
     */
    @Autowired
    private SiteService siteService;


    @Autowired
    private ArticleService articleService;


    /**
     * Applied to article body text in getDocText after the path rewrite.
     */
    @Autowired
    private KeywordService keywordService;


    /**
     * Used only to load the existing ArticleExt when saveArticleByCustomID updates an article it
     * found.
     */
    @Autowired
    private ArticleExtService articleExtService;

    /**
     * Looks up the acting Person and that person's bureau OrgUnit; the bureau id and name are
     * stamped onto saved articles and filter getDocList.
     */
    @Autowired
    private PersonManagerImpl personManager;


    public CmsArticleManagerImpl() {
		super();
		// Logs once per instance, so service startup shows in the log.
		log.info("net.garvolor.rpc.motan.CmsArticleManagerImpl init .....");
    }
    
    
    /**
     * Maps status codes to ArticleService actions on the single article docId: 1 recover, 2 check
     * (recorded against userId), 3 cycle, 4 reduct. Any other code calls nothing yet still returns
     * success. The result carries a boolean under success and a message under msg; any exception
     * turns success to false.
     */
    @Override
    public Map<String, Object> changeStatus(String tenantId, String userId, Integer docId, Integer status) {
        Map<String, Object> map = new HashMap<String, Object>();
        try {
            Y9LoginPersonHolder.setTenantId(tenantId);
            Person person = personManager.getPerson(tenantId, userId);
            Y9LoginPersonHolder.setPerson(person);
            Integer[] ids = new Integer[]{docId};
            // status is unboxed for the comparison, so a null status throws here and is reported
            // as a failure.
            if (status == 1) {
                this.articleService.recover(ids);
            } else if (status == 2) {
                this.articleService.check(ids, userId);
            } else if (status == 3) {
                this.articleService.cycle(ids);
            } else if (status == 4) {
                this.articleService.reduct(ids);
            }
            map.put("success", true);
            map.put("msg", "操作成功");
        } catch (Exception e) {
            e.printStackTrace();
            map.put("success", false);
            map.put("msg", "操作失败");
        }
        return map;
    }

    /**
     * Deletes the article with customID from the channel resolved from channelName. The map starts
     * as success with statse "1" and is overwritten with the failure message and statse "0" if
     * anything throws, including when the lookup returns null.
     */
    @Override
    public Map<String, Object> deleteArticleByCustomID(String tenantId, String channelName, String customID) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        Map<String, Object> re_map = new HashMap<String, Object>();
        re_map.put("success", "删除成功！");
        re_map.put("statse", "1");
        try {
            Channel channel = null;
            // Five fixed display names map to channel paths under site 1, and any other name is
            // looked up as a channel name. The same table appears in both save methods, so changes
            // must be kept in step.
            if (channelName.equals("部门公告")) {
                channel = this.service.findByPath("deptNotice", 1);
            } else if (channelName.equals("区级公告")) {
                channel = this.service.findByPath("notice", 1);
            } else if (channelName.equals("廉政暨作风建设")) {
                channel = this.service.findByPath("integrity", 1);
            } else if (channelName.equals("政务安排")) {
                channel = this.service.findByPath("govplan", 1);
            } else if (channelName.equals("公告栏")) {
                channel = this.service.findByPath("gonggao", 1);
            } else {
                channel = this.service.getChnlByChnlName(channelName);
            }

            this.articleService.deleteArticleByCustomId(channel.getId(), customID);
        } catch (Exception e) {
            e.printStackTrace();
            re_map.put("success", "删除失败！");
            re_map.put("statse", "0");
        }
        return re_map;
    }

    /**
     * Returns one page of a channel's articles from pageOrderByShortTitle, converted to
     * CmsArticle. Description and reporter come from each article's ArticleExt, so every returned
     * article is expected to have one.
     */
    @Override
    public List<CmsArticle> getArticleListByChnlID(String tenantId, Integer chnlId, Integer page, Integer rows) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        List<CmsArticle> cmsArticleList = new ArrayList();
        Page<Article> articleList = this.articleService.pageOrderByShortTitle("", "", 1, chnlId, page, rows);
        List<Article> articles = articleList.getContent();
        for (Article a : articles) {
            CmsArticle at = CmsModelConvertUtil.articleToCmsArticle(a);
            // Only the first picture is used; with a null or empty picture list, imgUrl stays as
            // the converter left it.
            if (a.getPics() != null && a.getPics().size() > 0) {
                at.setImgUrl(a.getPics().get(0).getImgPath());
            }
            at.setDescription(a.getArticleExt().getDescription());
            at.setReporter(a.getArticleExt().getAuthor());
            cmsArticleList.add(at);
        }
        return cmsArticleList;
    }

    /**
     * Same conversion as getArticleListByChnlID, but the page comes from pageOrderByDate.
     */
    @Override
    public List<CmsArticle> getArticleListByChnlIDOrderByDate(String tenantId, Integer chnlId, Integer page, Integer rows) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        List<CmsArticle> cmsArticleList = new ArrayList();
        Page<Article> articleList = this.articleService.pageOrderByDate("", "", 1, chnlId, page, rows);
        List<Article> articles = articleList.getContent();
        for (Article a : articles) {
            CmsArticle at = CmsModelConvertUtil.articleToCmsArticle(a);
            if (a.getPics() != null && a.getPics().size() > 0) {
                at.setImgUrl(a.getPics().get(0).getImgPath());
            }
            at.setDescription(a.getArticleExt().getDescription());
            at.setReporter(a.getArticleExt().getAuthor());
            cmsArticleList.add(at);
        }
        return cmsArticleList;
    }

    /**
     * Resolves the channel by path under site 1 and pages its articles filtered by the caller's
     * bureau id and type. A blank personId leaves bureauid as an empty string, not null. Unlike
     * the other list methods it also copies the article url. The bureau lookup sits outside the
     * try, so its failures propagate. Failures inside the try return whatever was converted before
     * the exception, possibly an empty list.
     */
    @Override
    public List<CmsArticle> getDocList(String tenantId, String personId, String path, Integer type, Integer page, Integer rows) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        String bureauid = "";
        if (StringUtils.isNotBlank(personId)) {
            OrgUnit bureau = personManager.getBureau(tenantId, personId);
            bureauid = bureau.getId();
        }
        List<CmsArticle> cmsArticle = new ArrayList();
        try {
            Channel channel = this.service.findByPath(path, 1);
            Page<Article> p = this.articleService.pageByBureauId(null, bureauid, 1, channel.getId(), type, page, rows);
            List<Article> articles = p.getContent();
            for (Article a : articles) {
                CmsArticle at = CmsModelConvertUtil.articleToCmsArticle(a);
                if (a.getPics() != null && a.getPics().size() > 0) {
                    at.setImgUrl(a.getPics().get(0).getImgPath());
                }
                at.setUrl(a.getUrl());
                at.setDescription(a.getArticleExt().getDescription());
                at.setReporter(a.getArticleExt().getAuthor());
                cmsArticle.add(at);
            }

            return cmsArticle;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cmsArticle;
    }

    /**
     * Returns body text number 1 of the article under the key txt. Every "../.." in it is replaced
     * by site 1's context path; for example "../../upload/a.png" with context path "/cms" becomes
     * "/cms/upload/a.png". keywordService.attachKeyword then processes the result for that site.
     */
    @Override
    public Map<String, Object> getDocText(String tenantId, String userId, Integer docId) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        Integer docid = docId.intValue();
        Article doc = this.articleService.findById(docid);

        Site site = this.siteService.findById(1);
        String ctx = site.getContextPath();
        String txt = doc.getTxtByNo(1);
        txt = StringUtils.replace(txt, "../..", ctx);
        txt = keywordService.attachKeyword(site.getId(), txt);
        Map<String, Object> map = new HashMap();
        map.put("txt", txt);
        return map;
    }


    /**
     * Counts the articles that listByChnlIdAndReleaseDate returns for releasDate in the channel
     * found by customID. An unknown customID finds no channel and gives 0.
     */
    @Override
    public int getNewCountByCustomID(String tenantId, String customID, String releasDate) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        Channel chnl = this.service.findByNameAndCustomId("", customID);
        int count = 0;
        if (chnl != null) {
            Integer chnlid = chnl.getId();
            List<Article> list = this.articleService.listByChnlIdAndReleaseDate(chnlid, releasDate);
            count = list.size();
        }
        return count;
    }

    /**
     * Pages a channel through pageByReleaseDateAndChecked and converts it like the other list
     * methods, except that reporter is not filled.
     */
    @Override
    public List<CmsArticle> getVerifiedArticleListByChnlID(String tenantId, Integer chnlId, Integer page, Integer rows) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        List<CmsArticle> cmsArticleList = new ArrayList();
        Page<Article> articleList = this.articleService.pageByReleaseDateAndChecked("", "", 1, chnlId, page, rows);
        List<Article> articles = articleList.getContent();
        for (Article a : articles) {
            CmsArticle at = CmsModelConvertUtil.articleToCmsArticle(a);
            if (a.getPics() != null && a.getPics().size() > 0) {
                at.setImgUrl(a.getPics().get(0).getImgPath());
            }
            at.setDescription(a.getArticleExt().getDescription());
            cmsArticleList.add(at);
        }
        return cmsArticleList;
    }

    /**
     * Creates a new article in the channel resolved from channelName, authored by authorId, with
     * bureau id and name from that person's bureau. Bold, recommend and top start false, and the
     * body text is empty. The status argument is fixed at 2. Any exception yields the failure
     * message with statse "0".
     */
    @Override
    public Map<String, Object> saveArticle(String tenantId, String authorName, String authorId, String origin, String title, String link, String channelName, String releaseDate) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        Map<String, Object> re_map = new HashMap<String, Object>();
        re_map.put("success", "保存成功！");
        re_map.put("statse", "1");
        try {
            // Built per call, so no instance is shared between concurrent calls, as
            // SimpleDateFormat is not thread-safe. A non-blank releaseDate must match this
            // pattern; otherwise parse throws and the save reports failure.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Article bean = new Article();
            Person person = this.personManager.getPerson(tenantId, authorId);
            Y9LoginPersonHolder.setPerson(person);
            OrgUnit bureau = this.personManager.getBureau(tenantId, authorId);
            bean.setBureauGUID(bureau.getId());
            bean.setTitle(title);
            bean.setTempDepartName(bureau.getName());
            bean.setBold(Boolean.valueOf(false));
            bean.setRecommend(Boolean.valueOf(false));
            bean.setTop(Boolean.valueOf(false));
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
            txt.setTxt("");

            Site site = this.siteService.findById(1);

            Channel channel = null;
            // The channel choice also sets visibility: the first and fourth names mark the article
            // private, and all others mark it public.
            if (channelName.equals("部门公告")) {
                channel = this.service.findByPath("deptNotice", 1);
                bean.setIsPrivate(Boolean.valueOf(true));
            } else if (channelName.equals("区级公告")) {
                channel = this.service.findByPath("notice", 1);
                bean.setIsPrivate(Boolean.valueOf(false));
            } else if (channelName.equals("廉政暨作风建设")) {
                channel = this.service.findByPath("integrity", 1);
                bean.setIsPrivate(Boolean.valueOf(false));
            } else if (channelName.equals("政务安排")) {
                channel = this.service.findByPath("govplan", 1);
                bean.setIsPrivate(Boolean.valueOf(true));
            } else if (channelName.equals("公告栏")) {
                channel = this.service.findByPath("gonggao", 1);
                bean.setIsPrivate(Boolean.valueOf(false));
            } else {
                channel = this.service.getChnlByChnlName(channelName);
                bean.setIsPrivate(Boolean.valueOf(false));
            }

            // Takes the first model listed; an empty list throws and is reported as a failure.
            List<Model> mode = this.modelService.list(false);
            this.articleService.save(bean, ext, txt, site, authorId, channel, mode.get(0).getId(), Integer.valueOf(2));
        } catch (Exception e) {
            e.printStackTrace();
            re_map.put("success", "保存失败！");
            re_map.put("statse", "0");
        }
        return re_map;
    }

    /**
     * Upserts by customID. It finds the article with that customID in the resolved channel and
     * updates it together with its stored ArticleExt, or builds a new Article and ArticleExt when
     * none exists. status is parsed as an integer, so a non-numeric value fails the save.
     */
    @Override
    public Map<String, Object> saveArticleByCustomID(String tenantId, String authorName, String authorId, String origin, String title, String link, String channelName, String releaseDate, String status, String customID) {
        Y9LoginPersonHolder.setTenantId(tenantId);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Map<String, Object> re_map = new HashMap<String, Object>();
        re_map.put("success", "保存成功！");
        re_map.put("statse", "1");
        try {
            Person person = this.personManager.getPerson(tenantId, authorId);
            Y9LoginPersonHolder.setPerson(person);
            OrgUnit bureau = this.personManager.getBureau(tenantId, authorId);

            Channel channel = null;
            if (channelName.equals("部门公告")) {
                channel = this.service.findByPath("deptNotice", 1);
            } else if (channelName.equals("区级公告")) {
                channel = this.service.findByPath("notice", 1);
            } else if (channelName.equals("廉政暨作风建设")) {
                channel = this.service.findByPath("integrity", 1);
            } else if (channelName.equals("政务安排")) {
                channel = this.service.findByPath("govplan", 1);
            } else if (channelName.equals("公告栏")) {
                channel = this.service.findByPath("gonggao", 1);
            } else {
                channel = this.service.getChnlByChnlName(channelName);
            }
            // The channel must be known before this lookup, and bean exists only after it, so the
            // private flag is set in a second pass over the same names.
            Article bean = this.articleService.getArticleByCustomId(channel.getId(), customID);

            ArticleExt ext = null;
            if (bean == null) {
                bean = new Article();
                ext = new ArticleExt();
            } else {

                ext = this.articleExtService.findByArticleId(bean.getId());
            }
            if (channelName.equals("部门公告")) {
                bean.setIsPrivate(Boolean.valueOf(true));
            } else if (channelName.equals("区级公告")) {
                bean.setIsPrivate(Boolean.valueOf(false));
            } else if (channelName.equals("廉政暨作风建设")) {
                bean.setIsPrivate(Boolean.valueOf(false));
            } else if (channelName.equals("政务安排")) {
                bean.setIsPrivate(Boolean.valueOf(true));
            } else if (channelName.equals("公告栏")) {
                bean.setIsPrivate(Boolean.valueOf(false));
            } else {
                bean.setIsPrivate(Boolean.valueOf(false));
            }
            bean.setBureauGUID(bureau.getId());
            bean.setTitle(title);
            bean.setTempDepartName(bureau.getName());
            bean.setBold(Boolean.valueOf(false));
            bean.setRecommend(Boolean.valueOf(false));
            bean.setTop(Boolean.valueOf(false));
            // Writing customID onto the article lets a later call with the same id find and update
            // it instead of creating another.
            bean.setCustomID(customID);
            if (StringUtils.isBlank(releaseDate)) {
                bean.setReleaseDate(new Date());
            } else {
                bean.setReleaseDate(simpleDateFormat.parse(releaseDate));
            }
            ext.setAuthor(authorName);
            ext.setLink(link);
            ext.setOrigin(origin);

            // The body text is a fresh empty ArticleTxt for new and existing articles alike.
            ArticleTxt txt = new ArticleTxt();
            txt.setTxt("");

            Site site = this.siteService.findById(1);
            List<Model> mode = this.modelService.list(false);
            // Unlike saveArticle, the creator passed is person.getId() rather than authorId, and
            // the status comes from the caller.
            this.articleService.save(bean, ext, txt, site, person.getId(), channel, mode.get(0).getId(), Integer.valueOf(Integer.parseInt(status)));
        } catch (Exception e) {
            e.printStackTrace();
            re_map.put("success", "保存失败！");
            re_map.put("statse", "0");
        }
        return re_map;
    }

}
