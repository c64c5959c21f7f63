package net.garvolor.config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.Ordered;
import org.springframework.web.servlet.view.freemarker.FreeMarkerConfigurer;
import org.springframework.web.servlet.view.freemarker.FreeMarkerViewResolver;

import freemarker.cache.ClassTemplateLoader;
import freemarker.cache.FileTemplateLoader;
import freemarker.cache.MultiTemplateLoader;
import freemarker.cache.TemplateLoader;
import freemarker.template.TemplateDirectiveModel;
import freemarker.template.TemplateModelException;

/**
 * The visitor site's templates. A view named *.html is a FreeMarker template found, after templates/, in the class
 * path (a site's template folder, e.g. /t/cms/doc/news.html) or in the static page folder y9.staticPage.dir (a
 * written page, e.g. /www/news/index.html). The template directives (beans of TemplateDirectiveModel, e.g.
 * commentTagModel) are usable in every template under their bean names.
 */
@Configuration
public class SiteTemplateConfig {

    @Autowired
    public void siteTemplates(FreeMarkerConfigurer configurer, Map<String, TemplateDirectiveModel> directives,
        @Value("${y9.staticPage.dir:${java.io.tmpdir}/garvolor-static}") String staticDir)
        throws IOException, TemplateModelException {
        freemarker.template.Configuration configuration = configurer.getConfiguration();
        // Loaders are tried in this order and the first one that has a name wins: the configurer's
        // own loader, then the class path root, then the static folder. createDirectories makes
        // the static folder if it is missing.
        configuration.setTemplateLoader(new MultiTemplateLoader(new TemplateLoader[] {configuration.getTemplateLoader(),
            new ClassTemplateLoader(SiteTemplateConfig.class, "/"),
            new FileTemplateLoader(Files.createDirectories(Paths.get(staticDir)).toFile())}));
        for (Map.Entry<String, TemplateDirectiveModel> directive : directives.entrySet()) {
            // A directive is used in a template as <@beanName>. A shared variable of the same name
            // is replaced.
            configuration.setSharedVariable(directive.getKey(), directive.getValue());
        }
    }

    @Bean
    public FreeMarkerViewResolver siteTemplateViewResolver() {
        // With no prefix or suffix, the view name itself is the template name.
        FreeMarkerViewResolver resolver = new FreeMarkerViewResolver("", "");
        resolver.setViewNames("*.html");
        resolver.setContentType("text/html;charset=UTF-8");
        // Runs before the other resolvers; setViewNames lets names other than *.html pass on.
        resolver.setOrder(Ordered.HIGHEST_PRECEDENCE);
        return resolver;
    }
}
