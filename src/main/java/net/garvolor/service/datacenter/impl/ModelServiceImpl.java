/*
 * Manages document models through ModelRepository, and uses ModelFieldRepository only to remove a
 * model's fields together with the model. Lists and pages share the ORDER sort and the enabled
 * filter, which counts a null disabled flag as enabled. getDefModel prefers a model flagged def
 * and otherwise takes the head of the enabled list. The priority methods load each model by id,
 * set its values and save it, all in the one writing transaction.
 */
package net.garvolor.service.datacenter.impl;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import net.garvolor.entity.cms.doccenter.Model;
import net.garvolor.repository.cms.ModelFieldRepository;
import net.garvolor.repository.cms.ModelRepository;
import net.garvolor.service.datacenter.ModelService;
import net.garvolor.y9.util.Y9BeanUtil;

@Service("modelService")
@Transactional(readOnly = true)
public class ModelServiceImpl implements ModelService {

    /**
     * Sorting on id after priority keeps models with equal priorities in a fixed order, which
     * paging depends on.
     */
    private static final Sort ORDER = Sort.by("priority", "id");

    private final ModelRepository modelRepository;

    private final ModelFieldRepository modelFieldRepository;

    public ModelServiceImpl(ModelRepository modelRepository, ModelFieldRepository modelFieldRepository) {
        this.modelRepository = modelRepository;
        this.modelFieldRepository = modelFieldRepository;
    }

    /** Deletes a model with its fields. */
    @Override
    @Transactional(readOnly = false)
    public Model deleteById(Integer id) {
        Model model = modelRepository.findById(id).orElse(null);
        if (model != null) {
            // The fields go before the model itself, in the same transaction.
            modelFieldRepository.deleteAll(model.getFields());
            modelRepository.delete(model);
        }
        return model;
    }

    @Override
    @Transactional(readOnly = false)
    public Model[] deleteByIds(Integer[] ids) {
        Model[] models = new Model[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // An unknown id leaves null at its index and deletes nothing.
            models[i] = deleteById(ids[i]);
        }
        return models;
    }

    @Override
    public Model findById(Integer id) {
        return id == null ? null : modelRepository.findById(id).orElse(null);
    }

    @Override
    public Model findByName(String name) {
        // Gives null when no model has that name.
        return modelRepository.findTopByName(name);
    }

    /** The model marked default, else the first enabled one. */
    @Override
    public Model getDefModel() {
        // When several models are flagged def, the one with the lowest id is taken.
        Model model = modelRepository.findTopByDefTrueOrderByIdAsc();
        if (model == null) {
            List<Model> list = list(false);
            // With no enabled model at all, null is given back.
            model = list.isEmpty() ? null : list.get(0);
        }
        return model;
    }

    /** Models by priority; hasDisable takes the disabled ones in too. */
    @Override
    public List<Model> list(boolean hasDisable) {
        return modelRepository.findAll(enabled(hasDisable), ORDER);
    }

    @Override
    public List<Model> listByIds(List<Integer> modelIds) {
        // Results follow ORDER, not the order of modelIds.
        return modelRepository.findAll((root, query, cb) -> root.get("id").in(modelIds), ORDER);
    }

    /** Models by priority, page by page (pageNo from 1); hasDisable takes the disabled ones in too. */
    @Override
    public Page<Model> page(boolean hasDisable, int pageNo, int pageSize) {
        // pageNo 0 and 1 both give the first page; pageNo 3 with pageSize 10 skips 20 rows. A
        // pageSize below 1 makes PageRequest throw.
        return modelRepository.findAll(enabled(hasDisable), PageRequest.of(Math.max(pageNo, 1) - 1, pageSize, ORDER));
    }

    @Override
    @Transactional(readOnly = false)
    public Model save(Model bean) {
        bean.init();
        return modelRepository.save(bean);
    }

    /** Copies the given values (those not null) onto the stored model. */
    @Override
    @Transactional(readOnly = false)
    public Model update(Model bean) {
        Model model = modelRepository.findById(bean.getId()).orElseThrow(() -> new IllegalArgumentException("模型不存在"));
        Y9BeanUtil.copyProperties(bean, model);
        return modelRepository.save(model);
    }

    /** Gives the models the priorities 1, 2, ... in the order of the ids. */
    @Override
    @Transactional(readOnly = false)
    public Model[] updatePriority(Integer[] ids) {
        Model[] models = new Model[ids.length];
        for (int i = 0; i < ids.length; i++) {
            models[i] = findById(ids[i]);
            models[i].setPriority(i + 1);
            // For example, ids [4, 2] give model 4 priority 1 and model 2 priority 2.
            modelRepository.save(models[i]);
        }
        return models;
    }

    /** Sets each model's priority and disabled flag, and makes defModelId the default model. */
    @Override
    @Transactional(readOnly = false)
    public Model[] updatePriority(Integer[] ids, Integer[] priority, Boolean[] disabled, Integer defModelId) {
        Model[] models = new Model[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // priority and disabled are read by the same index as ids, so they must be at least as
            // long as ids.
            models[i] = findById(ids[i]);
            models[i].setPriority(priority[i]);
            models[i].setDisabled(disabled[i]);
            // Each listed model other than defModelId gets def set to false; a null defModelId
            // clears it on all of them, and models not in ids keep their flag.
            models[i].setDef(ids[i].equals(defModelId));
            modelRepository.save(models[i]);
        }
        return models;
    }

    private static Specification<Model> enabled(boolean hasDisable) {
        // conjunction is a predicate that is always true, so hasDisable set to true applies no
        // filter at all.
        return (root, query, cb) -> hasDisable ? cb.conjunction()
            : cb.or(cb.isNull(root.get("disabled")), cb.isFalse(root.get("disabled")));
    }
}
