/*
 * Spring Data MongoDB repository for per-tenant online-user count snapshots with String ids, whose
 * finders are derived from tenantID and saveTime.
 */
package net.garvolor.repository.mongo;

import java.util.Date;
import java.util.List;

import org.springframework.data.mongodb.repository.MongoRepository;

import net.garvolor.entity.mongo.UserOnlineCountHistoryMongo;

public interface UserOnlineCountHistoryMongoRepository extends MongoRepository<UserOnlineCountHistoryMongo, String> {

    /**
     * The tenant's snapshot with the latest saveTime, or null when the tenant has none.
     */
    UserOnlineCountHistoryMongo findTopByTenantIDOrderBySaveTimeDesc(String tenantID);

    List<UserOnlineCountHistoryMongo> findByTenantIDAndSaveTime(String tenantID, Date saveTime);

    /**
     * The tenant's snapshots in the saveTime range, oldest first.
     */
    List<UserOnlineCountHistoryMongo> findByTenantIDAndSaveTimeBetweenOrderBySaveTimeAsc(String tenantID, Date start, Date end);

    List<UserOnlineCountHistoryMongo> findBySaveTime(Date saveTime);
}
