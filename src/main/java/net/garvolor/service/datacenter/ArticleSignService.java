/*
 * Declares article sign-up operations: create a record from an article id and a user id, then
 * find, update, delete or page the records.
 */
package net.garvolor.service.datacenter;

import net.garvolor.entity.cms.doccenter.ArticleSign;

import org.springframework.data.domain.Page;

public interface ArticleSignService {
    ArticleSign deleteById(Integer id);

    ArticleSign[] deleteByIds(Integer[] ids);

    ArticleSign findById(Integer id);

    /**
     * pageNo and pageSize are plain ints, and no filter is passed.
     */
    Page<ArticleSign> getPage(int pageNo, int pageSize);

    /**
     * 报名
     *
     * @param articleId
     * @param userId
     * @return
     */
    ArticleSign save(Integer articleId, String userId);

    ArticleSign update(ArticleSign articleSign);

}
