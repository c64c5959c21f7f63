/*
 * Declares the article calls that the CMS offers over HTTP: reads are GET mappings and changes are
 * POST mappings, and each call takes the tenant id as its first argument. Single answers come
 * wrapped in Y9Result, and lists of articles come in Y9Page, except listByChnlPath, which answers
 * a plain list.
 */
package net.garvolor.api.cms;

import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;

import net.garvolor.model.cms.CmsArticle;
import net.garvolor.pojo.Y9Page;
import net.garvolor.pojo.Y9Result;

/** The CMS's article API for other systems; the implementation maps it under its own base path. */
public interface ArticleApi {

    /**
     * Like the other POST calls here, it answers a Boolean inside a Y9Result.
     */
    @PostMapping("/changeStatus")
    Y9Result<Boolean> changeStatus(String tenantId, String userId, Integer docId, Integer status);

    @PostMapping("/deleteArticleByCustomId")
    Y9Result<Boolean> deleteArticleByCustomId(String tenantId, String channelName, String customId);

    /**
     * Answers the text of the article with the given docId as a plain String, and it is also given
     * the user.
     */
    @GetMapping("/getDocText")
    Y9Result<String> getDocText(String tenantId, String userId, Integer docId);

    /**
     * The date arrives as a String named releasDate, so the implementation decides how to parse
     * it. The answer is an Integer count.
     */
    @GetMapping("/getNewCountByCustomId")
    Y9Result<Integer> getNewCountByCustomId(String tenantId, String customId, String releasDate);

    @GetMapping("/listByChnlPath")
    Y9Result<List<CmsArticle>> listByChnlPath(String tenantId, String path);

    /**
     * The paged calls take page and rows and answer a Y9Page. This one and
     * pageVerifiedArticleByChnlId select by a numeric channel id, and the others select by a
     * channel path or a site id.
     */
    @GetMapping("/pageArticleByChnlIdOrderByDate")
    Y9Page<CmsArticle> pageArticleByChnlIdOrderByDate(String tenantId, Integer chnlId, Integer page, Integer rows);

    @GetMapping("/pageDocList")
    Y9Page<CmsArticle> pageDocList(String tenantId, String personId, String path, Integer type, Integer page,
        Integer rows);

    @GetMapping("/pageDocListBySiteId")
    Y9Page<CmsArticle> pageDocListBySiteId(String tenantId, String personId, Integer siteId, String path,
        Integer type, Integer page, Integer rows);

    @GetMapping("/pageDocListForTag")
    Y9Page<CmsArticle> pageDocListForTag(String tenantId, String chnlPath, Integer callLevel, Integer orderBy,
        Integer page, Integer rows);

    @GetMapping("/pageSearchList")
    Y9Page<CmsArticle> pageSearchList(String tenantId, String chnlPath, String title, Integer callLevel,
        Integer page, Integer rows);

    @GetMapping("/pageVerifiedArticleByChnlId")
    Y9Page<CmsArticle> pageVerifiedArticleByChnlId(String tenantId, Integer chnlId, Integer page, Integer rows);

    /**
     * Every value, including the release date, is taken as a String.
     */
    @PostMapping("/saveArticle")
    Y9Result<Boolean> saveArticle(String tenantId, String authorName, String authorId, String origin, String title,
        String link, String channelName, String releaseDate);

    /**
     * Takes the same values as saveArticle plus status and customId, both as Strings.
     */
    @PostMapping("/saveArticleByCustomId")
    Y9Result<Boolean> saveArticleByCustomId(String tenantId, String authorName, String authorId, String origin,
        String title, String link, String channelName, String releaseDate, String status, String customId);
}
