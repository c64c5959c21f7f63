package net.garvolor.service.datacenter;

import java.util.Date;
import java.util.List;
import java.util.Map;

import net.garvolor.entity.cms.doccenter.Article;
import net.garvolor.entity.cms.doccenter.ArticleExt;
import net.garvolor.entity.cms.doccenter.ArticleTxt;
import net.garvolor.entity.cms.doccenter.Channel;
import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.pojo.ArticleSearchModel;

import org.springframework.data.domain.Page;

/**
 * Article storage, review, recycling and paging; many actions come both as a single-id form and as
 * an array form.
 */
public interface ArticleService {
    Article auditArticleRecommend(Integer articleId, boolean recommend);

    /**
     * The array form returns a List, whereas check, cycle and reduct return arrays for their batch
     * forms.
     */
    List<Article> auditArticleRecommend(Integer[] articleId, boolean recommend);

    Article auditArticleTop(Integer articleId, boolean recommend);

    List<Article> auditArticleTop(Integer[] articleId, boolean recommend);

    /**
     * check, checked and uncheck take the acting user id as a String; getArticleNextBySide takes
     * an Integer user id.
     */
    Article[] check(Integer[] articleIds, String userId);

    Article[] checked(Integer[] articleIds, String userId);

    long countAllArti(Integer siteId, boolean chanelEnable);

    long countByBureauId(String tenantId, String bSId);

    long countByChannelId(Integer channelId);

    long countByChecking(Integer siteId, String userId, boolean chanelEnable);

    long countDocByChnlId(Integer channelId);

    Article cycle(Integer articleId);

    Article[] cycle(Integer[] articleIds);

    /**
     * customId is looked up inside a channel, so both channelId and customId must be given.
     */
    Article deleteArticleByCustomId(Integer channelId, String customId);

    Article deleteById(Integer id);

    Article[] deleteByIds(Integer[] ids);

    /**
     * 清空回收站
     *
     * @param siteId
     * @return
     */
    int emptyDoc(Integer siteId);

    Article findById(Integer id);

    /**
     * 根据自定义id获取文章
     *
     * @param channelId
     * @return
     */
    Article getArticleByCustomId(Integer channelId, String customId);

    Article getArticleById(Integer siteId, Integer articleId);

    Article getArticleNextBySide(Integer articleId, Integer siteId, Integer userId, boolean side);

    List<Article> listAllArticle();

    /**
     * 获取文章状态统计，如昨天发布，今天发布...
     *
     * @return
     */
    List<Map<String, Object>> listArticleStatusCount(Integer siteId);

    /**
     * 根据栏目路径获取文章
     *
     * @param path
     * @return
     */
    List<Article> listByChannelPath(String path);

    List<Article> listByChnlId(Integer channelId);

    /**
     * The date is passed as a String, so callers must use the format the implementation parses.
     */
    List<Article> listByChnlIdAndReleaseDate(Integer channelId, String date);

    /**
     * 根据截止日期获取文章
     *
     * @param date
     * @return
     */
    List<Article> listByExpireDate(Date date);

    List<Article> listByModelId(Integer modelId);

    /**
     * Takes the same eleven filters as pageTagByChannelIds; keep both signatures in step when
     * adding a filter.
     */
    List<Article> listTagByChannelIds(Integer[] channelIds, Integer siteId, Integer[] modelIds, Integer[] typeIds,
                                      String tagName, Boolean chooseExcludeModel, Date endDate, Integer topLevel, Integer first, Integer orderBy,
                                      Integer hasTitleImg);

    /**
     * first and orderBy are Integer objects here but primitive ints in pageTagByModelIds, so only
     * this form accepts null for them.
     */
    List<Article> listTagByModelIds(Integer[] modelIds, Integer[] typeIds, Integer siteId, Boolean chooseModelType,
                                    int topLevel, Integer first, Integer orderBy);

    /**
     * 移动文档
     *
     * @param articleId
     * @param targetChannelIds
     * @return
     */
    int moveDoc(Integer articleId, Map<String, String> targetChannelIds);

    /**
     * 移动文档
     *
     * @param articleIds
     * @param targetChannelId
     */
    void moveDocs(Integer[] articleIds, Integer targetChannelId);

