/*
 * Spring Data JPA repository for ORGBase; it lists a parent's children in ascending tabIndex
 * order.
 */
package net.garvolor.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

import net.garvolor.entity.ORGBase;

public interface ORGBaseRepository extends JpaRepository<ORGBase, String> {

    List<ORGBase> findByParentIDOrderByTabIndex(String parentID);
}
