/*
 * Stores and queries the channels of a content site, which form a tree through parent links, child
 * sets and a tree number. Queries are built from Spring Data specifications and sorts, filtered by
 * site, parent, name, tag or an id list, and mostly ordered by priority then id. Writes keep both
 * sides of the parent link in step, save the channel's extension and text records through their
 * own services, and turn template maps keyed by model id into selections through addTpl. Reads run
 * in the read-only transaction declared on the class, while the writing methods declare a writable
 * one. Tenant imports look channels up by path and site, and when one already exists they only
 * refresh its customID.
 */
package net.garvolor.service.datacenter.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaBuilder.In;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import net.garvolor.entity.cms.doccenter.Channel;
import net.garvolor.entity.cms.doccenter.ChannelExt;
import net.garvolor.entity.cms.doccenter.ChannelTxt;
import net.garvolor.entity.cms.doccenter.ChnlTplSelection;
import net.garvolor.entity.cms.doccenter.Model;
import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.model.cms.CmsChannel;
import net.garvolor.model.cms.CmsChannelExt;
import net.garvolor.model.cms.CmsChannelTxt;
import net.garvolor.model.cms.CmsChnlTplSelection;
import net.garvolor.repository.cms.ChannelRepository;
import net.garvolor.repository.cms.spec.ChannelSpecification;
import net.garvolor.service.datacenter.ArticleService;
import net.garvolor.service.datacenter.ChannelExtService;
import net.garvolor.service.datacenter.ChannelService;
import net.garvolor.service.datacenter.ChannelTxtService;
import net.garvolor.service.datacenter.ChnlTplSelectionService;
import net.garvolor.service.datacenter.ModelService;
import net.garvolor.service.datacenter.SiteService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.domain.Sort.Direction;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

@Service("channelService")
@Transactional(readOnly = true)
public class ChannelServiceImpl implements ChannelService {

	/**
	 * Saves or updates the extension record that belongs to each channel written here.
	 */
	@Autowired
	private ChannelExtService channelExtService;

	/**
	 * Saves or updates the text record that belongs to each channel written here.
	 */
	@Autowired
	private ChannelTxtService channelTxtService;

	/**
	 * Resolves the model ids used as keys of template maps in addTpl.
	 */
	@Autowired
	private ModelService modelService;

	/**
	 * Resolves site ids in the tenant imports.
	 */
	@Autowired
	private SiteService siteService;

	/**
	 * Counts a channel's articles, and rewrites article models when a channel's templates change.
	 */
	@Autowired
	private ArticleService articleService;

	/**
	 * Backs every query, save and delete in this class.
	 */
	@Autowired
	private ChannelRepository channelRepository;

	/**
	 * Supplies the ids of channels that hold a template selection for a model, used by
	 * listByModel.
	 */
	@Autowired
	private ChnlTplSelectionService chnlTplSelectionService;

	/**
	 * Pages the channels of one site. pageNo is 1-based and raised to 1 when below it, so pageNo 3
	 * with pageSize 20 becomes PageRequest.of(2, 20), rows 40 to 59. A blank sortname falls back
	 * to priority then id ascending. Any sortorder other than exactly "asc", including "ASC" or
	 * null, sorts descending.
	 */
	public Page<Channel> getChannelBySiteId(Integer siteId, String sortname, String sortorder, int pageNo, int pageSize) {
		if (pageNo < 1) {
			pageNo = 1;
		}
		Sort sort = null;
		if (StringUtils.isNotBlank(sortname)) {
			if ("asc".equals(sortorder)) {
				sort = Sort.by(Direction.ASC, sortname);
			} else {
				sort = Sort.by(Direction.DESC, sortname);
			}
		} else {
			sort = Sort.by(Direction.ASC, "priority", "id");
		}
		PageRequest pageRequest = PageRequest.of(pageNo - 1, pageSize, sort);
		return channelRepository.findBySiteId(siteId, pageRequest);
	}

