/*
 * Stores the extension record of an article and keeps the link set on both sides. On update it
 * either copies new values onto the article's stored record or inserts a new one.
 */
package net.garvolor.service.datacenter.impl;

import net.garvolor.entity.cms.doccenter.Article;
import net.garvolor.entity.cms.doccenter.ArticleExt;
import net.garvolor.repository.cms.ArticleExtRepository;
import net.garvolor.service.datacenter.ArticleExtService;
import net.garvolor.y9.util.Y9BeanUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("articleExtService")
@Transactional(readOnly = true)
public class ArticleExtServiceImpl implements ArticleExtService {

    @Autowired
    private ArticleExtRepository articleExtRepository;

    @Override
    @Transactional(readOnly = false)
    public ArticleExt save(ArticleExt ext, Article article) {
        // Both directions are linked before init and the save, so the stored extension carries its
        // article.
        article.setArticleExt(ext);
        ext.setArticle(article);
        ext.init();

        articleExtRepository.save(ext);
        article.setArticleExt(ext);

        return ext;
    }

    @Override
    @Transactional(readOnly = false)
    public ArticleExt update(ArticleExt bean, Article article) {
        // init runs on the incoming bean before any copy, so its prepared values are the ones that
        // reach the stored entity.
        bean.init();
        ArticleExt ext = articleExtRepository.findByArticleId(article.getId());
        if (ext != null) {
            // When a row exists, the fields are copied onto the stored entity, which stays the
            // article's, and that entity is saved. Otherwise the incoming bean is saved as new for the article.
            Y9BeanUtil.copyProperties(bean, ext);
            ext.setArticle(article);
            bean = articleExtRepository.save(ext);
            return bean;
        }
        // No extension is stored for this article yet, so the bean goes through save, which links
        // it and inserts it.
        return save(bean, article);
    }

    @Override
    public ArticleExt findByArticleId(Integer articleId) {
        return articleExtRepository.findByArticleId(articleId);
    }
}
