/*
 * Declares operations on a content model's fields: create, update, delete and look up fields, list
 * them per model, and toggle or reorder them.
 */
package net.garvolor.service.datacenter;

import java.util.List;

import net.garvolor.entity.cms.doccenter.ModelField;

public interface ModelFieldService {

	ModelField changeShow(Integer id);

	ModelField changeSingle(Integer id);

	ModelField deleteById(Integer id);

	ModelField[] deleteByIds(Integer[] ids);

	ModelField findById(Integer id);

	List<ModelField> list(Integer modelId, boolean back);

	/**
	 * 获取当前cms文档模型下的自定字段(不包括停用的)，hasDisable = false
	 *
	 * @param modelId
	 * @return
	 */
	List<ModelField> listByModelIdWithoutDisable(Integer modelId);

	List<ModelField> listByName(String name);

	ModelField save(ModelField bean);

	ModelField save(ModelField bean, Integer channelModelId);

	void saveList(List<ModelField> list);

	ModelField update(ModelField bean);

	void updatePriority(Integer key, Integer value);

	/**
	 * Differs from updatePriority, which takes one key and one value, by taking only an array of
	 * keys.
	 */
	void updatePrioritys(Integer[] key);

}
