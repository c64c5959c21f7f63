/*
 * A Spring Data JPA repository of Y9FileStore rows with only the inherited CRUD methods.
 */
package net.garvolor.y9public.repository;

import org.springframework.data.jpa.repository.JpaRepository;

import net.garvolor.y9public.entity.Y9FileStore;

public interface Y9FileStoreRepository extends JpaRepository<Y9FileStore, String> {
}
