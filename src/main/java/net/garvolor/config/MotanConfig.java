/*
 * Sets up Motan RPC without a registry server. The annotation processor finds Motan-annotated
 * classes under net.garvolor, and the "motan" protocol is the default. A direct registry points at
 * motan.host:motan.port. Services are exported on motan.port through that registry, and referers
 * use it too. The basic service and referer configs point to the registry by its bean name,
 * y9MotanRegistry, so that name and the method name have to stay the same.
 */
package net.garvolor.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import com.weibo.api.motan.config.springsupport.AnnotationBean;
import com.weibo.api.motan.config.springsupport.BasicRefererConfigBean;
import com.weibo.api.motan.config.springsupport.BasicServiceConfigBean;
import com.weibo.api.motan.config.springsupport.ProtocolConfigBean;
import com.weibo.api.motan.config.springsupport.RegistryConfigBean;

/**
 * Motan RPC: every {@code @MotanService} under net.garvolor is exported on the loopback port of
 * {@code motan.port}, and every {@code @MotanReferer} reaches the services of that port through motan's
 * direct registry, which needs no registry server.
 */
@Configuration
public class MotanConfig {

    /**
     * Declared static so that Spring can build this annotation processor early, without first
     * creating a MotanConfig instance.
     */
    @Bean
    public static AnnotationBean motanAnnotationBean() {
        AnnotationBean annotationBean = new AnnotationBean();
        annotationBean.setPackage("net.garvolor");
        return annotationBean;
    }

    @Bean(name = "motan")
    public ProtocolConfigBean motanProtocol() {
        ProtocolConfigBean protocol = new ProtocolConfigBean();
        protocol.setName("motan");
        // As the default protocol, it serves any service or referer that names no protocol.
        protocol.setDefault(true);
        return protocol;
    }

    @Bean
    public RegistryConfigBean y9MotanRegistry(@Value("${motan.host}") String host, @Value("${motan.port}") int port) {
        RegistryConfigBean registry = new RegistryConfigBean();
        registry.setRegProtocol("direct");
        registry.setAddress(host + ":" + port);
        return registry;
    }

    @Bean
    public BasicServiceConfigBean y9MotanBasicServiceConfig(@Value("${motan.port}") int port) {
        BasicServiceConfigBean config = new BasicServiceConfigBean();
        // The export string is the protocol id and the port; a port of 8002 gives "motan:8002".
        config.setExport("motan:" + port);
        config.setRegistry("y9MotanRegistry");
        // Lets the exported services share one channel on that port.
        config.setShareChannel(true);
        config.setApplication("garvolor");
        return config;
    }

    @Bean
    public BasicRefererConfigBean y9MotanBasicRefererConfig() {
        BasicRefererConfigBean config = new BasicRefererConfigBean();
        config.setProtocol("motan");
        config.setRegistry("y9MotanRegistry");
        // With check off, a referer is created even if its service cannot be reached at startup.
        config.setCheck(false);
        // A call that gets no answer within 5000 milliseconds times out.
        config.setRequestTimeout(5000);
        config.setApplication("garvolor");
        return config;
    }
}
