/*
 * Exposes REST endpoints under /api/rest/roleNode that read and change role nodes, wrapping every
 * answer in a Y9Result with a code, success flag, message and data. Most tree endpoints load nodes
 * from ACRoleNodeService and turn each into a map of id, name, dn, type, parent, system names and
 * guidPath plus an isParent flag. They then filter by system and, for a person who is not a tenant
 * manager and has node mappings, by that person's type "3" mappings. Tenant and person come from
 * Y9LoginPersonHolder. The department search walks the department hierarchy up and down through
 * the repositories and gathers role ids from the role-node mapping service, while the write
 * endpoints hand their input to the service and turn any exception into a code 500 result.
 */
package net.garvolor.controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import net.garvolor.constant.ACRoleNodeConst;
import net.garvolor.entity.ORGBase;
import net.garvolor.entity.ORGDepartment;
import net.garvolor.entity.ORGOrganization;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.model.Person;
import net.garvolor.pojo.Y9Result;
import net.garvolor.repository.ORGDepartmentRepository;
import net.garvolor.repository.ORGOrganizationRepository;
import net.garvolor.service.ACRoleNodeMappingService;
import net.garvolor.util.Y9PlatformUtil;
import net.garvolor.y9.Y9LoginPersonHolder;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;
import net.garvolor.y9public.entity.ACRoleNode;
import net.garvolor.y9public.entity.PersonNodeMapping;
import net.garvolor.y9public.service.ACRoleNodeService;
import net.garvolor.y9public.service.PersonNodeMappingService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every handler builds a fresh Y9Result and fills code, success, message and data itself; the read
 * handlers always report code 200 and success true, even when the data list is empty.
 */
@RestController
@RequestMapping(value = "/api/rest/roleNode", produces = MediaType.APPLICATION_JSON_VALUE)
public class RoleNodeController implements ACRoleNodeConst {

	/**
	 * Main store of role nodes: lookups by id and parent, searches, and the save, move, order and
	 * remove operations used below.
	 */
	@Resource(name = "acRoleNodeService")
	private ACRoleNodeService acRoleNodeService;

	/**
	 * Source of the current person's node mappings; no mapping at all for the person in the tenant
	 * lifts the person filter in the tree endpoints.
	 */
	@Autowired
	private PersonNodeMappingService personNodeMappingService;

	/**
	 * Used, together with the organization repository, only by the hierarchy walks behind
	 * deptTreeSearch.
	 */
	@Autowired
	private ORGDepartmentRepository departmentRepository;

	@Autowired
	private ORGOrganizationRepository organizationRepository;

	@Autowired
	@Qualifier("jdbcTemplate4Public")
	private JdbcTemplate jdbcTemplate4Public;

	@Autowired
	Y9ConfigurationProperties y9config;

	/**
	 * Gives the role ids linked to an org unit id; getRoleList queries it twice per department.
	 */
	@Resource(name = "acRoleNodeMappingService")
	private ACRoleNodeMappingService acRoleNodeMappingService;

	/**
	 * 获取产品编码列表
	 */
	@RequestMapping(value = "/getProductCode")
	public Y9Result<List<Map<String, Object>>> getProductCode() {
		Y9Result<List<Map<String, Object>>> y9Result = new Y9Result<>();
		// Product codes come straight from Y9PlatformUtil, with no tenant or person filter.
		List<Map<String, Object>> list = Y9PlatformUtil.getProductCode();
		y9Result.setCode(200);
		y9Result.setSuccess(true);
		y9Result.setData(list);
		y9Result.setMsg("根据资源id，获取资源信息成功！");
		return y9Result;
	}

	/**
	 * 获取角色对象
	 */
	@RiseLog(operateName = "获取角色对象", operateType = "查看")
	@RequestMapping(value = "/getRoleNodeById")
	public Y9Result<ACRoleNode> getRoleNodeById(String roleNodeID) {
		Y9Result<ACRoleNode> y9Result = new Y9Result<>();
		y9Result.setCode(200);
		// The node from the service is sent back as is; the code stays 200 whatever the service
		// returns.
		y9Result.setData(acRoleNodeService.get(roleNodeID));
		y9Result.setSuccess(true);
		y9Result.setMsg("获取角色对象成功！");
		return y9Result;
	}

	/**
	 * 获取主角色树
	 */
	@RiseLog(operateName = "获取主角色树", operateType = "查看")
	@RequestMapping(value = "/getRootTree")
	public Y9Result<List<HashMap<String, Object>>> getRootTree() {
		// Roots are the nodes with no parent; no person or system filter applies here, so every
		// root is returned.
		List<ACRoleNode> roleNodeList = acRoleNodeService.findByParentIDIsNull();
		List<HashMap<String, Object>> jsonArray = new ArrayList<>();
		if (roleNodeList != null && !roleNodeList.isEmpty()) {
			// Each tree builder in this controller emits these keys per node: id, name, dn, type,
			// parentID, systemName, systemNameCnName, guidPath and isParent.
			for (ACRoleNode roleNode : roleNodeList) {
				HashMap<String, Object> jsonObject = new HashMap<>();
				jsonObject.put("id", roleNode.getId());
				jsonObject.put("name", roleNode.getName());
				jsonObject.put("dn", roleNode.getDn());
				jsonObject.put("type", roleNode.getType());
				jsonObject.put("parentID", roleNode.getParentID());
				// 判断是否有子节点
				if ("role".equals(roleNode.getType())) {
					// Nodes of type "role" are treated as leaves without a query; any other type
					// costs one findByParentID call to learn whether it has children.
					jsonObject.put("isParent", false);
				} else {
					jsonObject.put("isParent", acRoleNodeService.findByParentID(roleNode.getId()).size() > 0);
				}
				jsonObject.put("systemName", roleNode.getSystemName());
				jsonObject.put("systemNameCnName", roleNode.getSystemCnName());

				jsonObject.put("guidPath", roleNode.getGuidPath());
				jsonArray.add(jsonObject);
			}
		}
		// A null or empty root list still yields a success result holding an empty array.
		Y9Result<List<HashMap<String, Object>>> y9Result = new Y9Result<>();
		y9Result.setCode(200);
		y9Result.setData(jsonArray);
		y9Result.setSuccess(true);
		y9Result.setMsg("获取主角色树成功！");
		return y9Result;

	}

