/*
 * Stand-in for the platform clients' auto-configuration: registers the clients of y9.client.*.
 */
package net.garvolor.y9;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

@Configuration
@ComponentScan("y9.client")
public class Y9ClientConfiguration {
}
