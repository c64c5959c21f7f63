/*
 * Stores an article's text and links it to the article. On update it replaces only the text of the
 * stored row, or saves a new row when none exists.
 */
package net.garvolor.service.datacenter.impl;

import net.garvolor.entity.cms.doccenter.Article;
import net.garvolor.entity.cms.doccenter.ArticleTxt;
import net.garvolor.repository.cms.ArticleTxtRepository;
import net.garvolor.service.datacenter.ArticleTxtService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("articleTxtService")
@Transactional(readOnly = true)
public class ArticleTxtServiceImpl implements ArticleTxtService {
    @Autowired
    private ArticleTxtRepository articleTxtRepository;

    @Override
    @Transactional(readOnly = false)
    public ArticleTxt save(ArticleTxt txt, Article article) {
        txt.setArticle(article);
        txt.init();

        // The article is given its text only after the save, so it refers to the saved entity.
        articleTxtRepository.save(txt);

        article.setArticleTxt(txt);
        return txt;
    }

    @Override
    @Transactional(readOnly = false)
    public ArticleTxt update(ArticleTxt txt, Article article) {
        // The stored text is looked up by the article's id, not by an id of its own.
        ArticleTxt entity = articleTxtRepository.findById(article.getId()).orElse(null);
        if (entity == null) {
            entity = save(txt, article);
            return entity;
        }
        // The incoming text replaces the stored one, and blankToNull is applied to the returned
        // entity.
        entity.setTxt(txt.getTxt());
        entity = articleTxtRepository.save(entity);
        entity.blankToNull();
        return entity;
    }
}
