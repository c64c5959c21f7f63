/*
 * Makes two JdbcTemplate beans over the same DataSource. The public one is @Primary, so an
 * unqualified injection gets it, and the tenant one has to be asked for by its bean name.
 */
package net.garvolor.config;

import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.jdbc.core.JdbcTemplate;

/** The public and tenant tables share the program's one data source. */
@Configuration
public class JdbcTemplateConfig {

    @Bean
    @Primary
    public JdbcTemplate jdbcTemplate4Public(DataSource dataSource) {
        return new JdbcTemplate(dataSource);
    }

    @Bean
    public JdbcTemplate jdbcTemplate4Tenant(DataSource dataSource) {
        return new JdbcTemplate(dataSource);
    }
}
