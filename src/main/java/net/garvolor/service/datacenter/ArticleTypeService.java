package net.garvolor.service.datacenter;

import java.util.List;

import net.garvolor.entity.cms.doccenter.ArticleType;

import org.springframework.data.domain.Page;

/**
 * 文档类型 ServiceI
 */
public interface ArticleTypeService {

	/**
	 * 删除文档分类
	 *
	 * @param id
	 * @return
	 */
	ArticleType deleteById(Integer id);

	/**
	 * 批量删除文档分类
	 *
	 * @param ids
	 * @return
	 */
	ArticleType[] deleteByIds(Integer[] ids);

	/**
	 * 根据id查询文档分类
	 *
	 * @param id
	 * @return
	 */
	ArticleType findById(Integer id);

	/**
	 * 根据名称查询文档分类
	 *
	 * @param name
	 * @return
	 */
	ArticleType findByName(String name);

	/**
	 * 查询默认文档分类
	 *
	 * @return
	 */
	ArticleType getDef();

	/**
	 * 文档分类列表
	 *
	 * @param containDisabled
	 * @return
	 */
	List<ArticleType> list(boolean containDisabled);

	/**
	 * 未选择文档分类列表
	 *
	 * @param hasChoose
	 * @return
	 */
	List<ArticleType> listByHasImage(boolean hasChoose);

	/**
	 * 根据id获取文档分类列表
	 *
	 * @param ids
	 * @return
	 */
	List<ArticleType> listByIds(String ids);

	/**
	 * 获取文档分类分页
	 *
	 * @param hasChoose
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	Page<ArticleType> page(boolean hasChoose, int pageNo, int pageSize);

	/**
	 * 保存文档分类
	 *
	 * @param bean
	 * @return
	 */
	ArticleType save(ArticleType bean);

	/**
	 * 更新文档分类
	 *
	 * @param bean
	 * @return
	 */
	ArticleType update(ArticleType bean);

}
