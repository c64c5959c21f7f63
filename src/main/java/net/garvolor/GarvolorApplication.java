/*
 * Starts the program as a Spring Boot application and turns on the running of @Scheduled methods
 * in its beans.
 */
package net.garvolor;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.scheduling.annotation.EnableScheduling;

@SpringBootApplication
@EnableScheduling
public class GarvolorApplication {

    public static void main(String[] args) {
        // Hands the command-line arguments on to Spring Boot.
        SpringApplication.run(GarvolorApplication.class, args);
    }
}