	/**
	 * 根据栏目父节点、站点id、栏目名称分页查找栏目
	 * 
	 * @param siteId
	 * @param parentId
	 * @param name
	 * @param sortname
	 * @param sortorder
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	@Override
	public Page<Channel> pageByParentIdAndSiteIdAndNameLike(final Integer siteId, final Integer parentId, final String name, String sortname, String sortorder, int pageNo,
			int pageSize) {
		Sort sort = null;
		if (StringUtils.isNotBlank(sortname)) {
			if ("asc".equals(sortorder)) {
				sort = Sort.by(Direction.ASC, sortname);
			} else {
				sort = Sort.by(Direction.DESC, sortname);
			}
		} else {
			sort = Sort.by(Direction.ASC, "priority", "id");
		}
		// Maps pageNo to a 0-based index inline: 0 or -1 give index 0, and 2 gives index 1.
		PageRequest pageRequest = PageRequest.of(pageNo < 1 ? 0 : pageNo - 1, pageSize, sort);
		Page<Channel> channelList = channelRepository.findAll(new ChannelSpecification<Channel>() {

			private static final long serialVersionUID = 1778601493523161954L;

			@Override
			public Predicate toPredicate(Root<Channel> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {

				// Conditions are added to this conjunction's expression list and combined with
				// AND. With none added, it matches every row.
				Predicate predicate = criteriaBuilder.conjunction();
				List<Expression<Boolean>> expressions = predicate.getExpressions();

				// A null parentId selects top-level channels (parent IS NULL); it does not mean
				// any parent.
				if (parentId != null) {
					expressions.add(criteriaBuilder.equal(root.get("parent").get("id").as(Integer.class), parentId));
				} else {
					expressions.add(criteriaBuilder.isNull(root.get("parent").get("id")));
				}

				if (siteId != null) {
					// A null siteId leaves the site unrestricted.
					expressions.add(criteriaBuilder.equal(root.get("site").get("id").as(Integer.class), siteId));
				}

				if (StringUtils.isNotBlank(name)) {
					// Substring match: the name "news" becomes the pattern "%news%". A blank name
					// adds no name condition.
					expressions.add(criteriaBuilder.like(root.get("name").as(String.class), new StringBuilder("%").append(name).append("%").toString()));
				}

				return predicate;
			}

		}, pageRequest);

		return channelList;
	}

	@Override
	public Page<Channel> pageByIdAndSiteIdAndNameLike(final List<Integer> channelIds, final Integer siteId, final String name, String sortname, String sortorder, int pageNo, int pageSize) {
		Sort sort = null;
		if (StringUtils.isNotBlank(sortname)) {
			if ("asc".equals(sortorder)) {
				sort = Sort.by(Direction.ASC, sortname);
			} else {
				sort = Sort.by(Direction.DESC, sortname);
			}
		} else {
			sort = Sort.by(Direction.ASC, "priority", "id");
		}
		PageRequest pageRequest = PageRequest.of(pageNo < 1 ? 0 : pageNo - 1, pageSize, sort);
		Page<Channel> channelList = channelRepository.findAll(new ChannelSpecification<Channel>() {

			private static final long serialVersionUID = 1778601493523161954L;

			@Override
			public Predicate toPredicate(Root<Channel> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {

				Predicate predicate = criteriaBuilder.conjunction();
				List<Expression<Boolean>> expressions = predicate.getExpressions();

				if (siteId != null) {
					expressions.add(criteriaBuilder.equal(root.get("site").get("id").as(Integer.class), siteId));
				}

				// Restricts rows to the given id list, which must not be null because it is
				// iterated directly.
				In<Integer> in = criteriaBuilder.in(root.get("id").as(Integer.class));
				for (Integer id : channelIds) {
					in.value(id);
				}
				expressions.add(in);

				if (StringUtils.isNotBlank(name)) {
					expressions.add(criteriaBuilder.like(root.get("name").as(String.class), new StringBuilder("%").append(name).append("%").toString()));
				}

				return predicate;
			}

		}, pageRequest);

		return channelList;
	}

	/**
	 * Returns at most count channels: the first page, sorted by priority then id. The
	 * ChannelSpecification constructor takes show before alone, the reverse of this method's
	 * parameter order.
	 */
	@Override
	public List<Channel> listTagBySiteIdAndParentId(Integer siteId, Integer parentId, Boolean alone, Boolean show, int count) {
		ChannelSpecification<Channel> specification = new ChannelSpecification<>(siteId, parentId, show, alone);
		Sort sort = Sort.by(Direction.ASC, "priority", "id");
		PageRequest pageRequest = PageRequest.of(0, count, sort);
		return channelRepository.findAll(specification, pageRequest).getContent();
	}

	@Override
	public Page<Channel> pageTagBySiteIdAndParentId(Integer siteId, Integer parentId, Boolean alone, Boolean show, int pageNo, int pageSize) {
		if (pageNo < 1) {
			pageNo = 1;
		}
		ChannelSpecification<Channel> specification = new ChannelSpecification<>(siteId, parentId, show, alone);
		PageRequest pageRequest = PageRequest.of(pageNo - 1, pageSize);
		return channelRepository.findAll(specification, pageRequest);

	}

