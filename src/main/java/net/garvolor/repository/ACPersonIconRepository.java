/*
 * Spring Data JPA repository for ACPersonIcon, keyed by a String id.
 */
package net.garvolor.repository;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;

import net.garvolor.entity.ACPersonIcon;

public interface ACPersonIconRepository extends JpaRepository<ACPersonIcon, String> {

    List<ACPersonIcon> findByPersonIdOrderByTabIndex(String personId);

    /**
     * This returns null, not zero, when the person has no icons, because max over no rows is null.
     */
    @Query("select max(i.tabIndex) from ACPersonIcon i where i.personId = ?1")
    Integer findMaxTabIndexByPersonId(String personId);
}
