package net.garvolor.util.cms;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

import freemarker.core.Environment;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.TemplateNumberModel;
import freemarker.template.TemplateScalarModel;
import freemarker.template.utility.DeepUnwrap;
import net.garvolor.entity.cms.doccenter.Site;

/**
 * Views of the visitor site. A site's templates lie in its template folder, its solution path (a folder of the
 * class path, e.g. /t/cms); a template path of a channel, model or sub-site (e.g. /doc/news.html) is relative to
 * it. Views named *.html are these templates (net.garvolor.config.SiteTemplateConfig).
 */
public class ViewTools {

    /**
     * These keys tie the controllers' model (frontData, frontPageData) to the directives' readers
     * (getSite, getPageNo, getCount). Renaming one side breaks the other.
     */
    public static final String SITE = "site";

    public static final String PAGE_NO = "pageNo";

    public static final String COUNT = "count";

    /** The view of a template of the request's site: its solution path and url. */
    public static String getRealUrl(String url) {
        Site site = Y9SiteThreadLocalHolder.getSite();
        // The url needs its leading "/", since none is added. With solution path "/t/cms",
        // "/doc/news.html" gives "/t/cms/doc/news.html". With no site, the url is returned
        // unchanged.
        return StringUtils.defaultString(site != null ? site.getSolutionPath() : null) + url;
    }

    /** The view of a site's named template: solution/dir/name.html, where the key tpl.name names name.html. */
    public static String getTplPath(HttpServletRequest request, String solution, String dir, String name) {
        // request is not read, so null is accepted. ("/t/cms", "common", "tpl.message") gives
        // "/t/cms/common/message.html". A name without "tpl." is used as it is.
        return solution + "/" + dir + "/" + StringUtils.removeStart(name, "tpl.") + ".html";
    }

    /** What every page of a site gets: the site, the context path (base) and the address asked for. */
    public static void frontData(HttpServletRequest request, Map<String, Object> model, Site site) {
        model.put(SITE, site);
        model.put("base", request.getContextPath());
        // getRequestURL carries no query string.
        model.put("location", request.getRequestURL().toString());
    }

    /** The page number of a paged page and its address (href). */
    public static void frontPageData(String href, Map<String, Object> model, Integer pageNo) {
        model.put(PAGE_NO, pageNo);
        model.put("href", href);
    }

    /** Answers 404 with the page error/404. */
    public static String pageNotFound(HttpServletResponse response) {
        response.setStatus(HttpServletResponse.SC_NOT_FOUND);
        return "error/404";
    }

    /** The message page of the request's site (common/message.html) with the message, its code and errors. */
    public static String showMessage(List<String> errors, HttpServletRequest request, Map<String, Object> model,
        String message, int code) {
        model.put("errors", errors);
        model.put("message", message);
        model.put("code", code);
        Site site = Y9SiteThreadLocalHolder.getSite();
        // Requires a site held for the request. With none, site is null here.
        return getTplPath(request, site.getSolutionPath(), "common", "tpl.message");
    }

    /** The site of the page a directive renders. */
    public static Site getSite(Environment env) throws TemplateModelException {
        // Reads what frontData put under SITE. Any other type there fails the cast.
        return (Site)DeepUnwrap.unwrap(env.getVariable(SITE));
    }

    /** The page number of the page a directive renders; 1 without one. */
    public static int getPageNo(Environment env) throws TemplateModelException {
        TemplateModel pageNo = env.getVariable(PAGE_NO);
        // A missing page number, or one that is not a number such as the text "2", gives 1. A
        // fractional number is cut, so 2.7 gives 2.
        return pageNo instanceof TemplateNumberModel ? ((TemplateNumberModel)pageNo).getAsNumber().intValue() : 1;
    }

    /** The directive's parameter count (rows of a page). */
    public static Integer getCount(Map params) throws TemplateModelException {
        return getInt(params, COUNT);
    }

    /** A number parameter of a directive, given as a number or a text; null when not given. */
    public static Integer getInt(Map params, String name) throws TemplateModelException {
        Object value = params.get(name);
        if (value instanceof TemplateNumberModel) {
            return ((TemplateNumberModel)value).getAsNumber().intValue();
        }
        if (value instanceof TemplateScalarModel && StringUtils.isNotBlank(((TemplateScalarModel)value).getAsString())) {
            // " 12 " gives 12. "12.5" or "abc" throws NumberFormatException, not
            // TemplateModelException. A number model of 12.9 gives 12.
            return Integer.valueOf(((TemplateScalarModel)value).getAsString().trim());
        }
        return null;
    }

    /** Renders the site's pagination (common/pagination.html) of the directive's page into the page. */
    public static void includePagination(Site site, Map params, Environment env)
        throws TemplateException, IOException {
        // The pagination template runs in the directive's environment, so it sees pageNo and href.
        // params is not read.
        env.include(env.getTemplateForInclusion(getTplPath(null, site.getSolutionPath(), "common", "tpl.pagination"),
            null, true));
    }
}
