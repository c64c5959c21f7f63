package net.garvolor;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class GarvolorApplication {

    public static void main(String[] args) {
        SpringApplication.run(GarvolorApplication.class, args);
    }
}
