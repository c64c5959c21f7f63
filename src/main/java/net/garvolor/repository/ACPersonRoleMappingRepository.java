/*
 * Spring Data JPA repository for person-to-role mappings, keyed by a String id.
 */
package net.garvolor.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

import net.garvolor.entity.ACPersonRoleMapping;

public interface ACPersonRoleMappingRepository extends JpaRepository<ACPersonRoleMapping, String> {

    List<ACPersonRoleMapping> findByPersonID(String personID);

    /**
     * Returns null when nothing matches; if more than one row matches, Spring Data throws
     * IncorrectResultSizeDataAccessException.
     */
    ACPersonRoleMapping findByPersonIDAndRoleID(String personID, String roleID);

    List<ACPersonRoleMapping> findByPersonIDAndSystemName(String personID, String systemName);

    long countByPersonID(String personID);

    long countByPersonIDAndSystemName(String personID, String systemName);

    boolean existsByPersonIDAndSystemNameAndRoleName(String personID, String systemName, String roleName);
}
