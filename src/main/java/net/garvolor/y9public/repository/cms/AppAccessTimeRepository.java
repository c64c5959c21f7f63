/*
 * A Spring Data JPA repository of AppAccessTime. findByPersonIDAndAppId gives a person's record
 * for one app, or null when there is none.
 */
package net.garvolor.y9public.repository.cms;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

import net.garvolor.y9public.entity.AppAccessTime;

@Repository
public interface AppAccessTimeRepository extends JpaRepository<AppAccessTime, String> {

    AppAccessTime findByPersonIDAndAppId(String personID, String appId);
}