	/**
	 * 展开系统角色树
	 */
	@RiseLog(operateName = "展开系統角色树", operateType = "查看")
	@RequestMapping(value = "/getSystemRoleNodeTree")
	public Y9Result<List<HashMap<String, Object>>> getSystemRoleNodeTree(String roleNodeID, String systemName) {
		// Tenant and person are those of the current request; systemIds lists the tenant's system
		// ids and is later matched against child node ids, so only children whose own id is a
		// system id survive.
		String tenantId = Y9LoginPersonHolder.getTenantId();
		Person person = Y9LoginPersonHolder.getPerson();
		List<String> systemIds = Y9PlatformUtil.getSystemIdByTenantId(tenantId);
		// findByParentID gives direct children only; a deeper level needs another call with a
		// child's id as roleNodeID.
		List<ACRoleNode> roleNodeList = acRoleNodeService.findByParentID(roleNodeID);
		List<HashMap<String, Object>> jsonArray = new ArrayList<>();
		// This list only decides the branch; the restricted branch loads the type "3" mappings
		// separately.
		List<PersonNodeMapping> list = this.personNodeMappingService.findByPersonIdAndTenantID(person.getId(), tenantId);
		// Unrestricted view: tenant managers, and people with no node mapping at all in this
		// tenant, see every child that passes the system filters below.
		if (person.getTenantManager() || list == null || list.isEmpty()) {
			for (ACRoleNode roleNode : roleNodeList) {
				HashMap<String, Object> jsonObject = new HashMap<>();
				jsonObject.put("id", roleNode.getId());
				jsonObject.put("name", roleNode.getName());
				jsonObject.put("dn", roleNode.getDn());
				jsonObject.put("type", roleNode.getType());
				jsonObject.put("parentID", roleNode.getParentID());
				jsonObject.put("systemName", roleNode.getSystemName());
				jsonObject.put("systemNameCnName", roleNode.getSystemCnName());
				jsonObject.put("guidPath", roleNode.getGuidPath());
				if ("role".equals(roleNode.getType())) {
					jsonObject.put("isParent", false);
				} else {
					jsonObject.put("isParent", acRoleNodeService.findByParentID(roleNode.getId()).size() > 0);
				}
				// A child is kept only when its id is one of the tenant's system ids. A non-null
				// systemName then keeps just nodes whose systemName equals it exactly, so an empty
				// string matches only nodes with an empty systemName. A null systemName keeps
				// every node except those of "riseplatform".
				if (systemIds.contains(roleNode.getId())) {
					if (systemName != null) {
						if (systemName.equals(roleNode.getSystemName())) {
							jsonArray.add(jsonObject);
						}
					} else {
						String sName = roleNode.getSystemName();
						if (!sName.equals("riseplatform")) {
							jsonArray.add(jsonObject);
						}
					}
				}
			}
		} else {
			// Restricted view: only type "3" mappings count, and a child is shown when its dn
			// equals the dn of a mapped node. For example, a mapping whose node has dn X admits
			// the child with dn X and no other.
			List<PersonNodeMapping> list1 = this.personNodeMappingService.findByPersonIdAndTenantIDAndType(person.getId(), tenantId, "3");
			for (ACRoleNode roleNode : roleNodeList) {
				// Reloads the child by id to read its dn and loads each mapped node the same way,
				// so this costs one get per child plus one per child and mapping pair.
				String dn2 = this.acRoleNodeService.get(roleNode.getId()).getDn();
				for (PersonNodeMapping pm : list1) {
					String dn1 = this.acRoleNodeService.get(pm.getNodeId()).getDn();
					if (dn1.equals(dn2)) {
						HashMap<String, Object> jsonObject = new HashMap<>();
						jsonObject.put("id", roleNode.getId());
						jsonObject.put("name", roleNode.getName());
						jsonObject.put("dn", roleNode.getDn());
						jsonObject.put("type", roleNode.getType());
						jsonObject.put("parentID", roleNode.getParentID());
						jsonObject.put("systemName", roleNode.getSystemName());
						jsonObject.put("systemNameCnName", roleNode.getSystemCnName());
						jsonObject.put("guidPath", roleNode.getGuidPath());
						if ("role".equals(roleNode.getType())) {
							jsonObject.put("isParent", false);
						} else {
							jsonObject.put("isParent", acRoleNodeService.findByParentID(roleNode.getId()).size() > 0);
						}
						// After the dn match, the same system id and systemName filters as in the
						// unrestricted branch apply.
						if (systemIds.contains(roleNode.getId())) {
							if (systemName != null) {
								if (systemName.equals(roleNode.getSystemName())) {
									jsonArray.add(jsonObject);
								}
							} else {
								String sName = roleNode.getSystemName();
								if (!sName.equals("riseplatform")) {
									jsonArray.add(jsonObject);
								}
							}
						}

					}
				}
			}
		}

		Y9Result<List<HashMap<String, Object>>> y9Result = new Y9Result<>();
		y9Result.setCode(200);
		y9Result.setData(jsonArray);
		y9Result.setSuccess(true);
		y9Result.setMsg("获取系统角色树成功！");
		return y9Result;
	}

