/*
 * Spring Data JPA queries on the resource tree, each derived from its method name. Child lists
 * come ordered by tabIndex, with variants that narrow by system name or isSpecial. Name search
 * uses a contains match.
 */
package net.garvolor.y9public.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

import net.garvolor.y9public.entity.ACResource;

public interface ACResourceRespository extends JpaRepository<ACResource, String> {

    /**
     * Returns null when no row matches. With more than one match, Spring Data throws instead of
     * choosing one.
     */
    ACResource findByCustomIDAndParentID(String customID, String parentID);

    List<ACResource> findByParentIDOrderByTabIndex(String parentID);

    /**
     * The roots are the resources whose parentID is null.
     */
    List<ACResource> findByParentIDIsNullOrderByTabIndex();

    List<ACResource> findByParentIDAndSystemNameInOrderByTabIndex(String parentID, List<String> systemNames);

    List<ACResource> findByParentIDAndSystemNameOrderByTabIndex(String parentID, String systemName);

    List<ACResource> findByParentIDAndIsSpecialOrderByTabIndexAsc(String parentID, Integer isSpecial);

    List<ACResource> findByNameContainingOrderByTabIndexAsc(String name);

    List<ACResource> findBySystemNameAndUrl(String systemName, String url);
}
