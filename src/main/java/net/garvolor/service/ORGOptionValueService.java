/*
 * Service over option values grouped by type: it lists or pages them, filters by name, saves them
 * and removes them in bulk by id.
 */
package net.garvolor.service;

import java.util.List;

import org.springframework.data.domain.Page;

import net.garvolor.entity.ORGOptionValue;

public interface ORGOptionValueService {

    List<ORGOptionValue> findByType(String type);

    /** Values of a type, page numbers starting at 1. */
    Page<ORGOptionValue> findByType(int page, int rows, String type);

    /**
     * Paged like findByType, further narrowed by name.
     */
    Page<ORGOptionValue> findByTypeAndNameLike(int page, int rows, String type, String name);

    ORGOptionValue saveOptionValue(ORGOptionValue optionValue);

    void removeByIDs(String[] ids);
}
