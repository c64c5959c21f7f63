package net.garvolor.service.sysmgr;

import java.io.IOException;

import freemarker.template.TemplateException;
import net.garvolor.entity.cms.doccenter.Channel;

/** Static pages of the sites, written under the folder y9.staticPage.dir. */
public interface StaticPageService {

    /** Writes the channel's first page from its channel template to the channel's static path. */
    void staticChannelPage(Channel channel) throws IOException, TemplateException;
}
