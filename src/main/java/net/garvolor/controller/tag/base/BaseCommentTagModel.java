/*
 * Base for FreeMarker comment directives. It gives subclasses an injected CommentService and one
 * getter for each parameter. Each getter reads its key from the directive's parameter map through
 * ViewTools.getInt and passes the result on.
 */
package net.garvolor.controller.tag.base;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

import freemarker.template.TemplateDirectiveModel;
import freemarker.template.TemplateModelException;
import net.garvolor.service.extrafunc.CommentService;
import net.garvolor.util.cms.ViewTools;

/**
 * The comment directive's parameters, numbers: siteId, docId, level, parentId, orderBy and isPage (1: paged);
 * a parameter not given is null (isPage: not paged).
 */
public abstract class BaseCommentTagModel implements TemplateDirectiveModel {

    /**
     * Injected by field, so it is set only on instances that Spring creates.
     */
    @Autowired
    protected CommentService commentService;

    protected boolean getIsPage(Map params) throws TemplateModelException {
        // Comparing with Integer.valueOf(1) handles a null value. For example, isPage=1 gives
        // true, while isPage=0, isPage=2 or no isPage gives false.
        return Integer.valueOf(1).equals(ViewTools.getInt(params, "isPage"));
    }

    protected Integer getSiteId(Map params) throws TemplateModelException {
        return ViewTools.getInt(params, "siteId");
    }

    protected Integer getDocId(Map params) throws TemplateModelException {
        return ViewTools.getInt(params, "docId");
    }

    protected Integer getLevel(Map params) throws TemplateModelException {
        return ViewTools.getInt(params, "level");
    }

    protected Integer getParentId(Map params) throws TemplateModelException {
        return ViewTools.getInt(params, "parentId");
    }

    protected Integer getOrderBy(Map params) throws TemplateModelException {
        return ViewTools.getInt(params, "orderBy");
    }
}
