/*
 * Stand-in for the platform framework's CMS settings: the "y9.app.cms.*" keys of application.properties
 * (the addresses of the remote article feeds, and the tenant and person the feed sync works as).
 */
package net.garvolor.y9.configuration.app.y9cms;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

import lombok.Data;

@Data
@Component
@ConfigurationProperties(prefix = "y9.app.cms")
public class Y9CmsProperties {

    private String sqdtUrl;
    private String tzggUrl;
    private String zwdtUrl;
    private String tenantId;
    private String userId;
}
