package net.garvolor.service.datacenter;

import net.garvolor.entity.cms.doccenter.Article;
import net.garvolor.entity.cms.doccenter.DocStatis;

public interface DocStatisService {
    DocStatis findById(Integer articleId);

    DocStatis save(Article a);

    /**
     * The second form also takes an existing DocStatis; the first takes only the article.
     */
    DocStatis save(Article a, DocStatis docCenterStatistics);

    /**
     * 更新文档中心数据统计(已审,待审,删除)
     *
     * @param statisId
     * @param viewsCount
     * @return
     */
    DocStatis update(Integer statisId, Integer viewsCount);

    /**
     * docId names the article, and the result is its view count.
     */
    Integer viewsCount(Integer docId);

    /**
     * 更新文档评论统计（添加，审核）
     *
     * @param siteId
     * @param docId
     * @param addOrChecked
     * @param isCheck
     * @return
     */
    DocStatis updateCommentCount(Integer siteId, Integer docId, boolean addOrChecked, boolean isCheck);
}
