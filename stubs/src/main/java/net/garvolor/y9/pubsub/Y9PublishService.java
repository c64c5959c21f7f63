/*
 * Stand-in for the platform framework's publishing of org change messages to the other systems
 * (a message broker there): here each message is logged and handed to the program's own listeners
 * as a Spring application event.
 */
package net.garvolor.y9.pubsub;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.stereotype.Service;

import net.garvolor.y9.pubsub.message.Y9MessageOrg;

@Service("y9PublishService")
public class Y9PublishService {

    private static final Logger LOGGER = LoggerFactory.getLogger(Y9PublishService.class);

    private final ApplicationEventPublisher publisher;

    public Y9PublishService(ApplicationEventPublisher publisher) {
        this.publisher = publisher;
    }

    public void publishMessageOrg(Y9MessageOrg message) {
        LOGGER.info("org message {} to {} of tenant {}", message.getEventType(), message.getTarget(),
            message.getTenantId());
        publisher.publishEvent(message);
    }
}