	/**
	 * 展开租户角色树
	 */
	@RiseLog(operateName = "展开租户角色树", operateType = "查看")
	@RequestMapping(value = "/getTenantRoleNodeTree")
	public Y9Result<List<HashMap<String, Object>>> getTenantRoleNodeTree(String roleNodeID, String systemName) {
		String tenantId = Y9LoginPersonHolder.getTenantId();
		// The tenant id doubles as a role node id: the node with that id is the single tenant
		// root, and a missing node gives an empty list.
		ACRoleNode roleNode = acRoleNodeService.get(tenantId);
		List<HashMap<String, Object>> jsonArray = new ArrayList<>();
		if (roleNode != null) {
			HashMap<String, Object> jsonObject = new HashMap<>();
			jsonObject.put("id", roleNode.getId());
			jsonObject.put("name", roleNode.getName());
			jsonObject.put("dn", roleNode.getDn());
			jsonObject.put("type", roleNode.getType());
			jsonObject.put("parentID", roleNode.getParentID());
			jsonObject.put("systemName", roleNode.getSystemName());
			jsonObject.put("systemNameCnName", roleNode.getSystemCnName());

			jsonObject.put("guidPath", roleNode.getGuidPath());
			if ("role".equals(roleNode.getType())) {
				jsonObject.put("isParent", false);
			} else {
				jsonObject.put("isParent", acRoleNodeService.findByParentID(roleNode.getId()).size() > 0);
			}
			// A tenant root belonging to "riseplatform" is left out, so the list holds zero or one
			// entry.
			if (!roleNode.getSystemName().equals("riseplatform")) {
				jsonArray.add(jsonObject);
			}
		}
		Y9Result<List<HashMap<String, Object>>> y9Result = new Y9Result<>();
		y9Result.setCode(200);
		y9Result.setData(jsonArray);
		y9Result.setSuccess(true);
		y9Result.setMsg("获取租户角色树成功！");
		return y9Result;
	}

	/**
	 * 展开角色树
	 */
	@RiseLog(operateName = "获取角色树", operateType = "查看")
	@RequestMapping(value = "/roleTree")
	public Y9Result<List<HashMap<String, Object>>> roleTree(String roleNodeID, String systemName) {
		String tenantId = Y9LoginPersonHolder.getTenantId();
		Person person = Y9LoginPersonHolder.getPerson();
		// Unlike getSystemRoleNodeTree, no tenant system id list is read here, so children are
		// filtered only by systemName and by the person's mappings.
		List<ACRoleNode> roleNodeList = acRoleNodeService.findByParentID(roleNodeID);
		List<HashMap<String, Object>> jsonArray = new ArrayList<>();
		List<PersonNodeMapping> list = this.personNodeMappingService.findByPersonIdAndTenantID(person.getId(), tenantId);
		// Same branch rule as the other trees: tenant managers and people without mappings in the
		// tenant skip the mapping check.
		if (person.getTenantManager() || list == null || list.isEmpty()) {
			for (ACRoleNode roleNode : roleNodeList) {
				HashMap<String, Object> jsonObject = new HashMap<>();
				jsonObject.put("id", roleNode.getId());
				jsonObject.put("name", roleNode.getName());
				jsonObject.put("dn", roleNode.getDn());
				jsonObject.put("type", roleNode.getType());
				jsonObject.put("parentID", roleNode.getParentID());
				jsonObject.put("systemName", roleNode.getSystemName());
				jsonObject.put("systemNameCnName", roleNode.getSystemCnName());

				jsonObject.put("guidPath", roleNode.getGuidPath());
				if ("role".equals(roleNode.getType())) {
					jsonObject.put("isParent", false);
				} else {
					jsonObject.put("isParent", acRoleNodeService.findByParentID(roleNode.getId()).size() > 0);
				}
				// A non-null systemName keeps only exact matches; null keeps every child except
				// those of "riseplatform".
				if (systemName != null) {
					if (systemName.equals(roleNode.getSystemName())) {
						jsonArray.add(jsonObject);
					}
				} else {
					String sName = roleNode.getSystemName();
					if (!sName.equals("riseplatform")) {
						jsonArray.add(jsonObject);
					}
				}
			}
		} else {
			// Only type "3" mappings are checked, matching a child to a mapped node by equal dn,
			// before the same systemName filter.
			List<PersonNodeMapping> list1 = this.personNodeMappingService.findByPersonIdAndTenantIDAndType(person.getId(), tenantId, "3");
			l1: for (ACRoleNode roleNode : roleNodeList) {
				String dn2 = this.acRoleNodeService.get(roleNode.getId()).getDn();
				for (PersonNodeMapping pm : list1) {
					String dn1 = this.acRoleNodeService.get(pm.getNodeId()).getDn();
					if (dn1.equals(dn2)) {
						HashMap<String, Object> jsonObject = new HashMap<>();
						jsonObject.put("id", roleNode.getId());
						jsonObject.put("name", roleNode.getName());
						jsonObject.put("dn", roleNode.getDn());
						jsonObject.put("type", roleNode.getType());
						jsonObject.put("parentID", roleNode.getParentID());
						jsonObject.put("systemName", roleNode.getSystemName());
						jsonObject.put("systemNameCnName", roleNode.getSystemCnName());

						jsonObject.put("guidPath", roleNode.getGuidPath());
						if ("role".equals(roleNode.getType())) {
							jsonObject.put("isParent", false);
						} else {
							jsonObject.put("isParent", acRoleNodeService.findByParentID(roleNode.getId()).size() > 0);
						}
						if (systemName != null) {
							if (systemName.equals(roleNode.getSystemName())) {
								jsonArray.add(jsonObject);
							}
						} else {
							String sName = roleNode.getSystemName();
							if (!sName.equals("riseplatform")) {
								jsonArray.add(jsonObject);
							}
						}
						// Moves on to the next child after the first matching mapping, so each
						// child is appended at most once even when several mappings share its dn.
						continue l1;
					}
				}
			}
		}

		Y9Result<List<HashMap<String, Object>>> y9Result = new Y9Result<>();
		y9Result.setCode(200);
		y9Result.setData(jsonArray);
		y9Result.setSuccess(true);
		y9Result.setMsg("获取角色树成功！");
		return y9Result;
	}

