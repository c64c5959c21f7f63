/*
 * Spring Data JPA queries on ACOperation, derived from the method names. They list a resource's
 * operations by tabIndex, list the operations with no resource, and fetch one operation by
 * resource and code.
 */
package net.garvolor.y9public.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;

import net.garvolor.y9public.entity.ACOperation;

public interface ACOperationRepository extends JpaRepository<ACOperation, String> {

    List<ACOperation> findByResourceIDOrderByTabIndex(String resourceID);

    List<ACOperation> findByResourceIDIsNullOrderByTabIndex();

    /**
     * Returns the first match, or null when there is none.
     */
    ACOperation findFirstByResourceIDAndCode(String resourceID, String code);
}
