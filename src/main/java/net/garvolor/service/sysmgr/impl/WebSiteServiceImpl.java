package net.garvolor.service.sysmgr.impl;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import net.garvolor.entity.cms.doccenter.WebSite;
import net.garvolor.repository.cms.WebSiteRepository;
import net.garvolor.service.sysmgr.WebSiteService;

@Service
@Transactional(readOnly = true)
public class WebSiteServiceImpl implements WebSiteService {

    private final WebSiteRepository webSiteRepository;

    public WebSiteServiceImpl(WebSiteRepository webSiteRepository) {
        this.webSiteRepository = webSiteRepository;
    }

    @Override
    public WebSite findByDeptId(String tenantId, String deptId) {
        return webSiteRepository.findTopByBureauIdOrderByIdAsc(deptId);
    }

    @Override
    public WebSite findById(Integer id) {
        return webSiteRepository.findById(id).orElse(null);
    }

    @Override
    @Transactional
    public WebSite update(WebSite webSite) {
        return webSiteRepository.save(webSite);
    }
}
