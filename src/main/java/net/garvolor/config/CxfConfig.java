/*
 * Publishes the two CMS web-service beans, channelManager and cmsArticleManager, as JAX-RS
 * resources on the CXF bus, and mounts a CXF servlet for them. The servlet is mapped only to the
 * two resource prefixes. Its invoke wraps each request so that CXF sees "/services" as the servlet
 * path and the rest as the path info. That rest is what gets matched against the resources' own
 * paths below the server address "/". JSON goes in and out through Jackson with the program's
 * ObjectMapper.
 */
package net.garvolor.config;

import java.util.Arrays;
import java.util.Objects;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.apache.cxf.Bus;
import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxrs.JAXRSServerFactoryBean;
import org.apache.cxf.transport.servlet.CXFServlet;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.web.servlet.ServletRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;

import net.garvolor.api.channel.ChannelManager;
import net.garvolor.api.channel.CmsArticleManager;

/**
 * The CMS web-service APIs, published with CXF JAX-RS under /services: {@code /services/channelManager/*} and
 * {@code /services/cmsArticleManager/*}, form POSTs answered in JSON.
 */
@Configuration
public class CxfConfig {

    /**
     * destroyMethod "destroy" stops the server when the Spring context closes.
     */
    @Bean(destroyMethod = "destroy")
    public Server cmsWebServices(Bus bus, @Qualifier("channelManager") ChannelManager channelManager,
        @Qualifier("cmsArticleManager") CmsArticleManager cmsArticleManager, ObjectMapper objectMapper) {
        JAXRSServerFactoryBean factory = new JAXRSServerFactoryBean();
        factory.setBus(bus);
        // The address is relative to the servlet's path, so the resources' paths follow /services
        // directly.
        factory.setAddress("/");
        factory.setServiceBeans(Arrays.asList(channelManager, cmsArticleManager));
        // Uses the Spring ObjectMapper, so the JSON follows the program's Jackson settings.
        factory.setProvider(new JacksonJsonProvider(objectMapper));
        // create() registers the endpoint on the bus. The CXFServlet, which shares that bus, then
        // dispatches to it.
        return factory.create();
    }

    /**
     * The CXF servlet takes only the paths of its two resources, so that the Spring MVC routes below
     * /services (/services/rest/...) keep answering; it sees its requests as paths below /services.
     */
    @Bean
    public ServletRegistrationBean<CXFServlet> cxfServletRegistration() {
        CXFServlet servlet = new CXFServlet() {
            @Override
            protected void invoke(HttpServletRequest request, HttpServletResponse response) throws ServletException {
                // The wrapper rebuilds the path that the servlet mapping split. For
                // /services/channelManager/save, the servlet path /services/channelManager loses
                // its first 9 characters, which gives /channelManager, and the path info /save is
                // appended, which gives /channelManager/save.
                super.invoke(new HttpServletRequestWrapper(request) {
                    @Override
                    public String getServletPath() {
                        return "/services";
                    }

                    @Override
                    public String getPathInfo() {
                        // A request for exactly /services/channelManager has no path info, so
                        // Objects.toString adds "" and the result is /channelManager.
                        return request.getServletPath().substring("/services".length())
                            + Objects.toString(request.getPathInfo(), "");
                    }
                }, response);
            }
        };
        // Maps only these two patterns, so other paths below /services never reach CXF.
        return new ServletRegistrationBean<>(servlet, "/services/channelManager/*", "/services/cmsArticleManager/*");
    }
}
