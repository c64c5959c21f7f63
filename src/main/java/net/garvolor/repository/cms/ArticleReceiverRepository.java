/*
 * Spring Data JPA repository for ArticleReceiver keyed by Integer, with Specification queries.
 */
package net.garvolor.repository.cms;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

import net.garvolor.entity.cms.doccenter.ArticleReceiver;

@Repository
public interface ArticleReceiverRepository extends JpaRepository<ArticleReceiver, Integer>, JpaSpecificationExecutor<ArticleReceiver> {

    List<ArticleReceiver> findByArticleId(Integer articleId);

    /**
     * JPQL expands the array's elements into the IN list, so this returns the rows for any of the
     * given guids.
     */
    @Query("select r from ArticleReceiver r where r.receiverGuid in ?1")
    List<ArticleReceiver> getListByReceiverGuids(String[] receiverGuids);
}
