/*
 * Spring Data JPA repository for ModelField entities with Integer ids, adding a name lookup.
 */
package net.garvolor.repository.cms;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.stereotype.Repository;

import net.garvolor.entity.cms.doccenter.ModelField;

@Repository
public interface ModelFieldRepository extends JpaRepository<ModelField, Integer>, JpaSpecificationExecutor<ModelField> {

    /**
     * Every field with exactly this name, or an empty list when none has it.
     */
    List<ModelField> findByName(String name);
}