    /**
     * siteIds is one String, while channelIds, modelIds and types are arrays.
     */
    Page<Article> pageArticle(Integer siteId, String title, Integer hasTitleImg, String releaseDateStart,
                              Integer[] channelIds, Integer[] modelIds, boolean hasCheckPermission, boolean displayRecycle, Integer[] types,
                              String siteIds, String keyword, int pageNo, int pageSize);

    /**
     * Nineteen positional parameters with adjacent Strings and booleans; a swapped argument still
     * compiles, so check the order at each call. No pageSize is passed.
     */
    Page<Article> pageArticle(String nodecode, String channelPath, String title, String releaseDateStart,
                              String keyword, String regionCode, Integer[] includeChannelids, Integer[] channelIds, boolean status,
                              boolean workflowStatus, Byte[] duretions, Integer priorityFrom, String siteIds, Integer typeIds, int pageNo,
                              String excludeChannelids, String bureauId, int siteId, int hasTitleImg);

    /**
     * pageNo and siteId arrive as Strings, unlike the other paging methods, which take ints.
     */
    Page<Article> pageByBureau(String bureauId, String siteId, String pageNo, Integer pageSize, Integer sort,
                               String keyword, int hasTitleImg, int excludeStrType);

    /**
     * @param tenantId
     * @param bSId
     * @param channelId
     * @param channelModelTypes
     * @param pageNo
     * @param pageSize
     * @param hasChoose         0 未选择，1已选择
     * @return
     */
    Page<Article> pageByBureauId(String tenantId, String bSId, Integer channelId, Integer channelModelTypes,
                                 Integer hasChoose, int pageNo, int pageSize);

    /**
     * 根据频道路径获取文章（分页）
     *
     * @param channelPath
     * @param pageSize
     * @param pageNo
     * @return
     */
    Page<Article> pageByChannelPath(String channelPath, int pageNo, int pageSize);

    Page<Article> pageByChnlIdAndTiltleAndStyle(Integer channelId, Integer titleLen, String stype2, String titleColor,
                                                Integer imgWidth, Integer imgHeight, int pageNo, int pageSize);

    /**
     * 根据id获取文章
     *
     * @param ids
     * @param pageNo
     * @param pageSize
     * @return
     */
    Page<Article> pageByIds(Integer[] ids, int pageNo, int pageSize);

    /**
     * @param dateStart
     * @param dateEnd
     * @param channelId
     * @param isChecked
     * @param pageNo
     * @param pageSize
     * @return
     */
    Page<Article> pageByReleaseDateAndChecked(String dateStart, String dateEnd, Integer channelId, Integer isChecked,
                                              int pageNo, int pageSize);

    /**
     * modelIds is a single Integer here, not an array as in the other paging methods.
     */
    Page<Article> pageBySearchModel(ArticleSearchModel searchModel, boolean displayRecycle, Integer channelId,
                                    Integer modelIds, int pageNo, int pageSize);

    /**
     * orderBy and sort are free strings, so callers must pass values the implementation
     * recognises.
     */
    Page<Article> pageOrderByDate(String orderBy, String sort, Integer siteId, Integer channelId, int pageNo,
                                  int pageSize);

    Page<Article> pageOrderByShortTitle(String orderBy, String sort, Integer siteId, Integer channelId, int pageNo,
                                        int pageSize);

    /**
     * 根据关键字查询文章（分页）
     *
     * @param typeId
     * @param queryTitle
     * @param pageNo
     * @param pageSize
     * @return
     */
    Page<Article> pageSearchArticle(Integer typeId, String queryTitle, Integer typeIds, Integer orderBy,
                                    Integer attachmentFlag, int pageNo, int pageSize);

    /**
     * Takes cacheSize and pageSize as Integers and has no pageNo parameter.
     */
    Page<Article> pageSearchByChnlPath(String channelPath, String queryTitle, Integer typeIds, Integer orderBy,
                                       Integer attachmentFlag, Integer cacheSize, Integer pageSize);

    /**
     * 查询文章
     *
     * @param channelIds
     * @param siteId
     * @param modelIds
     * @param typeIds
     * @param tagName
     * @param chooseExcludeModel
     * @param endDate
     * @param topLevel
     * @param first
     * @param orderBy
     * @param hasTitleImg
     * @return
     */
    Page<Article> pageTagByChannelIds(Integer[] channelIds, Integer siteId, Integer[] modelIds, Integer[] typeIds,
                                      String tagName, Boolean chooseExcludeModel, Date endDate, Integer topLevel, Integer first, Integer orderBy,
                                      Integer hasTitleImg);

