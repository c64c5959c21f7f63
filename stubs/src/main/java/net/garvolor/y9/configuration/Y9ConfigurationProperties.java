/*
 * Stand-in for the platform framework's settings: the "y9.*" keys of application.properties.
 */
package net.garvolor.y9.configuration;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

import lombok.Data;

@Data
@Component
@ConfigurationProperties(prefix = "y9")
public class Y9ConfigurationProperties {

    /** The name of this program as a system of the platform (y9.systemName). */
    private String systemName;

    private Common common = new Common();

    private App app = new App();

    private Feature feature = new Feature();

    @Data
    public static class Common {
        private Boolean idEnabled = false;
        private String homeBaseURL;
        private String y9homeBaseURL;
        private String portalBaseURL;
        private String risecloudBaseURL;
        private String topResourceId4SystemList;
        private String topResourceId4TenantList;
        private String topRoleNodeId4TenantList;
        private String cmsBaseURL;
        private String baseUrl;
        private String fileManagerBaseUrl;
    }

    @Data
    public static class App {
        private Portal portal = new Portal();
        private Cms cms = new Cms();
    }

    @Data
    public static class Portal {
        private String systemName;
    }

    @Data
    public static class Cms {
        private Boolean dataCenterSwitch = false;
    }

    @Data
    public static class Feature {
        private Sso sso = new Sso();
    }

    @Data
    public static class Sso {
        private String serverName;
    }
}
