/*
 * Supplies JaVers with the author and the commit properties recorded on audited commits. Both are
 * read from Y9ThreadLocalHolder each time a commit is made, so each commit carries the person,
 * tenant and department current at that moment.
 */
package net.garvolor.config;

import java.util.HashMap;
import java.util.Map;

import net.garvolor.y9.Y9ThreadLocalHolder;

import org.javers.spring.auditable.AuthorProvider;
import org.javers.spring.auditable.CommitPropertiesProvider;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class HistoryConfig {

    @Bean
    public AuthorProvider authorProvider() {
        return new AuthorProvider() {
            public String provide() {
                // If getPerson returns null, this call throws and no author can be given for the
                // commit.
                return Y9ThreadLocalHolder.getPerson().getId();
            }
        };
    }

    @Bean
    public CommitPropertiesProvider commitPropertiesProvider() {
        return new CommitPropertiesProvider() {
            public Map<String, String> provide() {
                // A new map on each call keeps one commit's properties out of the next; HashMap
                // accepts null, so a missing id is stored as a null value.
                Map<String, String> properties = new HashMap<>();
                String tenantId = Y9ThreadLocalHolder.getTenantId();
                String deptId = Y9ThreadLocalHolder.getDeptId();
                properties.put("tenantId", tenantId);
                properties.put("deptId", deptId);
                return properties;
            }
        };
    }
}