    /**
     * 查询文章
     *
     * @param modelIds
     * @param typeIds
     * @param siteId
     * @param chooseModelType
     * @param topLevel
     * @param first
     * @param orderBy
     * @return
     */
    Page<Article> pageTagByModelIds(Integer[] modelIds, Integer[] typeIds, Integer siteId, Boolean chooseModelType,
                                    int topLevel, int first, int orderBy);

    /**
     * 恢复文章
     *
     * @param articleIds
     * @return
     */
    Article[] recover(Integer[] articleIds);

    /**
     * 还原文章
     *
     * @param articleId
     * @return
     */
    Article reduct(Integer articleId);

    /**
     * 还原文章
     *
     * @param articleIds
     * @return
     */
    Article[] reduct(Integer[] articleIds);

    /**
     * Keyed by one channelId, whereas removeByIds takes an array of ids.
     */
    void remove(Integer channelId);

    /**
     * Attachments, pictures and videos are each removed per article by a formKey.
     */
    void removeAttachment(Integer articleId, String formKey);

    void removeByIds(Integer[] ids);

    void removePictures(Integer articleId, String formKey);

    void removeVideos(Integer articleId, String formKey);

    /**
     * The shortest save overload takes only the article and its ext and txt records.
     */
    Article save(Article bean, ArticleExt ext, ArticleTxt txt);

    /** Saves a new article (a copy) with the attachments (paths, names) and pictures given as lists. */
    Article save(Article bean, ArticleExt ext, ArticleTxt txt, List<String> attPaths, List<String> attNames,
                 List<String> imgPaths, List<String> imgDescs, List<Boolean> thumbs, List<String> imgStyles);

    Article save(Article bean, ArticleExt ext, ArticleTxt txt, Site site, String tagIds, Channel channel,
                 Integer priority, Integer isCheck);

    Article save(Article bean, ArticleExt ext, ArticleTxt txt, Site site, String tagIds, String[] formKeys,
                 String[] imageTitles, String[] imageDescriptions, String[] videoKeyIds, Boolean[] titleImgs,
                 String[] playerTimes, Integer channelIds, Integer moduleId, String[] attachmentKeys,
                 String[] attachmentDownTimes, String[] attachmentTitles);

    /** Published articles of the site's channel whose title contains the words, page by page (from 1). */
    Page<Article> searchArticle(Integer channelId, String title, Integer siteId, int pageNo, int pageSize);

    Article[] uncheck(Integer[] articleIds, String userId);

    /**
     * typeIds is a String here, while channelIds is a single Integer.
     */
    Article update(Article bean, ArticleExt ext, ArticleTxt txt, Integer channelIds, String typeIds);

    /**
     * priority is a primitive boolean, so every caller must supply it.
     */
    Article update(Article bean, ArticleExt ext, ArticleTxt txt, String[] picOld, String[] picOrgType,
                   String[] picPriority, String[] videoKeyOld, Boolean[] titleImgOld, String[] playTimeOld, Map<String, String> attr,
                   Integer channelIds, String typeIds, boolean priority, String[] attachmentKeyDel, String[] attachmentDownTimeDel,
                   String[] attachmentTitleDel);

    /**
     * modelIds arrives as a String-to-String map, in the same form as moveDoc's targetChannelIds.
     */
    void updateArticleModels(Integer id, Map<String, String> modelIds);

    void updateDownloadCount(Integer articleId, String minPrice, String typeIds);

    /** The years (yyyy, newest first) of the published articles of the channels whose tree number contains number. */
    List<String> getArticleYearByChannelNumber(String number);

    /** Articles of the site in the channels whose tree number contains nodecode, by title, author and release dates. */
    Page<Article> getPageArticles(String title, String author, String releaseDateStart, String releaseDateEnd,
                                  Integer siteId, String nodecode, boolean checked, int pageNo, int pageSize);

    /** A page (rows, total, totalPages, currPage) of the site's channel with the path, by title words. */
    Map<String, Object> getPageDocList(String tenantId, String title, String path, Integer siteId, boolean checked,
                                       int pageSize, int pageNo);
}