	/**
	 * 展开角色树
	 */
	@RiseLog(operateName = "展开角色树", operateType = "查看")
	@RequestMapping(value = "/treeInit")
	public Y9Result<List<HashMap<String, Object>>> treeInit(String roleNodeID, String systemName) {
		String tenantId = Y9LoginPersonHolder.getTenantId();
		Person person = Y9LoginPersonHolder.getPerson();
		// systemIds is consulted only when systemName is blank.
		List<String> systemIds = Y9PlatformUtil.getSystemIdByTenantId(tenantId);
		List<ACRoleNode> roleNodeList = acRoleNodeService.findByParentID(roleNodeID);
		List<HashMap<String, Object>> jsonArray = new ArrayList<>();
		List<PersonNodeMapping> list = this.personNodeMappingService.findByPersonIdAndTenantID(person.getId(), tenantId);
		if (person.getTenantManager() || list == null || list.isEmpty()) {
			for (ACRoleNode roleNode : roleNodeList) {
				HashMap<String, Object> jsonObject = new HashMap<>();
				jsonObject.put("id", roleNode.getId());
				jsonObject.put("name", roleNode.getName());
				jsonObject.put("dn", roleNode.getDn());
				jsonObject.put("type", roleNode.getType());
				jsonObject.put("parentID", roleNode.getParentID());
				jsonObject.put("systemName", roleNode.getSystemName());
				jsonObject.put("systemNameCnName", roleNode.getSystemCnName());

				jsonObject.put("guidPath", roleNode.getGuidPath());
				if ("role".equals(roleNode.getType())) {
					jsonObject.put("isParent", false);
				} else {
					jsonObject.put("isParent", acRoleNodeService.findByParentID(roleNode.getId()).size() > 0);
				}
				// isNotBlank treats a null, empty or whitespace-only systemName alike. In that
				// case a child needs an id among the tenant's system ids and a systemName other
				// than "riseplatform". Otherwise only an exact systemName match counts and the
				// system id list is skipped. For example, systemName " " takes the blank path
				// here, while getSystemRoleNodeTree would compare it literally.
				if (StringUtils.isNotBlank(systemName)) {
					if (systemName.equals(roleNode.getSystemName())) {
						jsonArray.add(jsonObject);
					}
				} else {
					if (systemIds.contains(roleNode.getId())) {
						String sName = roleNode.getSystemName();
						if (!sName.equals("riseplatform")) {
							jsonArray.add(jsonObject);
						}
					}
				}
			}
		} else {
			// Restricted branch: type "3" mappings matched by dn, followed by the same systemName
			// and system id filters as above.
			List<PersonNodeMapping> list1 = this.personNodeMappingService.findByPersonIdAndTenantIDAndType(person.getId(), tenantId, "3");
			for (ACRoleNode roleNode : roleNodeList) {
				String dn2 = this.acRoleNodeService.get(roleNode.getId()).getDn();
				for (PersonNodeMapping pm : list1) {
					String dn1 = this.acRoleNodeService.get(pm.getNodeId()).getDn();
					if (dn1.equals(dn2)) {
						HashMap<String, Object> jsonObject = new HashMap<>();
						jsonObject.put("id", roleNode.getId());
						jsonObject.put("name", roleNode.getName());
						jsonObject.put("dn", roleNode.getDn());
						jsonObject.put("type", roleNode.getType());
						jsonObject.put("parentID", roleNode.getParentID());
						jsonObject.put("systemName", roleNode.getSystemName());
						jsonObject.put("systemNameCnName", roleNode.getSystemCnName());

						jsonObject.put("guidPath", roleNode.getGuidPath());
						if ("role".equals(roleNode.getType())) {
							jsonObject.put("isParent", false);
						} else {
							jsonObject.put("isParent", acRoleNodeService.findByParentID(roleNode.getId()).size() > 0);
						}
						if (StringUtils.isNotBlank(systemName)) {
							if (systemName.equals(roleNode.getSystemName())) {
								jsonArray.add(jsonObject);
							}
						} else {
							if (systemIds.contains(roleNode.getId())) {
								String sName = roleNode.getSystemName();
								if (!sName.equals("riseplatform")) {
									jsonArray.add(jsonObject);
								}
							}
						}
					}
				}
			}
		}

		Y9Result<List<HashMap<String, Object>>> y9Result = new Y9Result<>();
		y9Result.setCode(200);
		y9Result.setData(jsonArray);
		y9Result.setSuccess(true);
		y9Result.setMsg("获取角色树成功！");
		return y9Result;
	}

