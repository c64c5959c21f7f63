/*
 * Spring Data JPA repository for Model entities with Integer ids.
 */
package net.garvolor.repository.cms;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

import net.garvolor.entity.cms.doccenter.Model;

@Repository
public interface ModelRepository extends JpaRepository<Model, Integer>, JpaSpecificationExecutor<Model> {

    Model findTopByName(String name);

    /**
     * The model with the lowest id among those whose def flag is true, or null when none is.
     */
    Model findTopByDefTrueOrderByIdAsc();
}
