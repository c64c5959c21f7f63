/*
 * A Spring Data JPA repository of SystemEntity. findFirstByName gives the first system with the
 * name, or null.
 */
package net.garvolor.y9public.repository;

import org.springframework.data.jpa.repository.JpaRepository;

import net.garvolor.y9public.entity.SystemEntity;

public interface SystemEntityRepository extends JpaRepository<SystemEntity, String> {

    SystemEntity findFirstByName(String name);
}
