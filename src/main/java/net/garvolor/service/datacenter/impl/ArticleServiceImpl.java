package net.garvolor.service.datacenter.impl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.criteria.Predicate;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Lazy;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import net.garvolor.entity.cms.doccenter.Article;
import net.garvolor.entity.cms.doccenter.ArticleAttachment;
import net.garvolor.entity.cms.doccenter.ArticleExt;
import net.garvolor.entity.cms.doccenter.ArticlePicture;
import net.garvolor.entity.cms.doccenter.ArticleTag;
import net.garvolor.entity.cms.doccenter.ArticleTxt;
import net.garvolor.entity.cms.doccenter.Channel;
import net.garvolor.entity.cms.doccenter.Model;
import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.pojo.ArticleSearchModel;
import net.garvolor.repository.cms.ArticleRepository;
import net.garvolor.repository.cms.ChannelRepository;
import net.garvolor.repository.cms.ModelRepository;
import net.garvolor.service.datacenter.ArticleExtService;
import net.garvolor.service.datacenter.ArticleService;
import net.garvolor.service.datacenter.ArticleTagService;
import net.garvolor.service.datacenter.ArticleTxtService;
import net.garvolor.service.datacenter.DocStatisService;
import net.garvolor.util.cms.PageUtil;
import net.garvolor.y9.util.Y9BeanUtil;

/**
 * Articles: saving with their byline, text, pictures, attachments and videos; review (check, uncheck, recover),
 * recycle bin (cycle, reduct, emptyDoc); lists and pages by channel, site, bureau, tags and search words. Pages count
 * from 1. Where a caller in the tree gives a method's arguments another meaning than its parameter names in the
 * interface, the parameters here are named after the callers.
 */
@Service("articleService")
@Transactional(readOnly = true)
public class ArticleServiceImpl implements ArticleService {

    /** The usual order: top articles first, then the newest. */
    private static final Sort ORDER = Sort.by(Sort.Order.desc("top"), Sort.Order.desc("releaseDate"), Sort.Order.desc("id"));

    /**
     * Used for the bulk JPQL statements, which bypass both the repositories and the persistence
     * context.
     */
    @PersistenceContext
    private EntityManager em;

    private final ArticleRepository articleRepository;

    private final ChannelRepository channelRepository;

    private final ModelRepository modelRepository;

    private final ArticleExtService articleExtService;

    private final ArticleTxtService articleTxtService;

    private final DocStatisService docStatisService;

    private final ArticleTagService articleTagService;

    public ArticleServiceImpl(ArticleRepository articleRepository, ChannelRepository channelRepository,
        ModelRepository modelRepository, ArticleExtService articleExtService, ArticleTxtService articleTxtService,
        @Lazy DocStatisService docStatisService, ArticleTagService articleTagService) {
        this.articleRepository = articleRepository;
        this.channelRepository = channelRepository;
        this.modelRepository = modelRepository;
        this.articleExtService = articleExtService;
        this.articleTxtService = articleTxtService;
        this.docStatisService = docStatisService;
        this.articleTagService = articleTagService;
    }

    // ---------------------------------------------------------------- flags and review

    @Override
    @Transactional(readOnly = false)
    public Article auditArticleRecommend(Integer articleId, boolean recommend) {
        Article article = findById(articleId);
        article.setRecommend(recommend);
        return articleRepository.save(article);
    }

    @Override
    @Transactional(readOnly = false)
    public List<Article> auditArticleRecommend(Integer[] articleId, boolean recommend) {
        List<Article> list = new ArrayList<>();
        // Each id goes through the single-article method inside this one transaction, so a failure
        // on any id rolls them all back.
        for (Integer id : articleId) {
            list.add(auditArticleRecommend(id, recommend));
        }
        return list;
    }

    @Override
    @Transactional(readOnly = false)
    public Article auditArticleTop(Integer articleId, boolean top) {
        Article article = findById(articleId);
        article.setTop(top);
        return articleRepository.save(article);
    }

    @Override
    @Transactional(readOnly = false)
    public List<Article> auditArticleTop(Integer[] articleId, boolean top) {
        List<Article> list = new ArrayList<>();
        for (Integer id : articleId) {
            list.add(auditArticleTop(id, top));
        }
        return list;
    }

    /** Publishes the articles: they pass review by userId. */
    @Override
    @Transactional(readOnly = false)
    public Article[] check(Integer[] articleIds, String userId) {
        return setStatus(articleIds, Article.CHECKED, userId);
    }

    /**
     * Same effect as check.
     */
    @Override
    @Transactional(readOnly = false)
    public Article[] checked(Integer[] articleIds, String userId) {
        return setStatus(articleIds, Article.CHECKED, userId);
    }

    /** Sends the articles back: they fail review by userId. */
    @Override
    @Transactional(readOnly = false)
    public Article[] uncheck(Integer[] articleIds, String userId) {
        return setStatus(articleIds, Article.REJECT, userId);
    }

    /** Takes the articles back out of review into drafts. */
    @Override
    @Transactional(readOnly = false)
    public Article[] recover(Integer[] articleIds) {
        return setStatus(articleIds, Article.DRAFT, null);
    }

    /** Puts the article into the recycle bin, remembering its status. */
    @Override
    @Transactional(readOnly = false)
    public Article cycle(Integer articleId) {
        Article article = findById(articleId);
        // Only an article not yet in the bin records its status. Cycling it twice therefore keeps
        // the status from before the first cycle instead of storing RECYCLE.
        if (article.getStatus() == null || article.getStatus() != Article.RECYCLE) {
            article.setStatusBeforeRecycle(article.getStatus());
            article.setStatus(Article.RECYCLE);
        }
        return articleRepository.save(article);
    }

    @Override
    @Transactional(readOnly = false)
    public Article[] cycle(Integer[] articleIds) {
        // Ids are handled in array order, and the result lines up with them.
        return Arrays.stream(articleIds).map(this::cycle).toArray(Article[]::new);
    }

    /** Takes the article out of the recycle bin with the status it had. */
    @Override
    @Transactional(readOnly = false)
    public Article reduct(Integer articleId) {
        Article article = findById(articleId);
        if (article.getStatus() != null && article.getStatus() == Article.RECYCLE) {
            // With no status remembered, the article comes back as a draft. An article outside the
            // bin is saved unchanged.
            article.setStatus(article.getStatusBeforeRecycle() != null ? article.getStatusBeforeRecycle() : Article.DRAFT);
            article.setStatusBeforeRecycle(null);
        }
        return articleRepository.save(article);
    }

