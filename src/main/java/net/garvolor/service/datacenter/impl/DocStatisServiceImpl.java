/*
 * Keeps an article's statistics record and creates it on demand. viewsCount and updateCommentCount
 * look the record up by the article's id. When it is missing, they create one through
 * save(Article), which links both sides and runs init before storing. Views can be read and set,
 * and comment counts moved up or down.
 */
package net.garvolor.service.datacenter.impl;

import net.garvolor.entity.cms.doccenter.Article;
import net.garvolor.entity.cms.doccenter.DocStatis;
import net.garvolor.repository.cms.DocStatisRepository;
import net.garvolor.service.datacenter.ArticleService;
import net.garvolor.service.datacenter.DocStatisService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("docStatisService")
@Transactional(readOnly = true)
public class DocStatisServiceImpl implements DocStatisService {

    @Autowired
    private ArticleService articleService;

    @Autowired
    private DocStatisRepository docStatisRepository;

    @Override
    @Transactional(readOnly = false)
    public DocStatis save(Article article) {
        // Creates a fresh record. The two-argument save does the same with a record the caller
        // supplies.
        DocStatis statis = new DocStatis();
        statis.setDoc(article);
        statis.init();
        docStatisRepository.save(statis);
        // The article is pointed at the record after the save, so it refers to the stored
        // instance.
        article.setDocStatis(statis);
        return statis;
    }

    @Override
    @Transactional(readOnly = false)
    public DocStatis save(Article article, DocStatis statis) {
        statis.setDoc(article);
        statis.init();
        docStatisRepository.save(statis);
        article.setDocStatis(statis);
        return statis;
    }

    @Override
    @Transactional(readOnly = false)
    public DocStatis update(Integer statisId, Integer viewsCount) {
        // Only viewsCount is changed; the other counts keep their stored values.
        DocStatis entity = docStatisRepository.findById(statisId).orElse(null);
        entity.setViewsCount(viewsCount);
        docStatisRepository.save(entity);
        return entity;
    }

    @Override
    public DocStatis findById(Integer id) {
        return docStatisRepository.findById(id).orElse(null);
    }

    @Override
    @Transactional(readOnly = false)
    public Integer viewsCount(Integer docId) {
        // The record is found by docId itself, the same id used to load the article.
        DocStatis statis = docStatisRepository.findById(docId).orElse(null);
        if (statis == null) {
            // 不存在，则新建一个DocStatis并保存
            Article doc = articleService.findById(docId);
            if (doc == null) {
                // No article has this id, so no record is made and null is returned.
                return null;
            }
            statis = save(doc);
        }
        return statis.getViewsCount();
    }


    /**
     * Counts a comment of the article docId in or out (addOrChecked) of its statistics, and of its checked
     * comments when isCheck; siteId is not needed, as statistics are kept by article.
     */
    @Override
    @Transactional(readOnly = false)
    public DocStatis updateCommentCount(Integer siteId, Integer docId, boolean addOrChecked, boolean isCheck) {
        DocStatis statis = docStatisRepository.findById(docId).orElse(null);
        if (statis == null) {
            statis = save(articleService.findById(docId));
        }
        // step is +1 or -1, and each count is floored at 0. A count of 4 with addOrChecked true
        // becomes 5, and a count of 0 with addOrChecked false stays 0.
        int step = addOrChecked ? 1 : -1;
        statis.setCommentsCount(Math.max(statis.getCommentsCount() + step, 0));
        if (isCheck) {
            statis.setCommentsCheckedCount(Math.max(statis.getCommentsCheckedCount() + step, 0));
        }
        return docStatisRepository.save(statis);
    }
}
