package net.garvolor.repository.cms;

import org.springframework.data.jpa.repository.JpaRepository;

import net.garvolor.entity.cms.doccenter.WebSite;

public interface WebSiteRepository extends JpaRepository<WebSite, Integer> {

    WebSite findTopByBureauIdOrderByIdAsc(String bureauId);
}
