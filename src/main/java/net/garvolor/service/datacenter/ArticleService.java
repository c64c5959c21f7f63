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

    Article auditArticleTop(Integer articleId, boolean top);

    List<Article> auditArticleTop(Integer[] articleId, boolean top);

    /**
     * check, checked and uncheck take the acting user id as a String; getArticleNextBySide takes
     * an Integer user id.
     */
    Article[] check(Integer[] articleIds, String userId);

    Article[] checked(Integer[] articleIds, String userId);

    long countAllArti(Integer siteId, boolean chanelEnable);

    long countByBureauId(String channelNumber, String bureauId);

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
     * @param chnlId
     * @return
     */
    int emptyDoc(Integer chnlId);

    Article findById(Integer id);

    /**
     * 根据自定义id获取文章
     *
     * @param channelId
     * @return
     */
    Article getArticleByCustomId(Integer channelId, String customId);

    Article getArticleById(Integer articleId, Integer siteId);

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
                                      String tagName, Boolean chooseExcludeModel, Date endDate, Integer orderBy, Integer topLevel, Integer first,
                                      Integer count);

    /**
     * first and count are Integer objects here, while page and rows are primitive ints in
     * pageTagByModelIds, so only this form accepts null for them.
     */
    List<Article> listTagByModelIds(Integer[] modelIds, Integer[] typeIds, Integer siteId, Boolean chooseModelType,
                                    int orderBy, Integer first, Integer count);

    /**
     * 移动文档
     *
     * @param channelId
     * @param targetChannelIds
     * @return
     */
    int moveDoc(Integer channelId, Map<String, String> targetChannelIds);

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
     * compiles, so check the order at each call.
     */
    Page<Article> pageArticle(String title, String shortTitle, String origin, String author,
                              String releaseDateStart, String releaseDateEnd, Integer[] typeIds, Integer[] modelIds, boolean top,
                              boolean recommend, Byte[] status, Integer siteId, String userId, Integer channelId, int hasTitleImg,
                              String sortname, String sortorder, int pageNo, int pageSize);

    Page<Article> pageByBureau(String title, String releaseDateStart, String releaseDateEnd, Integer siteId, Integer channelId,
                               String bureauId, int pageNo, int pageSize);

    /**
     * @param title
     * @param bureauId
     * @param siteId
     * @param channelId
     * @param pageNo
     * @param pageSize
     * @param hasChoose         0 未选择，1已选择
     * @return
     */
    Page<Article> pageByBureauId(String title, String bureauId, Integer siteId, Integer channelId,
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

    Page<Article> pageByChnlIdAndTiltleAndStyle(Integer channelId, Integer titleLen, String style, String titleColor,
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
     * @param siteId
     * @param channelId
     * @param pageNo
     * @param pageSize
     * @return
     */
    Page<Article> pageByReleaseDateAndChecked(String dateStart, String dateEnd, Integer siteId, Integer channelId,
                                              int pageNo, int pageSize);

    /**
     * modelId is a single Integer here, not an array as in the other paging methods.
     */
    Page<Article> pageBySearchModel(ArticleSearchModel searchModel, boolean displayRecycle, Integer channelId,
                                    Integer modelId, int pageNo, int pageSize);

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
     * Takes pageNo and pageSize as Integers, unlike the other paging methods, which take ints.
     */
    Page<Article> pageSearchByChnlPath(String queryTitle, String channelPath, Integer siteId, Integer orderBy,
                                       Integer status, Integer pageNo, Integer pageSize);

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
     * @param orderBy
     * @param topLevel
     * @param page
     * @param rows
     * @return
     */
    Page<Article> pageTagByChannelIds(Integer[] channelIds, Integer siteId, Integer[] modelIds, Integer[] typeIds,
                                      String tagName, Boolean chooseExcludeModel, Date endDate, Integer orderBy, Integer topLevel, Integer page,
                                      Integer rows);

    /**
     * 查询文章
     *
     * @param modelIds
     * @param typeIds
     * @param siteId
     * @param chooseModelType
     * @param orderBy
     * @param page
     * @param rows
     * @return
     */
    Page<Article> pageTagByModelIds(Integer[] modelIds, Integer[] typeIds, Integer siteId, Boolean chooseModelType,
                                    int orderBy, int page, int rows);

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
     * Attachments and pictures are each removed per article by their path, videos by their file-store id.
     */
    void removeAttachment(Integer articleId, String path);

    void removeByIds(Integer[] ids);

    void removePictures(Integer articleId, String path);

    void removeVideos(Integer articleId, String fileStoreId);

    /**
     * The shortest save overload takes only the article and its ext and txt records.
     */
    Article save(Article bean, ArticleExt ext, ArticleTxt txt);

    /** Saves a new article (a copy) with the attachments (paths, names) and pictures given as lists. */
    Article save(Article bean, ArticleExt ext, ArticleTxt txt, List<String> attPaths, List<String> attNames,
                 List<String> imgPaths, List<String> imgDescs, List<Boolean> thumbs, List<String> imgStyles);

    Article save(Article bean, ArticleExt ext, ArticleTxt txt, Site site, String userId, Channel channel,
                 Integer modelId, Integer status);

    Article save(Article bean, ArticleExt ext, ArticleTxt txt, Site site, String userId, String[] attPaths,
                 String[] attNames, String[] imgPaths, String[] imgDescs, Boolean[] thumbs,
                 String[] imgStyles, Integer channelId, Integer modelId, String[] videoPaths,
                 String[] videoFileStoreIds, String[] videoNames);

    /** Published articles of the site's channel whose title contains the words, page by page (from 1). */
    Page<Article> searchArticle(Integer channelId, String title, Integer siteId, int pageNo, int pageSize);

    Article[] uncheck(Integer[] articleIds, String userId);

    /**
     * titleImg is a String here, while channelId is a single Integer.
     */
    Article update(Article bean, ArticleExt ext, ArticleTxt txt, Integer channelId, String titleImg);

    /**
     * check is a primitive boolean, so every caller must supply it.
     */
    Article update(Article bean, ArticleExt ext, ArticleTxt txt, String[] attPaths, String[] attNames,
                   String[] imgPaths, String[] imgDescs, Boolean[] thumbs, String[] imgStyles, Map<String, String> tpls,
                   Integer channelId, String userId, boolean check, String[] videoPaths, String[] videoFileStoreIds,
                   String[] videoNames);

    /**
     * modelIds arrives as a String-to-String map, in the same form as moveDoc's targetChannelIds.
     */
    void updateArticleModels(Integer channelId, Map<String, String> modelIds);

    void updateDownloadCount(Integer articleId, String name, String path);

    /** The years (yyyy, newest first) of the published articles of the channels whose tree number contains number. */
    List<String> getArticleYearByChannelNumber(String number);

    /** Articles of the site in the channels whose tree number contains nodecode, by title, author and release dates. */
    Page<Article> getPageArticles(String title, String author, String releaseDateStart, String releaseDateEnd,
                                  Integer siteId, String nodecode, boolean checked, int pageNo, int pageSize);

    /** A page (rows, total, totalPages, currPage) of the site's channel with the path, by title words. */
    Map<String, Object> getPageDocList(String tenantId, String title, String path, Integer siteId, boolean checked,
                                       int pageSize, int pageNo);
}
