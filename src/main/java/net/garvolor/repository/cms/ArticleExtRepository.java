package net.garvolor.repository.cms;

import java.util.List;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

import net.garvolor.entity.cms.doccenter.ArticleExt;

@Repository
public interface ArticleExtRepository extends JpaRepository<ArticleExt, Integer>, JpaSpecificationExecutor<ArticleExt> {

    ArticleExt findByArticleId(Integer articleId);

    @Query("select e.tagStr from ArticleExt e where e.id = ?1 and e.tagStr is not null")
    List<String> findTagStrByArticleId(Integer articleId);
}
