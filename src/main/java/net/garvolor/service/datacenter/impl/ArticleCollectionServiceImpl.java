/*
 * Lists, saves and deletes a user's article collections through ArticleCollectionRepository, and
 * stamps the collection time on every save.
 */
package net.garvolor.service.datacenter.impl;

import java.util.Date;
import java.util.List;

import net.garvolor.entity.cms.doccenter.ArticleCollection;
import net.garvolor.repository.cms.ArticleCollectionRepository;
import net.garvolor.service.datacenter.ArticleCollectionService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("articleCollectionService")
@Transactional(readOnly = true)
public class ArticleCollectionServiceImpl implements ArticleCollectionService {

    @Autowired
    private ArticleCollectionRepository articleCollectionRepository;

    @Override
    public List<ArticleCollection> listCollectionByUserId(String userId) {
        return articleCollectionRepository.findByUserId(userId);
    }

    @Override
    @Transactional(readOnly = false)
    public ArticleCollection save(ArticleCollection bean) {
        // The time is overwritten with the current moment, so any value the caller set is lost.
        bean.setCollectionTime(new Date());
        return articleCollectionRepository.save(bean);
    }

    @Transactional(readOnly = false)
    public ArticleCollection deleteById(Integer id) {
        // The entity is loaded first so that the deleted collection can be handed back to the
        // caller.
        ArticleCollection articleCollection = articleCollectionRepository.findById(id).orElse(null);
        articleCollectionRepository.delete(articleCollection);
        return articleCollection;
    }

    @Override
    @Transactional(readOnly = false)
    public ArticleCollection[] deleteByIds(String[] ids) {
        // Each id is parsed with Integer.valueOf. A non-numeric id throws NumberFormatException, a
        // RuntimeException, which rolls back the deletes already made in this transaction. The
        // returned array keeps the order of ids: ids {"4","9"} give {collection 4, collection 9}.
        ArticleCollection[] beans = new ArticleCollection[ids.length];
        for (int i = 0, len = ids.length; i < len; i++) {
            beans[i] = deleteById(Integer.valueOf(ids[i]));
        }
        return beans;
    }
}