	/**
	 * 获取系统根角色
	 */
	@RequestMapping(value = "/treeInitBySystemId")
	public Y9Result<List<HashMap<String, Object>>> treeInitBySystemId(String systemId) {
		// Loads the node whose id is the system id; the comparison below keeps it only when the
		// stored id equals the request value exactly.
		ACRoleNode roleNode = acRoleNodeService.get(systemId);
		List<HashMap<String, Object>> jsonArray = new ArrayList<>();
		HashMap<String, Object> jsonObject = new HashMap<>();
		if (roleNode.getId().equals(systemId)) {
			// Unlike the other tree builders, this map carries no parentID key.
			jsonObject.put("id", roleNode.getId());
			jsonObject.put("name", roleNode.getName());
			jsonObject.put("dn", roleNode.getDn());
			jsonObject.put("type", roleNode.getType());
			jsonObject.put("systemName", roleNode.getSystemName());
			jsonObject.put("systemNameCnName", roleNode.getSystemCnName());
			jsonObject.put("guidPath", roleNode.getGuidPath());
			if ("role".equals(roleNode.getType())) {
				jsonObject.put("isParent", false);
			} else {
				jsonObject.put("isParent", acRoleNodeService.findByParentID(roleNode.getId()).size() > 0);
			}
			jsonArray.add(jsonObject);
		}
		Y9Result<List<HashMap<String, Object>>> y9Result = new Y9Result<>();
		y9Result.setCode(200);
		y9Result.setData(jsonArray);
		y9Result.setSuccess(true);
		y9Result.setMsg("获取角色树成功！");
		return y9Result;
	}

	/**
	 * 查询角色
	 */
	@RiseLog(operateName = "查询角色", operateType = "查看")
	@RequestMapping(value = "/treeSearch")
	public Y9Result<List<HashMap<String, Object>>> treeSearch(String name) {
		// Matching by name is left to the service; every returned node is included, with no person
		// or system filter.
		List<ACRoleNode> roleNodeList = acRoleNodeService.treeSearch(name);
		List<HashMap<String, Object>> jsonArray = new ArrayList<>();
		for (ACRoleNode roleNode : roleNodeList) {
			HashMap<String, Object> jsonObject = new HashMap<>();
			jsonObject.put("id", roleNode.getId());
			jsonObject.put("name", roleNode.getName());
			jsonObject.put("dn", roleNode.getDn());
			jsonObject.put("type", roleNode.getType());
			jsonObject.put("parentID", roleNode.getParentID());
			jsonObject.put("systemName", roleNode.getSystemName());
			jsonObject.put("systemNameCnName", roleNode.getSystemCnName());
			jsonObject.put("guidPath", roleNode.getGuidPath());
			if ("role".equals(roleNode.getType())) {
				jsonObject.put("isParent", false);
			} else {
				jsonObject.put("isParent", acRoleNodeService.findByParentID(roleNode.getId()).size() > 0);
			}
			jsonArray.add(jsonObject);
		}
		Y9Result<List<HashMap<String, Object>>> y9Result = new Y9Result<>();
		y9Result.setCode(200);
		y9Result.setData(jsonArray);
		y9Result.setSuccess(true);
		y9Result.setMsg("根据角色名称查询角色节点成功！");
		return y9Result;

	}

	/**
	 * 查询角色
	 */
	@RiseLog(operateName = "查询角色", operateType = "查看")
	@RequestMapping(value = "/treeSearchByName")
	public Y9Result<List<HashMap<String, Object>>> treeSearchByName(String name, String systemName) {
		List<ACRoleNode> roleNodeList = acRoleNodeService.treeSearchBySystemName(name, systemName);
		List<HashMap<String, Object>> jsonArray = new ArrayList<>();
		for (ACRoleNode roleNode : roleNodeList) {
			HashMap<String, Object> jsonObject = new HashMap<>();
			jsonObject.put("id", roleNode.getId());
			jsonObject.put("name", roleNode.getName());
			jsonObject.put("dn", roleNode.getDn());
			jsonObject.put("type", roleNode.getType());
			jsonObject.put("parentID", roleNode.getParentID());
			jsonObject.put("systemName", roleNode.getSystemName());
			jsonObject.put("systemNameCnName", roleNode.getSystemCnName());
			jsonObject.put("guidPath", roleNode.getGuidPath());
			if ("role".equals(roleNode.getType())) {
				jsonObject.put("isParent", false);
			} else {
				jsonObject.put("isParent", acRoleNodeService.findByParentID(roleNode.getId()).size() > 0);
			}
			// Only nodes whose systemName equals the requested one exactly are kept, on top of the
			// service search that already receives systemName.
			if (systemName.equals(roleNode.getSystemName())) {
				jsonArray.add(jsonObject);
			}
		}
		Y9Result<List<HashMap<String, Object>>> y9Result = new Y9Result<>();
		y9Result.setCode(200);
		y9Result.setData(jsonArray);
		y9Result.setSuccess(true);
		y9Result.setMsg("根据角色名称查询角色节点成功！");
		return y9Result;

	}

