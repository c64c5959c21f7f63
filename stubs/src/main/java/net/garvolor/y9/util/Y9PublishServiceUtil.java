/*
 * Stand-in for the platform framework's static helper of org change messages: publishing through
 * the y9PublishService bean, and keeping a record of a change (message, operator, operation,
 * description, client address) in the public table Y9_ORG_PUBLISHED_MESSAGE (schema.sql) through the
 * JdbcTemplate the caller hands in.
 */
package net.garvolor.y9.util;

import java.util.Date;

import org.springframework.jdbc.core.JdbcTemplate;

import net.garvolor.y9.Y9Context;
import net.garvolor.y9.json.Y9JacksonUtil;
import net.garvolor.y9.pubsub.Y9PublishService;
import net.garvolor.y9.pubsub.message.Y9MessageOrg;

public class Y9PublishServiceUtil {

    public static void publishMessageOrg(Y9MessageOrg message) {
        Y9Context.getBean(Y9PublishService.class).publishMessageOrg(message);
    }

    public static void persistPublishMessageOrg(JdbcTemplate jdbcTemplate, Y9MessageOrg message, String operator,
        String operation, String description, String clientIp) {
        jdbcTemplate.update("insert into Y9_ORG_PUBLISHED_MESSAGE (id, event_type, target, tenant_id, org_obj,"
            + " operator, operation, description, client_ip, create_time) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
            Y9Guid.genGuid32(), message.getEventType(), message.getTarget(), message.getTenantId(),
            Y9JacksonUtil.writeValueAsString(message.getOrgObj()), operator, operation, description, clientIp,
            new Date());
    }
}
