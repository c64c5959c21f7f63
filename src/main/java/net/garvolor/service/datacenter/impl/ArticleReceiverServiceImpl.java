/*
 * Saves and looks up the receivers of articles through ArticleReceiverRepository. Lookups go by
 * article id, by an array of receiver guids, or by the pair of article and guid.
 */
package net.garvolor.service.datacenter.impl;

import java.util.List;

import net.garvolor.entity.cms.doccenter.ArticleReceiver;
import net.garvolor.repository.cms.ArticleReceiverRepository;
import net.garvolor.repository.cms.spec.ArticleReceiverSpecification;
import net.garvolor.service.datacenter.ArticleReceiverService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("articleReceiverService")
@Transactional(readOnly = true)
public class ArticleReceiverServiceImpl implements ArticleReceiverService {
    @Autowired
    private ArticleReceiverRepository articleReceiverRepository;

    /**
     * Spring Data save inserts or updates depending on the entity's state.
     */
    @Override
    @Transactional(readOnly = false)
    public void save(ArticleReceiver articleReceiver) {
        articleReceiverRepository.save(articleReceiver);
    }

    @Override
    public List<ArticleReceiver> listByArticleId(Integer id) {
        return articleReceiverRepository.findByArticleId(id);
    }

    @Override
    public List<ArticleReceiver> listByReceiverGuid(String[] receiverGuid) {
        // The whole guid array is handed to the repository in a single call.
        return articleReceiverRepository.getListByReceiverGuids(receiverGuid);
    }

    @Override
    public ArticleReceiver getArticleReceiverByArticleIdAndReceiverGuid(Integer articleId, String receiverGuid) {
        ArticleReceiverSpecification specification = new ArticleReceiverSpecification(articleId, receiverGuid);
        // A page of size one fetches at most a single row. No sort is set, so when several rows
        // match, the database decides which one comes back.
        PageRequest pageRequest = PageRequest.of(0, 1);
        Page<ArticleReceiver> articleReceiverPage = articleReceiverRepository.findAll(specification, pageRequest);
        if (!articleReceiverPage.getContent().isEmpty()) {
            return articleReceiverPage.getContent().get(0);
        }
        // Null means no receiver matches both the article and the guid.
        return null;
    }
}
