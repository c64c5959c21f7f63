/*
 * Spring Data MongoDB repository for online-user history entries, each tied to a count snapshot
 * through countId.
 */
package net.garvolor.repository.mongo;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.mongodb.repository.MongoRepository;

import net.garvolor.entity.mongo.UserOnlineHistoryMongo;

public interface UserOnlineHistoryMongoRepository extends MongoRepository<UserOnlineHistoryMongo, String> {

    List<UserOnlineHistoryMongo> findByCountId(String countId);

    /**
     * Paged variant, where the Pageable carries the page index, size and sort, and the Page also
     * reports the total count.
     */
    Page<UserOnlineHistoryMongo> findByCountId(String countId, Pageable pageable);

    /**
     * Narrows one snapshot's entries to a single login name, paged.
     */
    Page<UserOnlineHistoryMongo> findByCountIdAndLoginName(String countId, String loginName, Pageable pageable);

    List<UserOnlineHistoryMongo> findByCountIdAndTenantID(String countId, String tenantID);
}