    @Override
    @Transactional(readOnly = false)
    public Article[] reduct(Integer[] articleIds) {
        return Arrays.stream(articleIds).map(this::reduct).toArray(Article[]::new);
    }

    /**
     * Each article is saved as it goes, all within the caller's transaction. A null userId leaves
     * checkUserId as it was; recover passes null, so it keeps the last checker.
     */
    private Article[] setStatus(Integer[] articleIds, byte status, String userId) {
        Article[] articles = new Article[articleIds.length];
        for (int i = 0; i < articleIds.length; i++) {
            articles[i] = findById(articleIds[i]);
            articles[i].setStatus(status);
            if (userId != null) {
                articles[i].setCheckUserId(userId);
            }
            articleRepository.save(articles[i]);
        }
        return articles;
    }

    // ---------------------------------------------------------------- counts

    /** Articles of the site outside the recycle bin; chanelEnable counts only those in shown channels. */
    @Override
    public long countAllArti(Integer siteId, boolean chanelEnable) {
        return articleRepository.count(where(siteId, null).and(notRecycled()).and(shownChannel(chanelEnable)));
    }

    @Override
    public long countByBureauId(String channelNumber, String bureauId) {
        // The channel number is matched as a prefix here, whereas channelNumber matches it
        // anywhere. A blank number adds no channel condition.
        return articleRepository.count(eq("bureauGUID", bureauId).and(notRecycled()).and(StringUtils.isBlank(channelNumber)
            ? null : (root, query, cb) -> cb.like(root.get("channel").get("number"), channelNumber + "%")));
    }

    @Override
    public long countByChannelId(Integer channelId) {
        return articleRepository.countByChannel_Id(channelId);
    }

    /** Articles of the site waiting for review, of the author userId when given. */
    @Override
    public long countByChecking(Integer siteId, String userId, boolean chanelEnable) {
        // A null userId adds no condition, because eq gives null for a null value.
        return articleRepository.count(where(siteId, null).and(eq("status", Article.CHECKING)).and(eq("userId", userId))
            .and(shownChannel(chanelEnable)));
    }

    /** Articles of the channel outside the recycle bin. */
    @Override
    public long countDocByChnlId(Integer channelId) {
        return articleRepository.count(where(null, channelId).and(notRecycled()));
    }

    /** Counts by status of the site's articles, and of those released today and yesterday. */
    @Override
    public List<Map<String, Object>> listArticleStatusCount(Integer siteId) {
        List<Map<String, Object>> list = new ArrayList<>();
        String[] names = {"草稿", "待审", "已发布", "退回", "回收站"};
        // names is indexed by the status value, so the statuses DRAFT to RECYCLE must be the
        // consecutive values 0 to 4, one name each. The list holds these five rows, then today and
        // yesterday.
        for (byte status = Article.DRAFT; status <= Article.RECYCLE; status++) {
            list.add(count(names[status], articleRepository.count(where(siteId, null).and(eq("status", status)))));
        }
        // Midnight today in the default time zone. "Today" counts releases from then on with no
        // upper bound. "Yesterday" runs from the midnight before up to, but not including, today's
        // midnight.
        Date today = dayStart(new Date(), 0);
        list.add(count("今天发布", articleRepository.count(where(siteId, null).and(checked()).and(released(today, null)))));
        list.add(count("昨天发布",
            articleRepository.count(where(siteId, null).and(checked()).and(released(dayStart(today, -1), today)))));
        return list;
    }

