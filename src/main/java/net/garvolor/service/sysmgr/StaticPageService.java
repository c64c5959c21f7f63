package net.garvolor.service.sysmgr;

import java.io.IOException;

import freemarker.template.TemplateException;
import net.garvolor.entity.cms.doccenter.Article;
import net.garvolor.entity.cms.doccenter.Channel;

/** Static pages of the sites, written under the folder y9.staticPage.dir. */
public interface StaticPageService {

    /** Writes the channel's first page from its channel template to the channel's static path. */
    void staticChannelPage(Channel channel) throws IOException, TemplateException;

    /** Writes the channel's first page when its static page (page) is not there yet. */
    void staticChannelCheck(Channel channel, Integer page);

    /** Writes the article's page from its template (in its site's template folder) to the article's static path. */
    void staticArticle(Article article);
}
