/*
 * Stand-in for the platform's Kafka servers: an in-process Kafka broker (spring-kafka-test's
 * EmbeddedKafkaBroker) on loopback with the topic the CMS listens to, started before any bean is made,
 * whose address becomes spring.kafka.bootstrap-servers. The setting y9.kafka.port fixes its port (0, the default, takes a free one).
 */
package net.garvolor.y9.kafka;

import java.util.Collections;

import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.env.ConfigurableEnvironment;
import org.springframework.core.env.MapPropertySource;
import org.springframework.kafka.test.EmbeddedKafkaBroker;

@Configuration
public class EmbeddedKafkaConfiguration {

    @Bean
    public static BeanFactoryPostProcessor embeddedKafkaBrokerStarter(ConfigurableEnvironment environment) {
        return beanFactory -> {
            EmbeddedKafkaBroker broker = new EmbeddedKafkaBroker(1, false, "y9_insertTenantChnl_message")
                .kafkaPorts(environment.getProperty("y9.kafka.port", Integer.class, 0));
            broker.afterPropertiesSet();
            environment.getPropertySources().addFirst(new MapPropertySource("embeddedKafka",
                Collections.singletonMap("spring.kafka.bootstrap-servers", broker.getBrokersAsString())));
            beanFactory.registerSingleton("embeddedKafkaBroker", broker);
            ((DefaultListableBeanFactory)beanFactory).registerDisposableBean("embeddedKafkaBroker", broker);
        };
    }
}
