package net.garvolor.service.extrafunc;

import java.util.List;

import org.springframework.data.domain.Page;

import net.garvolor.entity.cms.extrafunc.Sensitivity;

public interface SensitivityService {

    /**
     * Gives the words as found before deletion, null for unknown ids.
     */
    Sensitivity[] deleteByIds(Integer[] ids);

    Sensitivity findById(Integer id);

    /** All sensitive words; cacheable is unused. */
    List<Sensitivity> getList(boolean cacheable);

    /** Sensitive words page by page (from 1); cacheable is unused. */
    Page<Sensitivity> pageList(boolean cacheable, Integer pageNo, Integer pageSize);

    /**
     * Stores the word exactly as given.
     */
    Sensitivity save(Sensitivity bean);

    Sensitivity update(Sensitivity bean);
}
