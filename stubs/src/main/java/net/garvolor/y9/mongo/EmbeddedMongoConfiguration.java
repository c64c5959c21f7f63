/*
 * Stand-in for the platform's MongoDB servers: an in-memory MongoDB server (mongo-java-server) on a
 * free loopback port, with the public and tenant templates over its one database. The program's
 * Spring Data MongoDB repositories use the public template.
 * The setting y9.mongo.port fixes the port instead (0, the default, takes a free one).
 */
package net.garvolor.y9.mongo;

import java.net.InetSocketAddress;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.data.mongodb.MongoDatabaseFactory;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.convert.MongoConverter;
import org.springframework.data.mongodb.repository.config.EnableMongoRepositories;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

@Configuration
@EnableMongoRepositories(basePackages = "net.garvolor", mongoTemplateRef = "mongoTemplate4Public")
public class EmbeddedMongoConfiguration {

    @Bean(destroyMethod = "shutdown")
    public MongoServer mongoServer(@Value("${y9.mongo.port:0}") int port) {
        MongoServer server = new MongoServer(new MemoryBackend());
        server.bind("127.0.0.1", port);
        return server;
    }

    @Bean(destroyMethod = "close")
    public MongoClient mongoClient(MongoServer mongoServer) {
        InetSocketAddress address = mongoServer.getLocalAddress();
        return MongoClients.create("mongodb://" + address.getHostString() + ":" + address.getPort());
    }

    @Bean
    @Primary
    public MongoTemplate mongoTemplate4Public(MongoDatabaseFactory factory, MongoConverter converter) {
        return new MongoTemplate(factory, converter);
    }

    @Bean
    public MongoTemplate mongoTemplate4Tenant(MongoDatabaseFactory factory, MongoConverter converter) {
        return new MongoTemplate(factory, converter);
    }
}
