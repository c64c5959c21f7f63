package net.garvolor.service.datacenter;

import java.util.List;

import net.garvolor.entity.cms.doccenter.Model;

import org.springframework.data.domain.Page;

/**
 *
 * 内容模型
 *
 */
public interface ModelService {

	/**
	 * 删除内容模型
	 *
	 * @param id
	 * @return
	 */
	Model deleteById(Integer id);

	/**
	 * 批量删除内容模型
	 *
	 * @param ids
	 * @return
	 */
	Model[] deleteByIds(Integer[] ids);

	/**
	 * 查询内容模型详情
	 *
	 * @param id
	 * @return
	 */
	Model findById(Integer id);

	/**
	 * 根据模型名称查询模型
	 *
	 * @param name
	 * @return
	 */
	Model findByName(String name);

	/**
	 * 获取默认模型
	 *
	 * @return
	 */
	Model getDefModel();

	/**
	 * 查询内容模型列表
	 *
	 * @param hasDisable
	 * @return
	 */
	List<Model> list(boolean hasDisable);

	/**
	 * Takes a List of ids, unlike the array-based batch methods.
	 */
	List<Model> listByIds(List<Integer> modelIds);

	Page<Model> page(boolean hasDisable, int pageNo, int pageSize);

	/**
	 * 保存内容模型
	 *
	 * @param bean
	 * @return
	 */
	Model save(Model bean);

	/**
	 * 更新内容模型
	 *
	 * @param bean
	 * @return
	 */
	Model update(Model bean);

	/**
	 * The one-argument form gets only ids. The four-argument form also carries priorities,
	 * disabled flags and a default model id.
	 */
	Model[] updatePriority(Integer[] ids);

	/**
	 * 设置并更新内容模型优先级
	 *
	 * @param ids
	 * @param priority
	 * @param disabled
	 * @param defModelId
	 * @return
	 */
	Model[] updatePriority(Integer[] ids, Integer[] priority, Boolean[] disabled, Integer defModelId);

}
