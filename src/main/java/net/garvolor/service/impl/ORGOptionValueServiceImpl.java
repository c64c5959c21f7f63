/*
 * Reads and writes option values grouped by type, either as a full list or as pages ordered by
 * tabIndex. Callers number pages from 1, and pageOf turns that into Spring Data's zero-based
 * index. Saving assigns a generated id when none is set, so one method serves both insert and
 * update.
 */
package net.garvolor.service.impl;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;

import net.garvolor.entity.ORGOptionValue;
import net.garvolor.repository.ORGOptionValueRepository;
import net.garvolor.service.ORGOptionValueService;
import net.garvolor.y9.util.Y9Guid;

@Service("orgOptionValueService")
public class ORGOptionValueServiceImpl implements ORGOptionValueService {

    private final ORGOptionValueRepository orgOptionValueRepository;

    public ORGOptionValueServiceImpl(ORGOptionValueRepository orgOptionValueRepository) {
        this.orgOptionValueRepository = orgOptionValueRepository;
    }

    @Override
    public List<ORGOptionValue> findByType(String type) {
        return orgOptionValueRepository.findByTypeOrderByTabIndex(type);
    }

    @Override
    public Page<ORGOptionValue> findByType(int page, int rows, String type) {
        return orgOptionValueRepository.findByType(type, pageOf(page, rows));
    }

    @Override
    public Page<ORGOptionValue> findByTypeAndNameLike(int page, int rows, String type, String name) {
        // A null name is turned into an empty string before it reaches the query.
        return orgOptionValueRepository.findByTypeAndNameContaining(type, StringUtils.defaultString(name),
            pageOf(page, rows));
    }

    @Override
    public ORGOptionValue saveOptionValue(ORGOptionValue optionValue) {
        // Blank covers null, empty and whitespace-only ids; each of these gets a fresh GUID.
        if (StringUtils.isBlank(optionValue.getId())) {
            optionValue.setId(Y9Guid.genGuid());
        }
        return orgOptionValueRepository.save(optionValue);
    }

    @Override
    public void removeByIDs(String[] ids) {
        orgOptionValueRepository.deleteAllById(Arrays.asList(ids));
    }

    private static Pageable pageOf(int page, int rows) {
        // Page 1 with 20 rows becomes index 0 and size 20; page 0 would give index -1, which
        // PageRequest rejects with IllegalArgumentException.
        return PageRequest.of(page - 1, rows, Sort.by("tabIndex"));
    }
}
