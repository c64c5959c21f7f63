/*
 * Reads and writes the fields of document models through ModelFieldRepository, in read-only
 * transactions except on the methods marked for writing. The toggles, delete and priority methods
 * load the field with findById before changing it. Every save runs the bean's init and then the
 * repository save, and the save that takes a model id looks the model up through ModelService
 * first. The batch methods call the single ones in a loop, and those calls inside the class skip
 * the Spring proxy, so they share the caller's transaction.
 */
package net.garvolor.service.datacenter.impl;

import java.util.List;

import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import net.garvolor.entity.cms.doccenter.ModelField;
import net.garvolor.repository.cms.ModelFieldRepository;
import net.garvolor.service.datacenter.ModelFieldService;
import net.garvolor.service.datacenter.ModelService;
import net.garvolor.y9.util.Y9BeanUtil;

@Service("modelFieldService")
@Transactional(readOnly = true)
public class ModelFieldServiceImpl implements ModelFieldService {

    private final ModelFieldRepository modelFieldRepository;

    private final ModelService modelService;

    public ModelFieldServiceImpl(ModelFieldRepository modelFieldRepository, ModelService modelService) {
        this.modelFieldRepository = modelFieldRepository;
        this.modelService = modelService;
    }

    @Override
    @Transactional(readOnly = false)
    public ModelField changeShow(Integer id) {
        ModelField field = findById(id);
        // A null flag counts as false, so null and false both become true, and true becomes false.
        field.setShow(!Boolean.TRUE.equals(field.getShow()));
        return modelFieldRepository.save(field);
    }

    @Override
    @Transactional(readOnly = false)
    public ModelField changeSingle(Integer id) {
        ModelField field = findById(id);
        field.setSingle(!Boolean.TRUE.equals(field.getSingle()));
        return modelFieldRepository.save(field);
    }

    @Override
    @Transactional(readOnly = false)
    public ModelField deleteById(Integer id) {
        // Loaded before deleting so that the removed field can be returned.
        ModelField field = findById(id);
        modelFieldRepository.deleteById(id);
        return field;
    }

    @Override
    @Transactional(readOnly = false)
    public ModelField[] deleteByIds(Integer[] ids) {
        ModelField[] fields = new ModelField[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Each result sits at the same index as its id.
            fields[i] = deleteById(ids[i]);
        }
        return fields;
    }

    @Override
    public ModelField findById(Integer id) {
        // A null id gives null without a query, and an unknown id also gives null.
        return id == null ? null : modelFieldRepository.findById(id).orElse(null);
    }

    /** The fields of a model by priority; back (the back office) takes the fields not shown in too. */
    @Override
    public List<ModelField> list(Integer modelId, boolean back) {
        return modelFieldRepository.findAll((root, query, cb) -> {
            if (back) {
                return cb.equal(root.get("model").get("id"), modelId);
            }
            // isTrue leaves out rows whose show is null, so only fields with show set to true are
            // listed for the front.
            return cb.and(cb.equal(root.get("model").get("id"), modelId), cb.isTrue(root.get("show")));
        }, Sort.by("priority", "id"));
    }

    @Override
    public List<ModelField> listByModelIdWithoutDisable(Integer modelId) {
        // Same as list with back false: only the fields with show set to true.
        return list(modelId, false);
    }

    @Override
    public List<ModelField> listByName(String name) {
        return modelFieldRepository.findByName(name);
    }

    @Override
    @Transactional(readOnly = false)
    public ModelField save(ModelField bean) {
        // init runs on every save, for new and for existing fields alike.
        bean.init();
        return modelFieldRepository.save(bean);
    }

    @Override
    @Transactional(readOnly = false)
    public ModelField save(ModelField bean, Integer modelId) {
        // ModelService gives null for a null or unknown modelId, and the field is then saved with
        // no model.
        bean.setModel(modelService.findById(modelId));
        return save(bean);
    }

    @Override
    @Transactional(readOnly = false)
    public void saveList(List<ModelField> list) {
        // Saved in list order in one transaction, so a runtime exception on one field rolls back
        // all of them.
        list.forEach(this::save);
    }

    /** Copies the given values (those not null) onto the stored field. */
    @Override
    @Transactional(readOnly = false)
    public ModelField update(ModelField bean) {
        // Unlike findById, an unknown id here raises an exception instead of giving null.
        ModelField field = modelFieldRepository.findById(bean.getId())
            .orElseThrow(() -> new IllegalArgumentException("模型字段不存在"));
        Y9BeanUtil.copyProperties(bean, field);
        return modelFieldRepository.save(field);
    }

    @Override
    @Transactional(readOnly = false)
    public void updatePriority(Integer key, Integer value) {
        ModelField field = findById(key);
        // Only this field changes; the other fields keep their priorities even if one now matches.
        field.setPriority(value);
        modelFieldRepository.save(field);
    }

    /** Gives the fields the priorities 1, 2, ... in the order of the ids. */
    @Override
    @Transactional(readOnly = false)
    public void updatePrioritys(Integer[] key) {
        for (int i = 0; i < key.length; i++) {
            // For example, ids [7, 3, 9] give field 7 priority 1, field 3 priority 2 and field 9
            // priority 3.
            updatePriority(key[i], i + 1);
        }
    }
}
