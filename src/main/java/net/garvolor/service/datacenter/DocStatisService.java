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
     * @param siteId
     * @param chnlId
     * @return
     */
    DocStatis update(Integer siteId, Integer chnlId);

    /**
     * days is an Integer count of days, and the result is an Integer total.
     */
    Integer viewsCount(Integer days);

    /**
     * 更新文档评论统计（添加，审核）
     *
     * @param siteId
     * @param chnlId
     * @param addOrChecked
     * @param isCheck
     * @return
     */
    DocStatis updateCommentCount(Integer siteId, Integer chnlId, boolean addOrChecked, boolean isCheck);
}