	/**
	 * 通过站点id获得栏目列表（页面栏目树）
	 * 
	 * @param siteId
	 * @param parentId
	 * @param key 栏目标签（所属局的名称）
	 * @param sortname
	 * @param sortorder
	 * @param alone
	 * @return
	 */
	@Override
	public List<Channel> listBySite(Integer siteId, Integer parentId, String key, String sortname, String sortorder, Boolean alone) {
		// The show filter is passed as null. The default order here is id then priority, the
		// reverse of the paged queries.
		ChannelSpecification<Channel> specification = new ChannelSpecification<>(siteId, parentId, null, alone);
		Sort sort = null;
		if (StringUtils.isNotBlank(sortname)) {
			if ("asc".equals(sortorder)) {
				sort = Sort.by(Direction.ASC, sortname);
			} else {
				sort = Sort.by(Direction.DESC, sortname);
			}
		} else {
			sort = Sort.by(Direction.ASC, "id", "priority");
		}
		// The tag condition returns null when key is blank; Spring Data's and() skips a null
		// predicate, so only the base specification applies.
		return channelRepository.findAll(specification.and((root, query, cb) -> StringUtils.isBlank(key) ? null : cb.equal(root.get("tag"), key)), sort);
	}

	/**
	 * Unpaged admin listing. It builds the filter with the ChannelSpecification constructor that
	 * takes the key string in place of a show flag.
	 */
	public List<Channel> getChannelByAdmin(Integer siteId, Integer parentId, String key, String sortname, String sortorder, Boolean alone) {

		Sort sort = null;
		if (!StringUtils.isBlank(sortname)) {
			if ("asc".equals(sortorder)) {
				sort = Sort.by(Direction.ASC, sortname);
			} else {
				sort = Sort.by(Direction.DESC, sortname);
			}
		} else {
			sort = Sort.by(Direction.ASC, "id", "priority");
		}

		ChannelSpecification<Channel> specification = new ChannelSpecification<>(siteId, parentId, alone, key);
		return channelRepository.findAll(specification, sort);
	}

	@Override
	public Page<Channel> getChannelByAdmin(Integer siteId, Integer parentId, String key, String sortname, String sortorder, Boolean alone, int pageNo, int pageSize) {
		if (pageNo < 1) {
			pageNo = 1;
		}
		Sort sort = null;
		if (!StringUtils.isBlank(sortname)) {
			if ("asc".equals(sortorder)) {
				sort = Sort.by(Direction.ASC, sortname);
			} else {
				sort = Sort.by(Direction.DESC, sortname);
			}
		} else {
			sort = Sort.by(Direction.ASC, "id");
		}

		ChannelSpecification<Channel> specification = new ChannelSpecification<>(siteId, parentId, alone, key);
		return channelRepository.findAll(specification, PageRequest.of(pageNo - 1, pageSize, sort));
	}