	/**
	 * 根据部门查询角色
	 */
	@RiseLog(operateName = "根据部门查询角色", operateType = "查看")
	@RequestMapping(value = "/deptTreeSearch")
	public Y9Result<List<HashMap<String, Object>>> deptTreeSearch(String deptId) {
		List<HashMap<String, Object>> jsonArray = new ArrayList<>();
		try {
			// Role ids come from the department, its ancestors and all of its descendants; see
			// getRoleList.
			List<String> roleIdList = this.getRoleList(deptId);

			List<ACRoleNode> roleNodeList = acRoleNodeService.searchById(roleIdList);
			for (ACRoleNode roleNode : roleNodeList) {
				HashMap<String, Object> jsonObject = new HashMap<>();
				jsonObject.put("id", roleNode.getId());
				jsonObject.put("name", roleNode.getName());
				jsonObject.put("dn", roleNode.getDn());
				jsonObject.put("type", roleNode.getType());
				jsonObject.put("parentID", roleNode.getParentID());
				jsonObject.put("systemName", roleNode.getSystemName());
				jsonObject.put("systemNameCnName", roleNode.getSystemCnName());
				jsonObject.put("guidPath", roleNode.getGuidPath());
				if ("role".equals(roleNode.getType())) {
					jsonObject.put("isParent", false);
				} else {
					jsonObject.put("isParent", acRoleNodeService.findByParentID(roleNode.getId()).size() > 0);
				}
				jsonArray.add(jsonObject);
			}
		} catch (Exception e) {
			// A failure is only printed; the response still reports code 200 and success, with
			// whatever nodes were added before the failure, possibly none.
			e.printStackTrace();
		}
		Y9Result<List<HashMap<String, Object>>> y9Result = new Y9Result<>();
		y9Result.setCode(200);
		y9Result.setData(jsonArray);
		y9Result.setSuccess(true);
		y9Result.setMsg("根据部门查询角色成功！");
		return y9Result;
	}

	/**
	 * 根据部门ID获取所有角色ID
	 * 
	 * @param deptId 部门ID
	 * @return 角色ID列表
	 */
	private List<String> getRoleList(String deptId) {
		List<String> roleIdList = new ArrayList<>();
		// depts holds deptId followed by its ancestors, and the descendants are appended to that
		// same list. For D2 under D1 under organization O, with child C under D2, depts becomes
		// [D2, D1, O, C].
		List<String> depts = this.getDeptParentId(deptId);
		List<String> deptChildrenIds = this.getDeptChildrenId(deptId);
		depts.addAll(deptChildrenIds);
		for (String dId : depts) {
			// Each unit id adds the role ids from both mapping lookups; repeats across units and
			// lookups are removed below.
			List<String> findByOrgUnitParentId = this.acRoleNodeMappingService.findRoleNodeIDByOrgUnitParentId(dId);
			List<String> findByOrgUnitID = this.acRoleNodeMappingService.findDistinctRoleNodeIDByOrgUnitID(dId);
			roleIdList.addAll(findByOrgUnitParentId);
			roleIdList.addAll(findByOrgUnitID);
		}
		// The HashSet drops repeated ids but also the gathered order, so the returned ids come in
		// no defined order.
		Set<String> set = new HashSet<>(roleIdList);
		roleIdList = new ArrayList<>(set);
		return roleIdList;
	}

	/**
	 * 获取父节点id
	 */
	private List<String> getDeptParentId(String id) {
		List<String> list = new ArrayList<>();
		// The id is looked up both as a department and as an organization; a department wins if
		// both exist.
		ORGDepartment department = this.departmentRepository.findById(id).orElse(null);
		ORGOrganization organization = this.organizationRepository.findById(id).orElse(null);
		// A department adds itself and recurses on its parent id, an organization adds itself and
		// ends the walk, and an id matching neither ends it with nothing added. For example,
		// department D2 under D1 under organization O yields [D2, D1, O].
		if (department != null) {
			list.add(department.getId());
			List<String> parentIds = this.getDeptParentId(department.getParentID());
			list.addAll(parentIds);
		} else if (organization != null) {
			list.add(organization.getId());
		}
		return list;
	}

	/**
	 * 获取子节点id
	 */
	private List<String> getDeptChildrenId(String id) {
		List<String> list = new ArrayList<>();

		// Only departments whose parent is the given id are read as children.
		List<ORGDepartment> childrenList2 = this.departmentRepository.findByParentID(id);
		List<String> childrenList = childrenList2.stream().map(ORGBase::getId).collect(Collectors.toList());
		// All direct children are added before any grandchildren: with children A and B, and A1
		// under A, the result is [A, B, A1]. The starting id itself is never included, and a leaf
		// returns an empty list.
		if (childrenList.size() > 0) {
			list.addAll(childrenList);
			for (String childrenId : childrenList) {
				List<String> deptChildrenId = this.getDeptChildrenId(childrenId);
				list.addAll(deptChildrenId);
			}
			return list;
		} else {
			return list;
		}
	}

