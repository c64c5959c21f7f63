/*
 * A FreeMarker directive that loads comments through the inherited commentService and puts the
 * result page into the template as the variable "page". It then renders the tag body and, in paged
 * mode, appends the pagination markup. Site, document, level, parent and order come from the tag
 * parameters; the page number comes from the environment only when paging is on.
 */
package net.garvolor.controller.tag;

import freemarker.core.Environment;
import freemarker.template.TemplateDirectiveBody;
import freemarker.template.TemplateException;
import freemarker.template.TemplateModel;

import java.io.IOException;
import java.util.Map;

import net.garvolor.controller.tag.base.BaseCommentTagModel;
import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.entity.cms.extrafunc.Comment;
import net.garvolor.util.cms.TagModelTools;
import net.garvolor.util.cms.ViewTools;

import org.springframework.data.domain.Page;
import org.springframework.stereotype.Component;

/**
 * 模板标签：评论列表。
 */
@Component
public class CommentTagModel extends BaseCommentTagModel {
	public void execute(Environment env, Map params, TemplateModel[] loopVars, TemplateDirectiveBody body)
			throws TemplateException, IOException {
		Site site = ViewTools.getSite(env);
		boolean isPage = getIsPage(params);
		Page<Comment> page = null;
		// Both branches pass true for the same two flags; they differ only in the page number.
		if (isPage) {
			page = commentService.pageForTag(getSiteId(params), getDocId(params), getLevel(params),
					getParentId(params), true, true, getOrderBy(params), ViewTools.getPageNo(env),
					ViewTools.getCount(params));
		} else {
			// Unpaged mode always asks for page 1, so the count parameter caps how many comments
			// are returned.
			page = commentService.pageForTag(getSiteId(params), getDocId(params), getLevel(params),
					getParentId(params), true, true, getOrderBy(params), 1, ViewTools.getCount(params));
		}
		// The variable must be set before the body renders, because the body reads "page".
		env.setVariable("page", TagModelTools.objectWrapper.wrap(page));
		// A tag without a body still runs the query and sets "page", but produces no output.
		if (null != body) {
			body.render(env.getOut());
		}
		// Pagination is written after the body, so its markup follows the comment list.
		if (isPage) {
			// 模板标签分页标签。
			ViewTools.includePagination(site, params, env);
		}
	}
}
