/*
 * Spring Data JPA repository for ORGGroup; it lists a parent's children in ascending tabIndex
 * order.
 */
package net.garvolor.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

import net.garvolor.entity.ORGGroup;

public interface ORGGroupRepository extends JpaRepository<ORGGroup, String> {

    List<ORGGroup> findByParentIDOrderByTabIndex(String parentID);
}