	/**
	 * 新建或者更新角色节点信息
	 */
	@RiseLog(operateName = "新建或者更新角色节点信息", operateType = "修改")
	@RequestMapping(value = "/saveOrUpdate", method = RequestMethod.POST)
	public Y9Result<ACRoleNode> saveOrUpdate(ACRoleNode roleNode) {
		Y9Result<ACRoleNode> y9Result = new Y9Result<>();
		try {
			// The service decides between creating and updating, and the node it returns is sent
			// back.
			ACRoleNode role = acRoleNodeService.saveOrUpdate(roleNode);
			y9Result.setCode(200);
			y9Result.setData(role);
			y9Result.setSuccess(true);
			y9Result.setMsg("保存角色节点成功！");
		} catch (Exception e) {
			// This failure path returns code 500 without the exception message and without
			// printing the stack trace, unlike the other write handlers.
			y9Result.setCode(500);
			y9Result.setSuccess(false);
			y9Result.setMsg("保存角色节点失败！");
		}

		return y9Result;
	}

	/**
	 * 删除角色
	 */
	@RiseLog(operateName = "删除角色", operateType = "删除")
	@RequestMapping(value = "/remove", method = RequestMethod.POST)
	public Y9Result<String> remove(String roleNodeID) {
		Y9Result<String> y9Result = new Y9Result<>();
		try {
			// Removal is delegated wholly to the service; any exception is reported as code 500
			// with its message appended.
			acRoleNodeService.remove(roleNodeID);
			y9Result.setCode(200);
			y9Result.setData("删除角色成功！");
			y9Result.setSuccess(true);
			y9Result.setMsg("删除角色成功！");
		} catch (Exception e) {
			e.printStackTrace();
			y9Result.setCode(500);
			y9Result.setSuccess(false);
			y9Result.setMsg("删除角色失败！错误信息为：" + e.getMessage());
		}

		return y9Result;
	}

	/**
	 * 获取扩展属性
	 */
	@RiseLog(operateName = "获取扩展属性", operateType = "查看")
	@RequestMapping(value = "/getExtendProperties")
	public Y9Result<String> getExtendProperties(String roleNodeID) {
		Y9Result<String> y9Result = new Y9Result<>();
		// Returns the raw properties string stored on the node, unparsed.
		String properties = acRoleNodeService.get(roleNodeID).getProperties();
		y9Result.setCode(200);
		y9Result.setData(properties);
		y9Result.setSuccess(true);
		y9Result.setMsg("获取扩展属性成功！");
		return y9Result;
	}

	/**
	 * 保存角色节点扩展属性(直接覆盖)
	 */
	@RiseLog(operateName = "保存角色节点扩展属性(直接覆盖)", operateType = "修改")
	@RequestMapping(value = "/saveExtendProperties", method = RequestMethod.POST)
	public Y9Result<String> saveExtendProperties(String roleNodeID, String properties) {
		Y9Result<String> y9Result = new Y9Result<>();
		try {
			// The given string replaces the node's properties, and the response echoes the
			// properties of the node the service returns.
			ACRoleNode role = acRoleNodeService.saveProperties(roleNodeID, properties);
			y9Result.setCode(200);
			y9Result.setData(role.getProperties());
			y9Result.setSuccess(true);
			y9Result.setMsg("保存角色节点扩展属性成功！");
		} catch (Exception e) {
			e.printStackTrace();
			y9Result.setCode(500);
			y9Result.setSuccess(false);
			y9Result.setMsg("保存角色节点扩展属性失败！错误信息为：" + e.getMessage());
		}

		return y9Result;
	}

	/**
	 * 根据组织机构ID获取角色列表
	 */
	@RiseLog(operateName = "根据组织机构节点ID（机构，部门，用户组，岗位，人员）,返回关联的角色节点 ", operateType = "查看")
	@RequestMapping(value = "/listRolesByOrgUnitID")
	public Y9Result<List<ACRoleNode>> listRolesByOrgUnitID(String orgUnitID) {
		Y9Result<List<ACRoleNode>> y9Result = new Y9Result<>();
		y9Result.setCode(200);
		// The org unit id is passed to the service unchanged.
		y9Result.setData(acRoleNodeService.listByOrgUnitID(orgUnitID));
		y9Result.setSuccess(true);
		y9Result.setMsg("获取角色列表成功！");
		return y9Result;
	}

	/**
	 * 根据组织机构节点ID获取角色列表
	 */
	@RiseLog(operateName = "根据组织机构节点ID（机构，部门，用户组，岗位，人员）,返回关联的角色节点 ", operateType = "查看")
	@RequestMapping(value = "/listByOrgUnitID2")
	public Y9Result<List<ACRoleNode>> listByOrgUnitID2(String orgUnitID) {
		Y9Result<List<ACRoleNode>> y9Result = new Y9Result<>();
		y9Result.setCode(200);
		// Every occurrence of "Y9OHM" is removed from the id before the same lookup as
		// listRolesByOrgUnitID; for example, "Y9OHMabc" becomes "abc".
		y9Result.setData(acRoleNodeService.listByOrgUnitID(orgUnitID.replace("Y9OHM", "")));
		y9Result.setSuccess(true);
		y9Result.setMsg("获取角色列表成功！");
		return y9Result;
	}

	/**
	 * 根据组织机构ID获取角色列表
	 */
	@RiseLog(operateName = "根据组织机构ID获取角色列表 ", operateType = "查看")
	@RequestMapping(value = "/listAllRolesByOrgUnitID")
	public Y9Result<List<ACRoleNode>> listAllRolesByOrgUnitID(String orgUnitID) {
		Y9Result<List<ACRoleNode>> y9Result = new Y9Result<>();
		y9Result.setCode(200);
		// Uses listAllByOrgUnitID2, a different service query from the one behind
		// listRolesByOrgUnitID.
		y9Result.setData(acRoleNodeService.listAllByOrgUnitID2(orgUnitID));
		y9Result.setSuccess(true);
		y9Result.setMsg("获取角色列表成功！");
		return y9Result;
	}

