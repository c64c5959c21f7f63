/*
 * Records that a user signed an article, and pages, finds, updates and deletes those sign records
 * through ArticleSignRepository. The signed article itself is loaded through ArticleService.
 */
package net.garvolor.service.datacenter.impl;

import java.util.Date;

import net.garvolor.entity.cms.doccenter.Article;
import net.garvolor.entity.cms.doccenter.ArticleSign;
import net.garvolor.repository.cms.ArticleSignRepository;
import net.garvolor.service.datacenter.ArticleService;
import net.garvolor.service.datacenter.ArticleSignService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("articleSignService")
@Transactional(readOnly = true)
public class ArticleSignServiceImpl implements ArticleSignService {

    @Autowired
    private ArticleService articleService;

    @Autowired
    private ArticleSignRepository articleSignRepository;

    @Override
    public Page<ArticleSign> getPage(int pageNo, int pageSize) {
        // pageNo goes straight to PageRequest, so it counts from 0: pageNo 0 with pageSize 20
        // gives records 1 to 20.
        PageRequest pageRequest = PageRequest.of(pageNo, pageSize);
        return articleSignRepository.findAll(pageRequest);
    }

    @Override
    public ArticleSign findById(Integer id) {
        // Gives null instead of an empty Optional when no record has the id.
        return articleSignRepository.findById(id).orElse(null);
    }

    @Override
    @Transactional(readOnly = false)
    public ArticleSign save(Integer articleId, String userId) {
        ArticleSign sign = new ArticleSign();
        // The article is looked up by id and linked as loaded. The sign time is always the moment
        // of saving.
        Article article = articleService.findById(articleId);
        sign.setArticle(article);
        sign.setUserId(userId);
        sign.setSignTime(new Date());
        return articleSignRepository.save(sign);
    }

    @Override
    @Transactional(readOnly = false)
    public ArticleSign update(ArticleSign bean) {
        // Saves the bean exactly as given, with no merge onto the stored record.
        return articleSignRepository.save(bean);
    }

    @Override
    @Transactional(readOnly = false)
    public ArticleSign deleteById(Integer id) {
        ArticleSign bean = articleSignRepository.findById(id).orElse(null);
        articleSignRepository.delete(bean);
        return bean;
    }

    @Override
    @Transactional(readOnly = false)
    public ArticleSign[] deleteByIds(Integer[] ids) {
        // The returned array matches ids position by position.
        ArticleSign[] beans = new ArticleSign[ids.length];
        for (int i = 0, len = ids.length; i < len; i++) {
            beans[i] = deleteById(ids[i]);
        }
        return beans;
    }
}
