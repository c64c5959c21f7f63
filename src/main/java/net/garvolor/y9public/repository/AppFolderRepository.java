/*
 * A Spring Data JPA repository of AppFolder, keyed by String id, with only the inherited CRUD
 * methods.
 */
package net.garvolor.y9public.repository;

import org.springframework.data.jpa.repository.JpaRepository;

import net.garvolor.y9public.entity.AppFolder;

public interface AppFolderRepository extends JpaRepository<AppFolder, String> {
}
