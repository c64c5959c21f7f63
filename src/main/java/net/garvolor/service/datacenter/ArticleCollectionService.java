/*
 * Declares article collection operations: delete several by string ids, list one user's
 * collections, and save one.
 */
package net.garvolor.service.datacenter;

import java.util.List;

import net.garvolor.entity.cms.doccenter.ArticleCollection;

public interface ArticleCollectionService {
    ArticleCollection[] deleteByIds(String[] ids);

    List<ArticleCollection> listCollectionByUserId(String userId);

    ArticleCollection save(ArticleCollection bean);
}
