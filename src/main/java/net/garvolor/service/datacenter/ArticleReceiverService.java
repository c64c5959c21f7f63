/*
 * Declares article receiver operations: find one by article id and receiver guid, list by article
 * or by several guids, and save.
 */
package net.garvolor.service.datacenter;

import java.util.List;

import net.garvolor.entity.cms.doccenter.ArticleReceiver;

public interface ArticleReceiverService {
    ArticleReceiver getArticleReceiverByArticleIdAndReceiverGuid(Integer articleId, String receiverGuid);

    List<ArticleReceiver> listByArticleId(Integer articleId);

    List<ArticleReceiver> listByReceiverGuid(String[] userGuids);

    void save(ArticleReceiver bean);
}
