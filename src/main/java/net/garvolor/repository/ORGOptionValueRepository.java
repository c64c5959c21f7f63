/*
 * Spring Data JPA repository for option values, grouped by a type string.
 */
package net.garvolor.repository;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;

import net.garvolor.entity.ORGOptionValue;

public interface ORGOptionValueRepository extends JpaRepository<ORGOptionValue, String> {

    List<ORGOptionValue> findByTypeOrderByTabIndex(String type);

    Page<ORGOptionValue> findByType(String type, Pageable pageable);

    /**
     * Containing wraps the name in wildcards, so this is a substring match within the type,
     * returned one page at a time.
     */
    Page<ORGOptionValue> findByTypeAndNameContaining(String type, String name, Pageable pageable);
}
