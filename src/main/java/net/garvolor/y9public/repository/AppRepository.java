/*
 * A Spring Data JPA repository of App. findBySystemIdInOrderByTabIndex lists the apps of any of
 * the given systems, ordered by tabIndex.
 */
package net.garvolor.y9public.repository;

import java.util.Collection;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

import net.garvolor.y9public.entity.App;

public interface AppRepository extends JpaRepository<App, String> {

    List<App> findBySystemIdInOrderByTabIndex(Collection<String> systemIds);
}
