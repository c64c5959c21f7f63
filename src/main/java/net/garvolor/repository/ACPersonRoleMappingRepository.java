package net.garvolor.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

import net.garvolor.entity.ACPersonRoleMapping;

public interface ACPersonRoleMappingRepository extends JpaRepository<ACPersonRoleMapping, String> {

    List<ACPersonRoleMapping> findByPersonID(String personID);

    boolean existsByPersonIDAndSystemNameAndRoleName(String personID, String systemName, String roleName);
}
