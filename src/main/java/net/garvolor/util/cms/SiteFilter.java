package net.garvolor.util.cms;

import java.io.IOException;
import java.util.List;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.service.datacenter.SiteService;

/**
 * Chooses the CMS site of each request: the site whose domain is the request's host name, else the first
 * site (lowest id). The choice is held in Y9SiteThreadLocalHolder for the request.
 */
@Component
public class SiteFilter extends OncePerRequestFilter {

    private final SiteService siteService;

    public SiteFilter(SiteService siteService) {
        this.siteService = siteService;
    }

    /**
     * OncePerRequestFilter runs this once per request, so a forward or include within the chain
     * keeps the chosen site.
     */
    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
        throws ServletException, IOException {
        Site site = siteService.findByDomain(request.getServerName(), true);
        if (site == null) {
            List<Site> sites = siteService.listFromCache();
            // With no site at all, null is held, and readers of the holder must allow for it.
            site = sites.isEmpty() ? null : sites.get(0);
        }
        Y9SiteThreadLocalHolder.setSite(site);
        try {
            chain.doFilter(request, response);
        } finally {
            // Cleared in finally because server threads are reused. Without it, the next request
            // on this thread could see this site.
            Y9SiteThreadLocalHolder.clear();
        }
    }
}
