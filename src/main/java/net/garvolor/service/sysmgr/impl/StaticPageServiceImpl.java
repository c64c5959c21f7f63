package net.garvolor.service.sysmgr.impl;

import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.servlet.view.freemarker.FreeMarkerConfigurer;

import freemarker.template.TemplateException;
import net.garvolor.entity.cms.doccenter.Channel;
import net.garvolor.service.datacenter.ArticleService;
import net.garvolor.service.sysmgr.StaticPageService;

/**
 * A channel's static page is its channel template (a FreeMarker template under templates/, e.g.
 * doc/channel/默认栏目页.html) with the site, the channel and its published articles, written to the
 * channel's static path (Channel.getChannelRealPath) below y9.staticPage.dir.
 */
@Service
@Transactional(readOnly = true)
public class StaticPageServiceImpl implements StaticPageService {

    private final FreeMarkerConfigurer freeMarker;

    private final ArticleService articleService;

    private final Path root;

    public StaticPageServiceImpl(FreeMarkerConfigurer freeMarker, ArticleService articleService,
        @Value("${y9.staticPage.dir:${java.io.tmpdir}/garvolor-static}") String dir) {
        this.freeMarker = freeMarker;
        this.articleService = articleService;
        this.root = Paths.get(dir).toAbsolutePath().normalize();
    }

    @Override
    public void staticChannelPage(Channel channel) throws IOException, TemplateException {
        Map<String, Object> model = new HashMap<>();
        model.put("site", channel.getSite());
        model.put("channel", channel);
        model.put("articles", articleService.listByChannelPath(channel.getPath()));
        Path file = root.resolve(channel.getChannelRealPath(1).substring(1)).normalize();
        if (!file.startsWith(root)) {
            throw new IllegalArgumentException("栏目路径不在静态页目录下: " + channel.getPath());
        }
        Files.createDirectories(file.getParent());
        try (Writer out = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
            freeMarker.getConfiguration().getTemplate(channel.getTplChannelOrDef().replaceFirst("^/", "")).process(model, out);
        }
    }
}
