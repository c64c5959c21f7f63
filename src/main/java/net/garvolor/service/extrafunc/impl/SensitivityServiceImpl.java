/*
 * Reads and writes the stored sensitive words through one repository. Lookups return null for a
 * null or unknown id, and list and page results are sorted by id ascending. Each write method runs
 * in its own read-write transaction, while the class default is read-only.
 */
package net.garvolor.service.extrafunc.impl;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import net.garvolor.entity.cms.extrafunc.Sensitivity;
import net.garvolor.repository.cms.SensitivityRepository;
import net.garvolor.service.extrafunc.SensitivityService;
import net.garvolor.util.cms.PageUtil;
import net.garvolor.y9.util.Y9BeanUtil;

@Service("sensitivityService")
@Transactional(readOnly = true)
public class SensitivityServiceImpl implements SensitivityService {

    private final SensitivityRepository sensitivityRepository;

    public SensitivityServiceImpl(SensitivityRepository sensitivityRepository) {
        this.sensitivityRepository = sensitivityRepository;
    }

    @Override
    @Transactional(readOnly = false)
    public Sensitivity[] deleteByIds(Integer[] ids) {
        // Each slot of the returned array lines up with the id at the same index. It holds the
        // word as it was read before deletion, or null when no word had that id.
        Sensitivity[] beans = new Sensitivity[ids.length];
        for (int i = 0; i < ids.length; i++) {
            beans[i] = sensitivityRepository.findById(ids[i]).orElse(null);
            sensitivityRepository.deleteById(ids[i]);
        }
        return beans;
    }

    @Override
    public Sensitivity findById(Integer id) {
        return id == null ? null : sensitivityRepository.findById(id).orElse(null);
    }

    @Override
    public List<Sensitivity> getList(boolean cacheable) {
        return sensitivityRepository.findAll(Sort.by("id"));
    }

    @Override
    public Page<Sensitivity> pageList(boolean cacheable, Integer pageNo, Integer pageSize) {
        // PageUtil builds the page request from pageNo and pageSize with the same id sort as
        // getList, so page contents follow one stable order.
        return sensitivityRepository.findAll(PageUtil.request(pageNo, pageSize, Sort.by("id")));
    }

    @Override
    @Transactional(readOnly = false)
    public Sensitivity save(Sensitivity bean) {
        return sensitivityRepository.save(bean);
    }

    /** Copies the given values (those not null) onto the stored word. */
    @Override
    @Transactional(readOnly = false)
    public Sensitivity update(Sensitivity bean) {
        // An unknown id ends the update with IllegalArgumentException before anything is copied.
        // Saving the loaded entity rather than the argument keeps any stored field whose given
        // value is null.
        Sensitivity stored = sensitivityRepository.findById(bean.getId())
            .orElseThrow(() -> new IllegalArgumentException("敏感词不存在"));
        Y9BeanUtil.copyProperties(bean, stored);
        return sensitivityRepository.save(stored);
    }
}