    private static Map<String, Object> count(String name, long count) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("name", name);
        map.put("count", count);
        return map;
    }

    // ---------------------------------------------------------------- deletion

    @Override
    @Transactional(readOnly = false)
    public Article deleteArticleByCustomId(Integer channelId, String customId) {
        // Only the first article with the custom id in the channel is deleted; the result is null
        // when there is none.
        Article article = getArticleByCustomId(channelId, customId);
        return article == null ? null : deleteById(article.getId());
    }

    /** Deletes the article with its byline, text, counts, tags, receivers, signs and comments. */
    @Override
    @Transactional(readOnly = false)
    public Article deleteById(Integer id) {
        Article article = findById(id);
        if (article == null) {
            return null;
        }
        // Rows that point at the article go first, children before parents. Comment extensions go
        // before their comments, and each comment's parent link is cleared before the comments go,
        // since comments can point at each other. ArticleExt, ArticleTxt and DocStatis rows share
        // the article's id.
        for (String jpql : new String[] {"delete from ArticleTag t where t.article.id = ?1",
            "delete from ArticleReceiver r where r.article.id = ?1", "delete from ArticleSign s where s.article.id = ?1",
            "delete from CommentExt e where e.comment.id in (select c.id from Comment c where c.doc.id = ?1)",
            "update Comment c set c.parent = null where c.doc.id = ?1", "delete from Comment c where c.doc.id = ?1",
            "delete from ArticleExt e where e.id = ?1", "delete from ArticleTxt t where t.id = ?1",
            "delete from DocStatis s where s.id = ?1"}) {
            em.createQuery(jpql).setParameter(1, id).executeUpdate();
        }
        // Bulk statements skip the persistence context. Flushing and then clearing it drops loaded
        // entities that still refer to the removed rows, so the delete below starts from a fresh
        // load. The returned article is detached from here on.
        em.flush();
        em.clear();
        articleRepository.deleteById(id);
        return article;
    }

    @Override
    @Transactional(readOnly = false)
    public Article[] deleteByIds(Integer[] ids) {
        return Arrays.stream(ids).map(this::deleteById).toArray(Article[]::new);
    }

    @Override
    @Transactional(readOnly = false)
    public void removeByIds(Integer[] ids) {
        deleteByIds(ids);
    }

    /** Deletes every article of the channel. */
    @Override
    @Transactional(readOnly = false)
    public void remove(Integer channelId) {
        // Recycled articles are included. Only ids are used from the loaded list, since each
        // delete clears the persistence context.
        articleRepository.findAll(where(null, channelId)).forEach(a -> deleteById(a.getId()));
    }

    /** Empties the recycle bin of the channel (its callers hand in a channel id) and gives how many articles went. */
    @Override
    @Transactional(readOnly = false)
    public int emptyDoc(Integer chnlId) {
        // Only articles in the bin are deleted. The returned count is the number found and
        // deleted.
        List<Article> list = articleRepository.findAll(where(null, chnlId).and(eq("status", Article.RECYCLE)));
        list.forEach(a -> deleteById(a.getId()));
        return list.size();
    }

    @Override
    @Transactional(readOnly = false)
    public void removeAttachment(Integer articleId, String path) {
        Article article = findById(articleId);
        // Every attachment with that path is removed.
        article.getAtts().removeIf(a -> StringUtils.equals(a.getPath(), path));
        articleRepository.save(article);
    }

    @Override
    @Transactional(readOnly = false)
    public void removePictures(Integer articleId, String path) {
        Article article = findById(articleId);
        article.getPics().removeIf(p -> StringUtils.equals(p.getImgPath(), path));
        // hasTitleImg follows whether any picture is left, whatever the pictures' thumb flags.
        article.setHasTitleImg(!article.getPics().isEmpty());
        articleRepository.save(article);
    }

    @Override
    @Transactional(readOnly = false)
    public void removeVideos(Integer articleId, String fileStoreId) {
        Article article = findById(articleId);
        article.getVideos().removeIf(v -> StringUtils.equals(v.getFileStoreId(), fileStoreId));
        articleRepository.save(article);
    }

    // ---------------------------------------------------------------- single articles

    @Override
    public Article findById(Integer id) {
        // A null id gives null without reaching the repository.
        return id == null ? null : articleRepository.findById(id).orElse(null);
    }

    @Override
    public Article getArticleByCustomId(Integer channelId, String customId) {
        return articleRepository.findTopByChannel_IdAndCustomID(channelId, customId);
    }

    /** The article if it belongs to the site. */
    @Override
    public Article getArticleById(Integer articleId, Integer siteId) {
        Article article = findById(articleId);
        // A null siteId never matches, so the result is then null.
        return article != null && article.getSite() != null && article.getSite().getId().equals(siteId) ? article : null;
    }

    /** The published article of the same channel released just after (side) or just before this one. */
    @Override
    public Article getArticleNextBySide(Integer articleId, Integer siteId, Integer userId, boolean side) {
        // The article is read only for its channel and release date. Ties in release date are
        // broken by id, so articles released at the same moment are still stepped through one by
        // one.
        Article article = findById(articleId);
        if (article == null || article.getChannel() == null) {
            return null;
        }
        Date date = article.getReleaseDate();
        Specification<Article> spec = where(siteId, article.getChannel().getId()).and(checked())
            .and((root, query, cb) -> side
                ? cb.or(cb.greaterThan(root.get("releaseDate"), date),
                    cb.and(cb.equal(root.get("releaseDate"), date), cb.greaterThan(root.get("id"), articleId)))
                : cb.or(cb.lessThan(root.get("releaseDate"), date),
                    cb.and(cb.equal(root.get("releaseDate"), date), cb.lessThan(root.get("id"), articleId))));
        // The sort is ascending for the next article and descending for the previous one, so the
        // first row is always the nearest.
        Sort sort = side ? Sort.by("releaseDate", "id") : Sort.by(Sort.Direction.DESC, "releaseDate", "id");
        List<Article> list = articleRepository.findAll(spec, PageRequest.of(0, 1, sort)).getContent();
        return list.isEmpty() ? null : list.get(0);
    }

    // ---------------------------------------------------------------- lists

    @Override
    public List<Article> listAllArticle() {
        return articleRepository.findAll(ORDER);
    }

    /** The years (yyyy, newest first) of the published articles of the channels whose tree number contains number. */
    @Override
    public List<String> getArticleYearByChannelNumber(String number) {
        // All matching articles are loaded and reduced in memory. Four-digit years sort correctly
        // as strings. Releases in several months of one year plus one in the next year give two
        // entries, the later year first.
        return articleRepository.findAll(channelNumber(number).and(checked())).stream()
            .filter(a -> a.getReleaseDate() != null).map(a -> new SimpleDateFormat("yyyy").format(a.getReleaseDate()))
            .distinct().sorted(Comparator.reverseOrder()).collect(Collectors.toList());
    }

    /**
     * Articles of the site in the channels whose tree number contains nodecode (only published ones when checked),
     * with the title and author words, released between the dates (yyyy-MM-dd).
     */
    @Override
    public Page<Article> getPageArticles(String title, String author, String releaseDateStart, String releaseDateEnd,
        Integer siteId, String nodecode, boolean checked, int pageNo, int pageSize) {
        // The end date is inclusive: an end of day d becomes releaseDate before midnight of d+1.
        // An equal start and end therefore select that whole day.
        Specification<Article> spec = where(siteId, null).and(channelNumber(nodecode)).and(like("title", title))
            .and(extLike("author", author)).and(released(parseOrNull(releaseDateStart), nextDay(releaseDateEnd)))
            .and(checked ? checked() : notRecycled());
        return articleRepository.findAll(spec, PageUtil.request(pageNo, pageSize, ORDER));
    }

    /**
     * A page of the articles of the site's channel with the path whose title contains the words (only published
     * ones when checked): rows, total, totalPages and currPage.
     */
    @Override
    public Map<String, Object> getPageDocList(String tenantId, String title, String path, Integer siteId,
        boolean checked, int pageSize, int pageNo) {
        Page<Article> page = articleRepository.findAll(channelPath(path).and(where(siteId, null))
            .and(like("title", title)).and(checked ? checked() : notRecycled()), PageUtil.request(pageNo, pageSize, ORDER));
        // currPage echoes pageNo as passed in, not the page number the repository used.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("rows", page.getContent());
        map.put("total", page.getTotalElements());
        map.put("totalPages", page.getTotalPages());
        map.put("currPage", pageNo);
        return map;
    }

    private static Specification<Article> channelNumber(String number) {
        return (root, query, cb) -> cb.like(root.get("channel").get("number"), "%" + number + "%");
    }

    /** Published articles of the channels with the path. */
    @Override
    public List<Article> listByChannelPath(String path) {
        return articleRepository.findAll(channelPath(path).and(checked()), ORDER);
    }

    @Override
    public List<Article> listByChnlId(Integer channelId) {
        return articleRepository.findAll(where(null, channelId).and(notRecycled()), ORDER);
    }

    /** Articles of the channel released on the day (yyyy-MM-dd). */
    @Override
    public List<Article> listByChnlIdAndReleaseDate(Integer channelId, String date) {
        // date is required here, and a badly formed one raises IllegalArgumentException. The
        // window runs from midnight of the day up to, but not including, midnight of the next day.
        Date day = dayStart(parse(date), 0);
        return articleRepository.findAll(where(null, channelId).and(notRecycled()).and(released(day, dayStart(day, 1))),
            ORDER);
    }

    /** Articles whose expiry date is not after the date. */
    @Override
    public List<Article> listByExpireDate(Date date) {
        // There is no status filter. Articles without an expiry date never match, because a
        // comparison with SQL NULL is not true.
        return articleRepository.findAll((root, query, cb) -> cb.lessThanOrEqualTo(root.get("expireDate"), date), ORDER);
    }

    @Override
    public List<Article> listByModelId(Integer modelId) {
        return articleRepository.findByModel_Id(modelId);
    }

    /**
     * Published articles for a tag: of the channels, of the models (or, with chooseExcludeModel, not of them), of the
     * types, released up to endDate; topLevel 1 only top ones, hasTitleImg 1 only with a title picture; the first
     * `first` of them are skipped.
     */
    @Override
    public List<Article> listTagByChannelIds(Integer[] channelIds, Integer siteId, Integer[] modelIds, Integer[] typeIds,
        String tagName, Boolean chooseExcludeModel, Date endDate, Integer orderBy, Integer topLevel, Integer first,
        Integer count) {
        // Everything matching is loaded, then cut in memory by skip.
        List<Article> list = articleRepository.findAll(
            tag(channelIds, siteId, modelIds, typeIds, chooseExcludeModel, endDate, topLevel), order(orderBy));
        return skip(list, first, count);
    }

    @Override
    public List<Article> listTagByModelIds(Integer[] modelIds, Integer[] typeIds, Integer siteId,
        Boolean chooseModelType, int orderBy, Integer first, Integer count) {
        List<Article> list = articleRepository.findAll(
            tag(null, siteId, modelIds, typeIds, chooseModelType, null, null), order(orderBy));
        return skip(list, first, count);
    }

    /** The count articles (all without a count) from the first (from 0). */
    private static List<Article> skip(List<Article> list, Integer first, Integer count) {
        // For 10 articles, first 3 and count 4 give indices 3 to 6; first 8 and count 5 give 8 and
        // 9; first 20 gives an empty list. The result is a view backed by list.
        int from = first == null || first <= 0 ? 0 : Math.min(first, list.size());
        return list.subList(from, count == null || count <= 0 ? list.size() : Math.min(from + count, list.size()));
    }

    // ---------------------------------------------------------------- moving

    /** Moves each article of the channel whose model is the one given (value) for a target channel (key) there. */
    @Override
    @Transactional(readOnly = false)
    public int moveDoc(Integer channelId, Map<String, String> targetChannelIds) {
        int count = 0;
        // Keys are target channel ids and values are model ids, both as strings. A blank key or an
        // unknown channel is skipped. A non-numeric key throws NumberFormatException, which rolls
        // back the moves already made.
        for (Map.Entry<String, String> target : targetChannelIds.entrySet()) {
            Channel channel = StringUtils.isBlank(target.getKey()) ? null
                : channelRepository.findById(Integer.valueOf(target.getKey())).orElse(null);
            if (channel == null) {
                continue;
            }
            // The source channel's articles are read again for every target.
            for (Article article : articleRepository.findAll(where(null, channelId))) {
                if (article.getModel() != null && String.valueOf(article.getModel().getId()).equals(target.getValue())) {
                    move(article, channel);
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    @Transactional(readOnly = false)
    public void moveDocs(Integer[] articleIds, Integer targetChannelId) {
        // A missing target channel fails before any article is moved.
        Channel channel = channelRepository.findById(targetChannelId).orElseThrow(() -> new IllegalArgumentException("栏目不存在"));
        for (Integer id : articleIds) {
            move(findById(id), channel);
        }
    }

    /** Puts the article and its tag rows in the channel. */
    private void move(Article article, Channel channel) {
        article.setChannel(channel);
        articleRepository.save(article);
        // Tag rows carry their own channel (see saveTags), so they are moved with a bulk update
        // that bypasses the persistence context.
        em.createQuery("update ArticleTag t set t.channel = ?1 where t.article.id = ?2").setParameter(1, channel)
            .setParameter(2, article.getId()).executeUpdate();
    }

    /** Gives the channel's articles whose model the channel no longer offers the first model it offers. */
    @Override
    @Transactional(readOnly = false)
    public void updateArticleModels(Integer channelId, Map<String, String> modelIds) {
        if (modelIds == null || modelIds.isEmpty()) {
            return;
        }
        // The first key in the map's iteration order gives the fallback model, so the caller's map
        // order decides it. An unknown id sets the model to null, and a non-numeric key throws
        // NumberFormatException.
        Model first = modelRepository.findById(Integer.valueOf(modelIds.keySet().iterator().next())).orElse(null);
        for (Article article : articleRepository.findAll(where(null, channelId))) {
            if (article.getModel() == null || !modelIds.containsKey(String.valueOf(article.getModel().getId()))) {
                article.setModel(first);
                articleRepository.save(article);
            }
        }
    }

    /** Counts a download of the attachment (name, path) of the article. */
    @Override
    @Transactional(readOnly = false)
    public void updateDownloadCount(Integer articleId, String name, String path) {
        Article article = findById(articleId);
        // Attachments match on path alone, and every one with that path is counted. The article's
        // total rises by one even when none matches. Null counts start from 0.
        for (ArticleAttachment att : article.getAtts()) {
            if (StringUtils.equals(att.getPath(), path)) {
                att.setCount((att.getCount() == null ? 0 : att.getCount()) + 1);
            }
        }
        article.setDownloadCount((article.getDownloadCount() == null ? 0 : article.getDownloadCount()) + 1);
        articleRepository.save(article);
    }

    // ---------------------------------------------------------------- pages

    /**
     * Back-office list: articles of the site and channel whose title, short title, origin and author contain the
     * words, released between the dates, of the types and models, top or recommended only when asked, of the
     * statuses (without statuses: all but the recycle bin), of the author userId when given; sorted by sortname or
     * the usual order.
     */
    @Override
    public Page<Article> pageArticle(String title, String shortTitle, String origin, String author,
        String releaseDateStart, String releaseDateEnd, Integer[] typeIds, Integer[] modelIds, boolean top,
        boolean recommend, Byte[] status, Integer siteId, String userId, Integer channelId, int hasTitleImg,
        String sortname, String sortorder, int pageNo, int pageSize) {
        // Each null part adds no condition. Given statuses replace the recycle-bin filter, so
        // RECYCLE can be asked for explicitly; without statuses, everything but the bin is shown.
        Specification<Article> spec = where(siteId, channelId).and(like("title", title)).and(like("shortTitle", shortTitle))
            .and(extLike("origin", origin)).and(extLike("author", author))
            .and(released(parseOrNull(releaseDateStart), nextDay(releaseDateEnd))).and(in("type", typeIds))
            .and(in("model", modelIds)).and(top ? eq("top", true) : null).and(recommend ? eq("recommend", true) : null)
            .and(status != null && status.length > 0 ? (root, query, cb) -> root.get("status").in((Object[])status)
                : notRecycled())
            .and(eq("userId", userId)).and(hasTitleImg == 1 ? eq("hasTitleImg", true) : null);
        Sort sort = StringUtils.isBlank(sortname) ? ORDER : PageUtil.sort(sortname, sortorder, "id");
        return articleRepository.findAll(spec, PageUtil.request(pageNo, pageSize, sort));
    }

    /**
     * Articles of the site (or of the sites listed in siteIds) with the title words or keyword, released from the
     * date, of the channels, models and types; hasTitleImg 1 only with a title picture; hasCheckPermission only
     * published ones; displayRecycle takes the recycle bin in.
     */
    @Override
    public Page<Article> pageArticle(Integer siteId, String title, Integer hasTitleImg, String releaseDateStart,
        Integer[] channelIds, Integer[] modelIds, boolean hasCheckPermission, boolean displayRecycle, Integer[] types,
        String siteIds, String keyword, int pageNo, int pageSize) {
        // A non-blank siteIds replaces siteId. " 3, ,5" gives sites 3 and 5, a non-numeric entry
        // throws NumberFormatException, and a list with no ids matches nothing. title and keyword
        // are separate conditions on the title, so both must occur in it.
        Specification<Article> spec = (StringUtils.isNotBlank(siteIds) ? in("site", ids(siteIds)) : where(siteId, null))
            .and(like("title", title)).and(like("title", keyword)).and(released(parseOrNull(releaseDateStart), null))
            .and(in("channel", channelIds)).and(in("model", modelIds)).and(in("type", types))
            .and(Integer.valueOf(1).equals(hasTitleImg) ? eq("hasTitleImg", true) : null)
            .and(hasCheckPermission ? checked() : null).and(displayRecycle ? null : notRecycled());
        return articleRepository.findAll(spec, PageUtil.request(pageNo, pageSize, ORDER));
    }

    /** Department notices: articles of the bureau in the site's channel with the title words, released between the dates. */
    @Override
    public Page<Article> pageByBureau(String title, String releaseDateStart, String releaseDateEnd, Integer siteId,
        Integer channelId, String bureauId, int pageNo, int pageSize) {
        Specification<Article> spec = where(siteId, channelId).and(like("title", title))
            .and(released(parseOrNull(releaseDateStart), nextDay(releaseDateEnd))).and(eq("bureauGUID", bureauId))
            .and(notRecycled());
        return articleRepository.findAll(spec, PageUtil.request(pageNo, pageSize, ORDER));
    }

    /** Published articles of the bureau in the site's channel, by title words when given; hasChoose is no filter. */
    @Override
    public Page<Article> pageByBureauId(String title, String bureauId, Integer siteId, Integer channelId,
        Integer hasChoose, int pageNo, int pageSize) {
        Specification<Article> spec = where(siteId, channelId).and(eq("bureauGUID", bureauId)).and(checked())
            .and(like("title", title));
        return articleRepository.findAll(spec, PageUtil.request(pageNo, pageSize, ORDER));
    }

    @Override
    public Page<Article> pageByChannelPath(String channelPath, int pageNo, int pageSize) {
        return articleRepository.findAll(channelPath(channelPath).and(checked()), PageUtil.request(pageNo, pageSize, ORDER));
    }

    /** Published articles of the channel; of the given title colour when given, with a title picture when a size is given. */
    @Override
    public Page<Article> pageByChnlIdAndTiltleAndStyle(Integer channelId, Integer titleLen, String style,
        String titleColor, Integer imgWidth, Integer imgHeight, int pageNo, int pageSize) {
        Specification<Article> spec = where(null, channelId).and(checked())
            .and(StringUtils.isBlank(style) ? null : eq("style", style))
            .and(StringUtils.isBlank(titleColor) ? null : eq("titleColor", titleColor))
            .and(imgWidth != null || imgHeight != null ? eq("hasTitleImg", true) : null);
        return articleRepository.findAll(spec, PageUtil.request(pageNo, pageSize, ORDER));
    }

    @Override
    public Page<Article> pageByIds(Integer[] ids, int pageNo, int pageSize) {
        // Null ids become an empty array, which matches no article, so the page is empty rather
        // than holding all articles.
        return articleRepository.findAll(in("id", ids == null ? new Integer[0] : ids), PageUtil.request(pageNo, pageSize, ORDER));
    }

    /** Published articles of the site's channel released between the dates (yyyy-MM-dd, blank for open). */
    @Override
    public Page<Article> pageByReleaseDateAndChecked(String dateStart, String dateEnd, Integer siteId, Integer channelId,
        int pageNo, int pageSize) {
        Specification<Article> spec = where(siteId, channelId).and(checked())
            .and(released(parseOrNull(dateStart), nextDay(dateEnd)));
        return articleRepository.findAll(spec, PageUtil.request(pageNo, pageSize, ORDER));
    }

    @Override
    public Page<Article> pageBySearchModel(ArticleSearchModel searchModel, boolean displayRecycle, Integer channelId,
        Integer modelId, int pageNo, int pageSize) {
        Specification<Article> spec = where(null, channelId).and(like("title", searchModel.getTitle()))
            .and(extLike("author", searchModel.getAuthor())).and(extLike("origin", searchModel.getOrigin()))
            .and(released(parseOrNull(searchModel.getReleaseDateStart()), nextDay(searchModel.getReleaseDateEnd())))
            .and(eq("status", searchModel.getStatus())).and(eq("top", searchModel.getTop()))
            .and(eq("recommend", searchModel.getRecommend()))
            .and(modelId == null ? null : (root, query, cb) -> cb.equal(root.get("model").get("id"), modelId))
            .and(displayRecycle ? null : notRecycled());
        return articleRepository.findAll(spec, PageUtil.request(pageNo, pageSize, ORDER));
    }

    /** Published articles of the site's channel by release date; sort "asc" oldest first, else newest first. */
    @Override
    public Page<Article> pageOrderByDate(String orderBy, String sort, Integer siteId, Integer channelId, int pageNo,
        int pageSize) {
        Sort.Direction direction = "asc".equalsIgnoreCase(sort) ? Sort.Direction.ASC : Sort.Direction.DESC;
        return articleRepository.findAll(where(siteId, channelId).and(checked()),
            PageUtil.request(pageNo, pageSize, Sort.by(direction, "releaseDate", "id")));
    }

    /** Published articles of the site's channel by short title; sort "desc" backwards, else forwards. */
    @Override
    public Page<Article> pageOrderByShortTitle(String orderBy, String sort, Integer siteId, Integer channelId,
        int pageNo, int pageSize) {
        Sort.Direction direction = "desc".equalsIgnoreCase(sort) ? Sort.Direction.DESC : Sort.Direction.ASC;
        return articleRepository.findAll(where(siteId, channelId).and(checked()),
            PageUtil.request(pageNo, pageSize, Sort.by(direction, "shortTitle", "id")));
    }

    /** Published articles of the type (typeId, or typeIds) whose title contains the words; attachmentFlag 1 only with attachments. */
    @Override
    public Page<Article> pageSearchArticle(Integer typeId, String queryTitle, Integer typeIds, Integer orderBy,
        Integer attachmentFlag, int pageNo, int pageSize) {
        // typeId takes precedence over typeIds.
        Integer type = typeId != null ? typeId : typeIds;
        Specification<Article> spec = Specification.where(checked()).and(like("title", queryTitle))
            .and(type == null ? null : (root, query, cb) -> cb.equal(root.get("type").get("id"), type))
            .and(Integer.valueOf(1).equals(attachmentFlag) ? (root, query, cb) -> cb.isNotEmpty(root.get("atts")) : null);
        return articleRepository.findAll(spec, PageUtil.request(pageNo, pageSize, order(orderBy)));
    }

    /** Published articles of the site's channel with the path whose title contains the words. */
    @Override
    public Page<Article> pageSearchByChnlPath(String queryTitle, String channelPath, Integer siteId, Integer orderBy,
        Integer status, Integer pageNo, Integer pageSize) {
        // A given status replaces the published filter. byteValue keeps the low eight bits, so 258
        // becomes 2.
        Specification<Article> spec = channelPath(channelPath).and(where(siteId, null)).and(like("title", queryTitle))
            .and(status == null ? checked() : eq("status", status.byteValue()));
        return articleRepository.findAll(spec, PageUtil.request(pageNo, pageSize, order(orderBy)));
    }

    /** The same articles as listTagByChannelIds, page by page (from 1). */
    @Override
    public Page<Article> pageTagByChannelIds(Integer[] channelIds, Integer siteId, Integer[] modelIds, Integer[] typeIds,
        String tagName, Boolean chooseExcludeModel, Date endDate, Integer orderBy, Integer topLevel, Integer page,
        Integer rows) {
        return articleRepository.findAll(
            tag(channelIds, siteId, modelIds, typeIds, chooseExcludeModel, endDate, topLevel),
            PageUtil.request(page, rows, order(orderBy)));
    }

    @Override
    public Page<Article> pageTagByModelIds(Integer[] modelIds, Integer[] typeIds, Integer siteId,
        Boolean chooseModelType, int orderBy, int page, int rows) {
        return articleRepository.findAll(tag(null, siteId, modelIds, typeIds, chooseModelType, null, null),
            PageUtil.request(page, rows, order(orderBy)));
    }

    @Override
    public Page<Article> searchArticle(Integer channelId, String title, Integer siteId, int pageNo, int pageSize) {
        return articleRepository.findAll(where(siteId, channelId).and(checked()).and(like("title", title)),
            PageUtil.request(pageNo, pageSize, ORDER));
    }

    // ---------------------------------------------------------------- saving

    /** Saves an article with its byline and text: a new one (no id) gets its counts, a stored one is updated. */
    @Override
    @Transactional(readOnly = false)
    public Article save(Article bean, ArticleExt ext, ArticleTxt txt) {
        // An id that is not stored takes the new-article path below, where the id is cleared and
        // the row is inserted.
        if (bean.getId() != null && articleRepository.existsById(bean.getId())) {
            bean.init();
            Article article = articleRepository.save(bean);
            // Without ext, the byline and tags stay as they are; without txt, the text does.
            if (ext != null) {
                // A stored byline read before still points at the article as read; it is the saved one now.
                ext.setArticle(article);
                saveTags(article, articleExtService.update(ext, article));
            }
            if (txt != null) {
                articleTxtService.update(txt, article);
            }
            return article;
        }
        bean.setId(null);
        // A new article keeps lists of its own, also when they come from another article (a copy).
        bean.setAtts(bean.getAtts() != null ? new ArrayList<>(bean.getAtts()) : new ArrayList<>());
        bean.setPics(bean.getPics() != null ? new ArrayList<>(bean.getPics()) : new ArrayList<>());
        bean.setVideos(bean.getVideos() != null ? new ArrayList<>(bean.getVideos()) : new ArrayList<>());
        bean.init();
        // The article is saved first, because its byline, text and counts are stored under its id
        // (deleteById removes them by that id). A missing byline or text is created empty, so
        // every new article has both rows.
        Article article = articleRepository.save(bean);
        saveTags(article, articleExtService.save(ext != null ? ext : new ArticleExt(), article));
        articleTxtService.save(txt != null ? txt : new ArticleTxt(), article);
        docStatisService.save(article);
        return article;
    }

    /** Keeps one tag row (article, channel, name) per comma-separated part of the byline's tagStr. */
    private void saveTags(Article article, ArticleExt ext) {
        // All tag rows of the article are replaced. split drops empty parts and blank ones are
        // skipped, and a null tagStr removes all tags. Example: " x, ,y" gives x and y; a repeated
        // name gives one row each time.
        em.createQuery("delete from ArticleTag t where t.article.id = ?1").setParameter(1, article.getId()).executeUpdate();
        for (String name : StringUtils.split(StringUtils.defaultString(ext.getTagStr()), ',')) {
            if (StringUtils.isNotBlank(name)) {
                ArticleTag tag = new ArticleTag();
                tag.setArticle(article);
                tag.setChannel(article.getChannel());
                tag.setTagName(name.trim());
                tag.setCreateTime(new Date());
                articleTagService.save(tag);
            }
        }
    }

    /** Saves a new article (a copy) with the attachments (paths, names) and pictures (paths, descriptions, title-picture flags, styles). */
    @Override
    @Transactional(readOnly = false)
    public Article save(Article bean, ArticleExt ext, ArticleTxt txt, List<String> attPaths, List<String> attNames,
        List<String> imgPaths, List<String> imgDescs, List<Boolean> thumbs, List<String> imgStyles) {
        // The lists must not be null; empty lists give no attachments or pictures. The id and
        // counts are cleared, so the article is always saved as new.
        String[] none = new String[0];
        bean.setAtts(attachments(attPaths.toArray(none), attNames.toArray(none), null));
        bean.setPics(pictures(imgPaths.toArray(none), imgDescs.toArray(none), thumbs.toArray(new Boolean[0]), imgStyles.toArray(none)));
        bean.setVideos(new ArrayList<>());
        bean.setDocStatis(null);
        bean.setId(null);
        return save(bean, ext, txt);
    }

    /**
     * Saves an article of the site in the channel, by userId, with the model and status (e.g. 2 published): a new
     * one, or a stored one (the callers' save by custom id) updated.
     */
    @Override
    @Transactional(readOnly = false)
    public Article save(Article bean, ArticleExt ext, ArticleTxt txt, Site site, String userId, Channel channel,
        Integer modelId, Integer status) {
        bean.setSite(site);
        bean.setChannel(channel);
        // An unknown modelId leaves the article without a model. A null status keeps the bean's
        // own status.
        bean.setModel(modelId == null ? null : modelRepository.findById(modelId).orElse(null));
        bean.setUserId(userId);
        if (status != null) {
            bean.setStatus(status.byteValue());
        }
        return save(bean, ext, txt);
    }

    /**
     * Saves a new article of the site in the channel with the model, by userId, with its attachments (paths and
     * names), pictures (paths, descriptions, title-picture flags, styles) and videos (paths, file ids, names).
     */
    @Override
    @Transactional(readOnly = false)
    public Article save(Article bean, ArticleExt ext, ArticleTxt txt, Site site, String userId, String[] attPaths,
        String[] attNames, String[] imgPaths, String[] imgDescs, Boolean[] thumbs, String[] imgStyles,
        Integer channelId, Integer modelId, String[] videoPaths, String[] videoFileStoreIds, String[] videoNames) {
        bean.setAtts(attachments(attPaths, attNames, null));
        bean.setPics(pictures(imgPaths, imgDescs, thumbs, imgStyles));
        bean.setVideos(attachments(videoPaths, videoNames, videoFileStoreIds));
        // An unknown channelId saves the article without a channel. Videos are built like
        // attachments, with their file ids.
        Channel channel = channelId == null ? null : channelRepository.findById(channelId).orElse(null);
        return save(bean, ext, txt, site, userId, channel, modelId, null);
    }

    /** Updates an article and moves it to the channel; titleImg, when given, becomes its title picture. */
    @Override
    @Transactional(readOnly = false)
    public Article update(Article bean, ArticleExt ext, ArticleTxt txt, Integer channelId, String titleImg) {
        Article article = merge(bean, channelId);
        // A titleImg already among the pictures is left as it is, with its flag unchanged.
        if (StringUtils.isNotBlank(titleImg)
            && article.getPics().stream().noneMatch(p -> titleImg.equals(p.getImgPath()))) {
            article.addToPictures(titleImg, null, true, null);
        }
        return save(article, ext, txt);
    }

    /**
     * Updates an article with its attachments, pictures and videos (all given anew), moves it to the channel, and
     * publishes it when check is set; the values of the model's own fields (tpls), when given, replace its
     * stored ones; userId is not needed for this.
     */
    @Override
    @Transactional(readOnly = false)
    public Article update(Article bean, ArticleExt ext, ArticleTxt txt, String[] attPaths, String[] attNames,
        String[] imgPaths, String[] imgDescs, Boolean[] thumbs, String[] imgStyles, Map<String, String> tpls,
        Integer channelId, String userId, boolean check, String[] videoPaths, String[] videoFileStoreIds,
        String[] videoNames) {
        Article article = merge(bean, channelId);
        // The entity's own lists are emptied and refilled rather than replaced.
        article.getAtts().clear();
        article.getAtts().addAll(attachments(attPaths, attNames, null));
        article.getPics().clear();
        article.getPics().addAll(pictures(imgPaths, imgDescs, thumbs, imgStyles));
        article.getVideos().clear();
        article.getVideos().addAll(attachments(videoPaths, videoNames, videoFileStoreIds));
        // check only sets the status to published; false leaves the status as it is.
        if (check) {
            article.setStatus(Article.CHECKED);
        }
        if (tpls != null) {
            article.setAttr(tpls);
        }
        return save(article, ext, txt);
    }

    private Article merge(Article bean, Integer channelId) {
        // Fails with IllegalArgumentException when no stored article has the id.
        Article article = articleRepository.findById(bean.getId()).orElseThrow(() -> new IllegalArgumentException("文档不存在"));
        // bean's values reach the stored article through a copy whose lists and linked rows are
        // cleared; bean itself is not changed.
        Article values = new Article();
        Y9BeanUtil.copyProperties(bean, values);
        values.setAtts(null);
        values.setPics(null);
        values.setVideos(null);
        values.setArticleExt(null);
        values.setArticleTxt(null);
        values.setDocStatis(null);
        Y9BeanUtil.copyProperties(values, article);
        // An unknown channelId keeps the article's current channel.
        if (channelId != null) {
            channelRepository.findById(channelId).ifPresent(article::setChannel);
        }
        return article;
    }

    private static List<ArticleAttachment> attachments(String[] paths, String[] names, String[] fileStoreIds) {
        List<ArticleAttachment> list = new ArrayList<>();
        // One entry per path. Shorter name or file-id arrays give null for the missing entries;
        // for example, 3 paths and 2 names leave the third name null.
        for (int i = 0; paths != null && i < paths.length; i++) {
            ArticleAttachment att = new ArticleAttachment();
            att.setPath(paths[i]);
            att.setName(names != null && i < names.length ? names[i] : null);
            att.setFileStoreId(fileStoreIds != null && i < fileStoreIds.length ? fileStoreIds[i] : null);
            list.add(att);
        }
        return list;
    }

    private static List<ArticlePicture> pictures(String[] paths, String[] descs, Boolean[] thumbs, String[] styles) {
        List<ArticlePicture> list = new ArrayList<>();
        for (int i = 0; paths != null && i < paths.length; i++) {
            ArticlePicture pic = new ArticlePicture();
            pic.setImgPath(paths[i]);
            pic.setDescription(descs != null && i < descs.length ? descs[i] : null);
            // A missing or null flag counts as not a title picture.
            pic.setThumb(thumbs != null && i < thumbs.length && Boolean.TRUE.equals(thumbs[i]));
            pic.setStyle(styles != null && i < styles.length ? styles[i] : null);
            list.add(pic);
        }
        return list;
    }

    // ---------------------------------------------------------------- query parts

    private static Specification<Article> where(Integer siteId, Integer channelId) {
        return (root, query, cb) -> {
            List<Predicate> list = new ArrayList<>();
            if (siteId != null) {
                list.add(cb.equal(root.get("site").get("id"), siteId));
            }
            if (channelId != null) {
                list.add(cb.equal(root.get("channel").get("id"), channelId));
            }
            // With neither id the conjunction is empty, which is true, so every article matches.
            return cb.and(list.toArray(new Predicate[0]));
        };
    }

    /**
     * The query helpers return null for an absent value, and and(null) adds no condition, so each
     * filter is optional.
     */
    private static Specification<Article> eq(String property, Object value) {
        return value == null ? null : (root, query, cb) -> cb.equal(root.get(property), value);
    }

    private static Specification<Article> like(String property, String words) {
        // Words are trimmed and matched anywhere in the value.
        return StringUtils.isBlank(words) ? null
            : (root, query, cb) -> cb.like(root.get(property), "%" + words.trim() + "%");
    }

    private static Specification<Article> extLike(String property, String words) {
        // This is an inner join on articleExt, so when the filter is used, articles without a
        // byline row do not match.
        return StringUtils.isBlank(words) ? null
            : (root, query, cb) -> cb.like(root.join("articleExt").get(property), "%" + words.trim() + "%");
    }

    /** Of the related entities (or the ids themselves, for "id") with the ids; none given is no filter. */
    private static Specification<Article> in(String property, Integer[] ids) {
        if (ids == null) {
            return null;
        }
        // A null array means no filter. An empty one matches no article, since a disjunction of
        // nothing is false.
        return (root, query, cb) -> ids.length == 0 ? cb.disjunction()
            : ("id".equals(property) ? root.get("id") : root.get(property).get("id")).in((Object[])ids);
    }

    private static Specification<Article> checked() {
        return eq("status", Article.CHECKED);
    }

    private static Specification<Article> notRecycled() {
        // Articles with a null status do not match either, because SQL treats a comparison with
        // NULL as not true.
        return (root, query, cb) -> cb.notEqual(root.get("status"), Article.RECYCLE);
    }

    private static Specification<Article> shownChannel(boolean only) {
        return only ? (root, query, cb) -> cb.isTrue(root.get("channel").get("show")) : null;
    }

    private static Specification<Article> channelPath(String path) {
        return (root, query, cb) -> cb.equal(root.get("channel").get("path"), path);
    }

    private static Specification<Article> released(Date from, Date before) {
        // from is inclusive and before is exclusive.
        return (root, query, cb) -> {
            List<Predicate> list = new ArrayList<>();
            if (from != null) {
                list.add(cb.greaterThanOrEqualTo(root.get("releaseDate"), from));
            }
            if (before != null) {
                list.add(cb.lessThan(root.get("releaseDate"), before));
            }
            return cb.and(list.toArray(new Predicate[0]));
        };
    }

    private static Specification<Article> tag(Integer[] channelIds, Integer siteId, Integer[] modelIds,
        Integer[] typeIds, Boolean excludeModels, Date endDate, Integer topLevel) {
        Specification<Article> models = in("model", modelIds);
        // Exclusion applies only when model ids are given. An empty array, which matches nothing,
        // then matches every article.
        if (models != null && Boolean.TRUE.equals(excludeModels)) {
            models = Specification.not(models);
        }
        // endDate is inclusive, unlike the before bound of released.
        return where(siteId, null).and(checked()).and(in("channel", channelIds)).and(models).and(in("type", typeIds))
            .and(endDate == null ? null : (root, query, cb) -> cb.lessThanOrEqualTo(root.get("releaseDate"), endDate))
            .and(Integer.valueOf(1).equals(topLevel) ? eq("top", true) : null);
    }

    /** 2 oldest first, 3 by priority, 4 by title, else top first and newest first. */
    private static Sort order(Integer orderBy) {
        if (orderBy == null) {
            return ORDER;
        }
        switch (orderBy) {
            case 2:
                return Sort.by("releaseDate", "id");
            case 3:
                return Sort.by(Sort.Order.desc("priority"), Sort.Order.desc("releaseDate"));
            case 4:
                return Sort.by("title", "id");
            default:
                return ORDER;
        }
    }

    private static Integer[] ids(String ids) {
        // Blank parts are dropped after trimming; for example, "3, ,5" gives 3 and 5.
        return Arrays.stream(ids.split(",")).map(String::trim).filter(s -> !s.isEmpty()).map(Integer::valueOf)
            .toArray(Integer[]::new);
    }

    private static Date parse(String date) {
        try {
            // A new formatter is made on each call, as SimpleDateFormat is not thread-safe. It is
            // lenient, so out-of-range fields roll over, and text after the date is ignored.
            return new SimpleDateFormat("yyyy-MM-dd").parse(date.trim());
        } catch (ParseException e) {
            throw new IllegalArgumentException("日期格式应为 yyyy-MM-dd: " + date);
        }
    }

    private static Date parseOrNull(String date) {
        return StringUtils.isBlank(date) ? null : parse(date);
    }

    private static Date nextDay(String date) {
        return StringUtils.isBlank(date) ? null : dayStart(parse(date), 1);
    }

    private static Date dayStart(Date date, int plusDays) {
        // Uses the default time zone. Fields are zeroed before days are added, and Calendar
        // carries over month and year ends: minus one day from the first of a month gives midnight
        // of the previous month's last day.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, plusDays);
        return c.getTime();
    }
}
