/*
 * Saves or updates an article's text record, always passed together with its Article.
 */
package net.garvolor.service.datacenter;

import net.garvolor.entity.cms.doccenter.Article;
import net.garvolor.entity.cms.doccenter.ArticleTxt;

public interface ArticleTxtService {
    ArticleTxt save(ArticleTxt txt, Article a);

    ArticleTxt update(ArticleTxt txt, Article a);
}