	/**
	 * 根据模型查询栏目
	 * 
	 * @param parentId
	 * @param modelId
	 * @param siteId
	 * @return
	 */
	@Override
	public List<Channel> listByModel(Integer siteId, Integer modelId, Integer parentId) {
		// Only channels whose ids appear among the model's template selections can match. The
		// query then narrows them by parent, site and the alone flag.
		final List<Integer> channelIdList = chnlTplSelectionService.listChannelIdByModelId(modelId);
		List<Channel> channelList = channelRepository.findAll(new ChannelSpecification<Channel>() {

			private static final long serialVersionUID = 1778601493523161954L;

			@Override
			public Predicate toPredicate(Root<Channel> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {

				Predicate predicate = criteriaBuilder.conjunction();
				List<Expression<Boolean>> expressions = predicate.getExpressions();

				In<Integer> in = criteriaBuilder.in(root.get("id").as(Integer.class));
				for (Integer id : channelIdList) {
					in.value(id);
				}
				expressions.add(in);

				// As elsewhere, a null parentId restricts the result to top-level channels.
				if (parentId != null) {
					expressions.add(criteriaBuilder.equal(root.get("parent").get("id").as(String.class), parentId));
				} else {
					expressions.add(criteriaBuilder.isNull(root.get("parent").get("id")));
				}

				if (siteId != null) {
					expressions.add(criteriaBuilder.equal(root.get("site").get("id").as(String.class), siteId));
				}

				// 只查询非单页栏目
				expressions.add(criteriaBuilder.equal(root.get("alone"), false));

				return predicate;
			}

		}, Sort.by(Direction.ASC, "priority", "id"));

		return channelList;
	}

	@Override
	public Channel findByNumber(String number) {
		return channelRepository.findByNumber(number);
	}

	@Override
	public Channel findById(Integer id) {
		// Returns null instead of an Optional when no row exists, and several callers here
		// dereference the result directly.
		return channelRepository.findById(id).orElse(null);
	}

	@Override
	public Channel findByPath(String path, Integer siteId) {
		return channelRepository.findByPathAndSiteId(path, siteId);
	}

	/**
	 * Runs the same path-and-site lookup as findByPath.
	 */
	@Override
	public Channel findByPathForTag(String path, Integer siteId) {
		return channelRepository.findByPathAndSiteId(path, siteId);
	}

	@Override
	@Transactional(readOnly = false)
	public Channel save(Channel bean, ChannelExt ext, ChannelTxt txt, Site site, Integer parentId, Map<String, String> tpls) {
		// A null parentId creates a top-level channel.
		if (parentId != null) {
			Channel parent = findById(parentId);
			bean.setParent(parent);
			parent.addToChilds(bean);
		}
		// A null template map leaves the channel with no template selections.
		if (tpls != null) {
			addTpl(tpls, bean);
		}
		bean.setSite(site);
		bean.init();
		channelExtService.save(ext, bean);
		channelTxtService.save(txt, bean);
		bean.initTreeNumber();
		return channelRepository.save(bean);
	}

	@Override
	@Transactional(readOnly = false)
	public Channel update(Channel bean, ChannelExt ext, ChannelTxt txt, Integer parentId, Map<String, String> tpls) {
		// A null id means the channel is new, so the call is passed to save with the bean's own
		// site.
		if (bean.getId() != null) {
			bean.init();
			// The channel is detached from its old parent's child set before being attached to the
			// new one. Before setParent below, getParent() still returns the old parent, so that removal
			// repeats this one and changes nothing if it already happened.
			Channel c = bean.getParent();
			if (c != null) {
				c.getChild().remove(bean);
			}
			if (parentId != null) {
				Channel parent = findById(parentId);
				parent.addToChilds(bean);
				if (bean.getParent() != null) {
					bean.getParent().getChild().remove(bean);
				}
				bean.setParent(parent);
			} else {
				bean.setParent(null);
			}
			// The extension is updated as given, while the text update receives the channel
			// freshly loaded by id.
			ChannelExt ext2 = channelExtService.update(ext);
			ChannelTxt text2 = channelTxtService.update(txt, findById(bean.getId()));

			// Existing selections are always cleared, so tpls replaces them rather than merging. A
			// null tpls leaves the channel with none.
			if (bean.getTpls() != null) {
				bean.getTpls().clear();
			}
			if (tpls != null) {
				addTpl(tpls, bean);
				// Article models are rewritten only when the channel already holds at least one
				// article.
				long count = articleService.countDocByChnlId(bean.getId());
				if (count > 0) {
					articleService.updateArticleModels(bean.getId(), tpls);
				}
			}
			bean.initTreeNumber();
			// The extension and text returned by their services are attached before the channel is
			// saved.
			bean.setExt(ext2);
			bean.setTxt(text2);
			bean = channelRepository.save(bean);
		} else {
			bean = this.save(bean, ext, txt, bean.getSite(), parentId, tpls);
		}
		return bean;
	}

	@Override
	@Transactional(readOnly = false)
	public Channel updatePrio(Integer id, Integer priority) {
		// The channel must exist; the new priority is stored as given.
		Channel c = findById(id);
		c.setPriority(priority);
		return channelRepository.save(c);
	}

	@Override
	@Transactional(readOnly = false)
	public Channel delChannel(Integer id, Boolean del, Integer cid) {
		Channel c = channelRepository.findById(id).orElse(null);

		if (del != null) {
			if (del) {// 同时删除子节点
				if (c.getChild() != null && c.getChild().size() > 0) {
					delChild(c.getChild());
				}
			} else {// 挪动子节点
				if (c.getChild() != null && c.getChild().size() > 0) {
					moveChild(c.getChild(), cid);
					// Clearing the child set stops deleteById from recursively deleting the
					// children that were just moved.
					c.setChild(null);
				}
			}
		}

		// Deletes the channel itself last, after its children have been removed or moved.
		deleteById(c.getId());

		return null;
	}

	@Transactional(readOnly = false)
	private void delChild(Set<Channel> childs) {
		// Iterates over a copy because deleteById removes each channel from its parent's child
		// set, which is the set being walked. Descendants are deleted depth-first, before their
		// own parent.
		for (Channel c : new ArrayList<Channel>(childs)) {
			if (c.getChild() != null && c.getChild().size() > 0) {
				delChild(c.getChild());
			}
			deleteById(c.getId());
		}
	}

	@Transactional(readOnly = false)
	private void moveChild(Set<Channel> childs, Integer cid) {

		// cid is the new parent. Each moved child gets this parent's number as its prefix.
		Channel parent = findById(cid);
		Iterator<Channel> chnlChilds = childs.iterator();
		while (chnlChilds.hasNext()) {
			Channel c = chnlChilds.next();
			parent.addToChilds(c);
			c.setParent(parent);
			// The number is the parent's number plus the child's id and a dash: parent "1-5-" with
			// child id 9 gives "1-5-9-".
			c.setNumber(parent.getNumber() + c.getId() + "-");
			channelRepository.save(c);
			// The whole subtree is renumbered, so a grandchild with id 12 becomes "1-5-9-12-".
			renumberChilds(c);
		}

	}

	/**
	 * Walks the subtree depth-first. Each child's number becomes its parent's current number plus
	 * its own id and a dash, and each child is saved as it changes.
	 */
	private void renumberChilds(Channel c) {
		if (c.getChild() != null) {
			for (Channel child : c.getChild()) {
				child.setNumber(c.getNumber() + child.getId() + "-");
				channelRepository.save(child);
				renumberChilds(child);
			}
		}
	}

	@Override
	@Transactional(readOnly = false)
	public Channel deleteById(Integer id) {
		// Detaches the channel from its parent's child set, deletes all descendants through
		// delChild, then deletes the row. It returns the entity loaded before deletion.
		Channel entity = channelRepository.findById(id).orElse(null);
		if (entity.getParent() != null) {
			entity.getParent().getChild().remove(entity);
		}
		if (entity.getChild() != null && entity.getChild().size() > 0) {
			delChild(entity.getChild());
		}
		channelRepository.deleteById(id);
		return entity;
	}

	@Override
	@Transactional(readOnly = false)
	public Channel[] deleteByIds(Integer[] ids) {
		// Deletes in array order and returns the deleted channels in the same positions as their
		// ids.
		Channel[] beans = new Channel[ids.length];
		int len = ids.length;
		for (int i = 0; i < len; i++) {
			beans[i] = deleteById(ids[i]);
		}
		return beans;
	}

	@Override
	@Transactional(readOnly = false)
	public Channel[] updatePriority(Integer[] ids, Integer[] priority) {
		// priority[i] is applied to ids[i], so priority must be at least as long as ids.
		int len = ids.length;
		Channel[] beans = new Channel[len];
		for (int i = 0; i < len; i++) {
			beans[i] = findById(ids[i]);
			beans[i].setPriority(priority[i]);
			beans[i] = channelRepository.save(beans[i]);
		}
		return beans;
	}

	@Transactional(readOnly = false)
	private void addTpl(Map<String, String> tpls, Channel bean) {
		if (tpls != null) {
			Iterator<Entry<String, String>> it = tpls.entrySet().iterator();
			Entry<String, String> en;
			while (it.hasNext()) {
				en = it.next();
				ChnlTplSelection cs = new ChnlTplSelection();
				Model m = modelService.findById(Integer.parseInt(en.getKey()));
				if (m != null) {
					if (!StringUtils.isBlank(en.getValue())) {// 是否定义了新的文档模板，未定义默认使用频道模型的文档模板
						cs.setTplDoc(en.getValue());
					} else {
						cs.setTplDoc(m.getTplDoc());
					}
					cs.setModel(m);
					bean.addToTpls(cs);
				}
			}
		}
	}

	@Override
	public List<Channel> listByParentId(Integer parentId) {
		// Lists the children of one parent across all sites, by priority then id. A null parentId
		// returns every top-level channel.
		List<Channel> channelList = channelRepository.findAll(new ChannelSpecification<Channel>() {

			private static final long serialVersionUID = 1778601493523161954L;

			@Override
			public Predicate toPredicate(Root<Channel> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {

				Predicate predicate = criteriaBuilder.conjunction();
				List<Expression<Boolean>> expressions = predicate.getExpressions();

				if (parentId != null) {
					expressions.add(criteriaBuilder.equal(root.get("parent").get("id").as(String.class), parentId));
				} else {
					expressions.add(criteriaBuilder.isNull(root.get("parent").get("id")));
				}

				return predicate;
			}

		}, Sort.by(Direction.ASC, "priority", "id"));

		return channelList;
	}

	@Override
	public Channel getChnlByChnlName(String name) {
		return channelRepository.findByName(name);
	}

	/**
	 * 保存其他租户栏目
	 * 
	 * @param chnl
	 * @param ext
	 * @param txt
	 * @param tpls
	 * @return
	 */
	@Override
	@Transactional(readOnly = false)
	public boolean saveTenantChnl(List<Map<String, Object>> chnl, List<Map<String, Object>> ext, List<Map<String, Object>> txt, List<Map<String, Object>> tpls) {
		// Any failure is caught and reported as false, and the saves already made in this
		// transaction are rolled back.
		try {
			// Each map is one channel, and its values are read with toString, so a missing key
			// throws and makes the whole import return false.
			for (Map<String, Object> map : chnl) {
				Channel bean = new Channel();
				String parentid = map.get("parent_id").toString();
				Channel channel = findByPath(map.get("channel_path").toString(), Integer.parseInt(map.get("site_id").toString()));
				if (channel != null) {
					// customID 与已存在栏目的 customID 不同时更新，否则不动
					String customID = map.get("customID").toString();
					if (!customID.equals(channel.getCustomID())) {
						channel.setCustomID(customID);
						channelRepository.save(channel);
					}
					continue;
				}
				// A parent is linked only when parent_id is neither the text "null" nor empty.
				if (!"null".equals(parentid) && !"".equals(parentid) && parentid != null) {
					Channel parent = findById(Integer.parseInt(map.get("parent_id").toString()));
					bean.setParent(parent);
					parent.addToChilds(bean);
				}
				bean.setSite(siteService.findById(Integer.parseInt(map.get("site_id").toString())));
				bean.setName(map.get("channel_name").toString());
				bean.setTag(map.get("tag").toString());
				bean.setPath(map.get("channel_path").toString());
				bean.setPriority(Integer.parseInt(map.get("priority").toString()));
				bean.setAlone(Boolean.parseBoolean(map.get("is_alone").toString()));
				bean.setShow(Boolean.parseBoolean(map.get("is_show").toString()));
				bean.setCustomID(map.get("customID").toString());
				bean.setArticleTypeIds(map.get("articletype_ids").toString());
				// Every template entry in tpls is applied to every channel in chnl.
				if (tpls.size() > 0) {
					Map<String, String> m = new HashMap<>();
					for (int i = 0; i < tpls.size(); i++) {
						m.put(tpls.get(i).get("model_id") + "", tpls.get(i).get("tpl_doc").toString());
					}
					this.addTpl(m, bean);
				}
				// The bean is saved first, and initTreeNumber then runs on the same instance
				// within the transaction.
				channelRepository.save(bean);
				bean.initTreeNumber();

				// Every extension map in ext is saved for every new channel, so each channel gets
				// its own ChannelExt built from the same data; txt is handled the same way.
				for (int i = 0; i < ext.size(); i++) {
					ChannelExt chlext = new ChannelExt();
					chlext.setImgSrc(ext.get(i).get("img_src").toString());
					chlext.setLink(ext.get(i).get("link").toString());
					chlext.setTitle(ext.get(i).get("title").toString());
					chlext.setDescription(ext.get(i).get("description").toString());
					chlext.setKeywords(ext.get(i).get("keywords").toString());
					chlext.setTplChannel(ext.get(i).get("tpl_channel").toString());
					chlext.setBlank(Boolean.parseBoolean(ext.get(i).get("is_blank").toString()));
					chlext.setCommentControl(Boolean.parseBoolean(ext.get(i).get("comment_control").toString()));
					chlext.setStaticChannel(Boolean.parseBoolean(ext.get(i).get("is_static_channel").toString()));
					chlext.setStaticDoc(Boolean.parseBoolean(ext.get(i).get("is_static_doc").toString()));
					chlext.setUpdownControl(Boolean.parseBoolean(ext.get(i).get("updown_control").toString()));
					chlext.setSign(Boolean.parseBoolean(ext.get(i).get("is_sign").toString()));
					channelExtService.save(chlext, bean);
				}

				if (txt.size() > 0) {
					for (int i = 0; i < txt.size(); i++) {
						ChannelTxt chltxt = new ChannelTxt();
						chltxt.setTxtval(txt.get(i).get("txt").toString());
						channelTxtService.save(chltxt, bean);
					}
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			return false;
		}
	}

	/**
	 * 保存其他租户栏目
	 * 
	 * @param chnel
	 * @param ext
	 * @param txt
	 * @param tpls
	 * @return
	 */
	@Override
	@Transactional(readOnly = false)
	public boolean saveTenantChnl(CmsChannel chnel, CmsChannelExt ext, CmsChannelTxt txt, List<CmsChnlTplSelection> tpls) {
		// Single-channel import. Priority is not taken from the input but computed from the site's
		// current highest priority.
		try {
			Channel bean = new Channel();
			Integer parentId = chnel.getParentId();

			// An existing channel with the same path and site ends the import with true, after its
			// customID has been refreshed if it differs.
			Channel channel = findByPath(chnel.getPath(), chnel.getSiteId());
			if (channel != null) {
				// customID 与已存在栏目的 customID 不同时更新，否则不动
				String customID = chnel.getCustomID();
				if (!customID.equals(channel.getCustomID())) {
					channel.setCustomID(customID);
					channelRepository.save(channel);
				}
				return true;
			}
			if (parentId != null) {
				Channel parent = findById(parentId);
				bean.setParent(parent);
				parent.addToChilds(bean);
			}
			bean.setSite(siteService.findById(chnel.getSiteId()));
			bean.setName(chnel.getName());
			bean.setTag(chnel.getTag());
			bean.setPath(chnel.getPath());
			bean.setAlone(chnel.getAlone());
			bean.setShow(chnel.getShow());
			bean.setCustomID(chnel.getCustomID());
			bean.setArticleTypeIds(chnel.getArticleTypeIds());
			Integer priority = this.getMaxPriorityBySiteId(chnel.getSiteId());
			bean.setPriority(priority); // 设置新建栏目优先级为最大+1

			if (tpls.size() > 0) {
				Map<String, String> m = new HashMap<>();
				for (CmsChnlTplSelection tpl : tpls) {
					m.put(tpl.getModelId() + "", tpl.getTplDoc());
				}
				this.addTpl(m, bean);
			}
			// The saved instance replaces the bean, so the extension and text below are attached
			// to the persisted channel.
			bean = channelRepository.save(bean);
			bean.initTreeNumber();

			// A null ext or txt skips that record.
			if (ext != null) {
				ChannelExt chlext = new ChannelExt();
				chlext.setImgSrc(ext.getImgSrc());
				chlext.setLink(ext.getLink());
				chlext.setTitle(ext.getTitle());
				chlext.setDescription(ext.getDescription());
				chlext.setKeywords(ext.getKeywords());
				chlext.setTplChannel(ext.getTplChannel());
				chlext.setBlank(ext.getBlank());
				chlext.setCommentControl(ext.getCommentControl());
				chlext.setStaticChannel(ext.getStaticChannel());
				chlext.setStaticDoc(ext.getStaticDoc());
				chlext.setUpdownControl(ext.getUpdownControl());
				chlext.setSign(ext.getSign());
				channelExtService.save(chlext, bean);
			}

			if (txt != null) {
				ChannelTxt chltxt = new ChannelTxt();
				chltxt.setTxtval(txt.getTxtval());
				channelTxtService.save(chltxt, bean);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public List<Channel> checkExists(String name, String path) {
		return channelRepository.findByNameAndPath(name, path);
	}

	@Override
	public Channel findByNameAndCustomId(String name, String customID) {
		return channelRepository.findByNameAndCustomID(name, customID);
	}

	/**
	 * 根据栏目组标签获得栏目列表
	 * 
	 * @param tag 栏目组标签
	 * @param show
	 * @return
	 */
	@Override
	public List<Channel> listByTag(String tag, boolean show) {
		// With show true, only shown channels are returned; with show false, every channel with
		// the tag is returned, hidden or not.
		if (show) {
			return channelRepository.findByTagAndShow(tag, show);
		} else {
			return channelRepository.findByTag(tag);
		}
	}

	/**
	 * The channels of the tag (only shown ones when show) beside the channel with the tree number: those below the
	 * same parent.
	 */
	@Override
	public List<Channel> getChannelListByTagAndNumber(String tag, String number, boolean show) {
		// Drops the last segment: "1-5-9-" gives "1-5-". Then "1-5-12-" matches (remainder "12-"),
		// "1-5-12-3-" does not, and the channel itself is included. A top-level "1-" gives an
		// empty prefix, so every one-segment number matches.
		String parent = number.replaceFirst("[^-]*-$", "");
		List<Channel> list = new ArrayList<Channel>();
		for (Channel c : listByTag(tag, show)) {
			if (c.getNumber() != null && c.getNumber().startsWith(parent)
					&& c.getNumber().substring(parent.length()).matches("[^-]*-")) {
				list.add(c);
			}
		}
		return list;
	}

	public List<Channel> findByNumberLike(String number) {
		// Prefix match on the tree number. For a dash-ended number such as "1-5-", it returns that
		// channel and all its descendants but not "1-50-".
		return channelRepository.findByNumberLike(number + "%");
	}

	@Override
	public List<Channel> listNodeById(Integer chnlId) {
		// Builds the path from the root down to the channel by walking parent links and adding
		// each node at the front. An unknown id gives an empty list.
		LinkedList<Channel> list = new LinkedList<Channel>();
		Channel node = channelRepository.findById(chnlId).orElse(null);
		while (node != null) {
			list.addFirst(node);
			node = node.getParent();
		}
		return list;
	}

	@Override
	public Integer[] getNodeIds(Integer chnlId) {
		// Ids in the same root-first order: for the path 1, 5, 9 it returns [1, 5, 9].
		List<Channel> channels = listNodeById(chnlId);
		Integer[] ids = new Integer[channels.size()];
		int i = 0;
		for (Channel c : channels) {
			ids[i++] = c.getId();
		}
		return ids;
	}

	@Override
	public int getDeep(Integer chnlId) {
		// Counts ancestors: a top-level channel has depth 0, and the channel 9 under 5 under 1 has
		// depth 2.
		int deep = 0;
		Channel c = channelRepository.findById(chnlId).orElse(null);
		Channel parent = c.getParent();
		while (parent != null) {
			deep++;
			parent = parent.getParent();
		}
		return deep;
	}

	/**
	 * 获取站点的新栏目最大优先级
	 * 
	 * @param siteId
	 * @return
	 */
	@Override
	public Integer getMaxPriorityBySiteId(Integer siteId) {
		// Takes the site's highest priority plus one: a maximum of 7 gives 8. It returns 0 when
		// the site has no channels or the top channel's priority is null.
		Channel c = channelRepository.findTopBySiteIdOrderByPriorityDesc(siteId);
		if (c != null) {
			return c.getPriority() != null ? c.getPriority() + 1 : 0;
		} else {
			return 0;
		}
	}

	@Override
	public List<Channel> listBySiteIdAndParentIdIsNull(final Integer siteId) {
		List<Channel> channelList = channelRepository.findAll(new ChannelSpecification<Channel>() {

			private static final long serialVersionUID = 1778601493523161954L;

			@Override
			public Predicate toPredicate(Root<Channel> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {

				Predicate predicate = criteriaBuilder.conjunction();
				List<Expression<Boolean>> expressions = predicate.getExpressions();

				expressions.add(criteriaBuilder.isNull(root.get("parent").get("id")));

				if (siteId != null) {
					expressions.add(criteriaBuilder.equal(root.get("site").get("id").as(String.class), siteId));
				}

				return predicate;
			}

		}, Sort.by(Direction.ASC, "priority", "id"));

		return channelList;
	}

	@Override
	public List<Channel> findBySiteIdAndParentID(final Integer siteId, final Integer parentId) {
		List<Channel> channelList = channelRepository.findAll(new ChannelSpecification<Channel>() {

			private static final long serialVersionUID = 1778601493523161954L;

			@Override
			public Predicate toPredicate(Root<Channel> root, CriteriaQuery<?> query, CriteriaBuilder criteriaBuilder) {

				Predicate predicate = criteriaBuilder.conjunction();
				List<Expression<Boolean>> expressions = predicate.getExpressions();

				expressions.add(criteriaBuilder.equal(root.get("parent").get("id").as(String.class), parentId));

				if (siteId != null) {
					expressions.add(criteriaBuilder.equal(root.get("site").get("id").as(String.class), siteId));
				}

				return predicate;
			}

		}, Sort.by(Direction.ASC, "priority", "id"));

		return channelList;
	}


	@Override
	@Transactional(readOnly = false)
	public Channel save(Channel bean, ChannelExt ext, Site site, Integer parentId, Map<String, String> tpls) {
		ChannelTxt txt = new ChannelTxt();
		txt.setTxtval(ext != null ? ext.getTxtval() : null);
		return save(bean, ext, txt, site, parentId, tpls);
	}

	@Override
	@Transactional(readOnly = false)
	public Channel update(Channel bean, ChannelExt ext, Integer parentId, Map<String, String> tpls) {
		// Delegates to the full update with an empty ChannelTxt, so the text update receives no
		// value from the caller.
		return update(bean, ext, new ChannelTxt(), parentId, tpls);
	}

	@Override
	@Transactional(readOnly = false)
	public Channel saveTenantChnl(CmsChannel channel, CmsChannelExt ext, List<CmsChnlTplSelection> tpls) {
		saveTenantChnl(channel, ext, null, tpls);
		return findByPath(channel.getPath(), channel.getSiteId());
	}

	@Override
	public long countAllChannel(Integer siteId) {
		return channelRepository.countBySiteId(siteId);
	}

	@Override
	public Channel findByCustomId(String customId) {
		// When several channels share the customID, only the first one the query returns is given.
		return channelRepository.findTopByCustomID(customId);
	}

	@Override
	public List<Map<String, Object>> listChannelCount(Integer siteId) {
		// One map per channel of the site, in priority then id order, holding id, name, path and
		// its article count. Each count is a separate query.
		List<Map<String, Object>> list = new java.util.ArrayList<>();
		for (Channel c : channelRepository.findAll((root, query, cb) -> cb.equal(root.get("site").get("id"), siteId), Sort.by(Direction.ASC, "priority", "id"))) {
			Map<String, Object> map = new HashMap<>();
			map.put("id", c.getId());
			map.put("name", c.getName());
			map.put("path", c.getPath());
			map.put("count", articleService.countDocByChnlId(c.getId()));
			list.add(map);
		}
		return list;
	}

	@Override
	@Transactional(readOnly = false)
	public Channel updateCustomId(Integer id, String customId) {
		// The channel must exist; the customID is stored as given.
		Channel c = findById(id);
		c.setCustomID(customId);
		return channelRepository.save(c);
	}

	@Override
	@Transactional(readOnly = false)
	public Channel updateTpls(Integer channelId, Map<String, String> tpls) {
		// Replaces all template selections of the channel. A null map leaves it with none, because
		// addTpl ignores null.
		Channel c = findById(channelId);
		c.getTpls().clear();
		addTpl(tpls, c);
		return channelRepository.save(c);
	}
}
