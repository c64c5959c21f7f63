package net.garvolor.repository;

import java.util.Collection;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

import net.garvolor.entity.ACRolePermission;

public interface ACRolePermissionRepository extends JpaRepository<ACRolePermission, String> {

    List<ACRolePermission> findByResourceIDAndCodeAndRoleNodeIDIn(String resourceID, String code,
        Collection<String> roleNodeIDs);

    List<ACRolePermission> findByRoleNodeIDIn(Collection<String> roleNodeIDs);
}