	/**
	 * 根据父节点ID，获取角色节点列表
	 */
	@RiseLog(operateName = "根据父节点ID，获取角色节点列表 ", operateType = "查看")
	@RequestMapping(value = "/getRoleNodeByParentID")
	public Y9Result<List<ACRoleNode>> getRoleNodeByParentID(String parentID) {
		// Returns the entity list as is, without the tree maps, isParent flags or any filtering.
		List<ACRoleNode> roleNodeList = acRoleNodeService.findByParentID(parentID);
		Y9Result<List<ACRoleNode>> y9Result = new Y9Result<>();
		y9Result.setCode(200);
		y9Result.setData(roleNodeList);
		y9Result.setSuccess(true);
		y9Result.setMsg("获取角色列表成功！");
		return y9Result;
	}

	/**
	 * 根据父节点ID，获取有权限查看的角色节点列表
	 */
	@RiseLog(operateName = "根据父节点ID，获取有权限查看的角色节点列表 ", operateType = "查看")
	@RequestMapping(value = "/getRoleNodeWithPermission")
	public Y9Result<List<ACRoleNode>> getRoleNodeWithPermission(String parentID) {
		String tenantId = Y9LoginPersonHolder.getTenantId();
		// Turns the tenant's system ids into system names through the "SystemName" entry of each
		// lookup; ids whose lookup returns null are skipped.
		List<String> systemIds = Y9PlatformUtil.getSystemIdByTenantId(tenantId);
		List<String> systemNames = new ArrayList<>();
		for (String id : systemIds) {
			Map<String, Object> name = Y9PlatformUtil.getSystemNameById(id);
			if (name != null) {
				systemNames.add(name.get("SystemName").toString());
			}
		}
		Person person = Y9LoginPersonHolder.getPerson();
		List<ACRoleNode> returnList = new ArrayList<>();

		// Children are narrowed to the tenant's systems in the query itself, before any person
		// filter.
		List<ACRoleNode> roleNodeList = acRoleNodeService.findByParentIDAndSystemNameIn(parentID, systemNames);
		List<PersonNodeMapping> list = this.personNodeMappingService.findByPersonIdAndTenantID(person.getId(), tenantId);
		// Tenant managers, and people with no mappings in the tenant, get every child found above.
		if (person.getTenantManager() || list == null || list.isEmpty()) {
			returnList = roleNodeList;
		} else {
			List<ACRoleNode> roleNodes = new ArrayList<>();
			List<PersonNodeMapping> pnmList = this.personNodeMappingService.findByPersonIdAndTenantIDAndType(person.getId(), tenantId, "3");
			// Here matching is by node id, not dn: a child is kept when a type "3" mapping names
			// its id. With no type "3" mappings the returned list is empty.
			if (pnmList.size() > 0) {
				for (ACRoleNode roleNode : roleNodeList) {
					for (PersonNodeMapping pm : pnmList) {
						if (roleNode.getId().equals(pm.getNodeId())) {
							roleNodes.add(roleNode);
						}
					}
				}
			}
			returnList = roleNodes;
		}

		Y9Result<List<ACRoleNode>> y9Result = new Y9Result<>();
		y9Result.setCode(200);
		y9Result.setData(returnList);
		y9Result.setSuccess(true);
		y9Result.setMsg("获取角色列表成功！");
		return y9Result;
	}

	/**
	 * 保存角色节点排序
	 *
	 * @param roleNodeIDs 按新顺序排列的角色节点ID
	 */
	@RiseLog(operateName = "保存角色节点排序 ", operateType = "修改")
	@RequestMapping(value = "/saveOrder", method = RequestMethod.POST)
	public Y9Result<String> saveOrder(String[] roleNodeIDs) {
		Y9Result<String> y9Result = new Y9Result<>();
		try {
			// The ids go to the service in request order, which is the order to store.
			acRoleNodeService.saveOrder(roleNodeIDs);
			y9Result.setCode(200);
			y9Result.setData("保存角色节点排序成功！");
			y9Result.setSuccess(true);
			y9Result.setMsg("保存角色节点排序成功！");
		} catch (Exception e) {
			e.printStackTrace();
			y9Result.setCode(500);
			y9Result.setSuccess(false);
			y9Result.setMsg("保存角色节点排序失败！错误信息为：" + e.getMessage());
		}

		return y9Result;
	}

	/**
	 * 保存角色节点移动信息
	 */
	@RiseLog(operateName = "保存角色节点移动信息 ", operateType = "修改")
	@RequestMapping(value = "/saveMove", method = RequestMethod.POST)
	public Y9Result<String> saveMove(String roleNodeID, String nextParentID) {
		Y9Result<String> y9Result = new Y9Result<>();
		try {
			// The service moves roleNodeID under nextParentID; failures come back as code 500 with
			// the exception message.
			acRoleNodeService.saveMove(roleNodeID, nextParentID);
			y9Result.setCode(200);
			y9Result.setData("保存角色节点移动信息成功！");
			y9Result.setSuccess(true);
			y9Result.setMsg("保存角色节点移动信息成功！");
		} catch (Exception e) {
			e.printStackTrace();
			y9Result.setCode(500);
			y9Result.setSuccess(false);
			y9Result.setMsg("保存角色节点移动信息失败！错误信息为：" + e.getMessage());
		}

		return y9Result;
	}

}
