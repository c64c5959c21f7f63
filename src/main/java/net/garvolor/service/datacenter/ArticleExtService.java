/*
 * Looks up an article's extension by article id, and saves or updates it together with its
 * Article.
 */
package net.garvolor.service.datacenter;

import net.garvolor.entity.cms.doccenter.Article;
import net.garvolor.entity.cms.doccenter.ArticleExt;

public interface ArticleExtService {
    ArticleExt findByArticleId(Integer id);

    ArticleExt save(ArticleExt ext, Article article);

    ArticleExt update(ArticleExt bean, Article a);
}
