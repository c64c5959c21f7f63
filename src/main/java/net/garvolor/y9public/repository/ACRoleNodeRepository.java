/*
 * Derived Spring Data JPA queries on role-tree nodes, each ordered by tabIndex. They search by a
 * name containing a text, by parent, by no parent (the roots), and by parent within given system
 * names.
 */
package net.garvolor.y9public.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

import net.garvolor.y9public.entity.ACRoleNode;

public interface ACRoleNodeRepository extends JpaRepository<ACRoleNode, String> {

    List<ACRoleNode> findByNameContainingOrderByTabIndexAsc(String name);

    List<ACRoleNode> findByParentIDOrderByTabIndex(String parentID);

    List<ACRoleNode> findByParentIDIsNullOrderByTabIndex();

    List<ACRoleNode> findByParentIDAndSystemNameInOrderByTabIndex(String parentID, List<String> systemNames);
}
