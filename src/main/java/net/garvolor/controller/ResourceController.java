/*
 * Exposes a JSON REST API under /api/rest/resource for the resource tree: reading, saving, moving,
 * ordering and deleting resources, their extended properties, tree expansion and search, and the
 * links between resources, operations and role permissions. Most endpoints hand the work to
 * ACResourceService or ACResourceRespository and wrap the answer in a Y9Result carrying code,
 * success, data and msg. The tree endpoints turn each resource into a map of id, name, dn,
 * systemName, guidPath and isParent. Several endpoints filter what they return using the current
 * person and tenant from Y9LoginPersonHolder and the two top resource ids from
 * Y9ConfigurationProperties. Endpoints that write catch exceptions and return a 500-coded result,
 * while most read endpoints let exceptions propagate.
 */
package net.garvolor.controller;

import com.alibaba.druid.pool.DruidDataSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;
import javax.validation.Valid;
import javax.validation.constraints.NotEmpty;

import net.garvolor.entity.ACRolePermission;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.model.Person;
import net.garvolor.pojo.RolePermissionMeber;
import net.garvolor.pojo.Y9Page;
import net.garvolor.pojo.Y9Result;
import net.garvolor.service.ACRolePermissionService;
import net.garvolor.util.Y9PlatformUtil;
import net.garvolor.y9.Y9LoginPersonHolder;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;
import net.garvolor.y9.tenant.datasource.Y9TenantDataSourceLookup;
import net.garvolor.y9public.entity.ACOperation;
import net.garvolor.y9public.entity.ACResource;
import net.garvolor.y9public.entity.PersonNodeMapping;
import net.garvolor.y9public.repository.ACResourceRespository;
import net.garvolor.y9public.service.ACOperationService;
import net.garvolor.y9public.service.ACResourceService;
import net.garvolor.y9public.service.ACRoleNodeService;
import net.garvolor.y9public.service.PersonNodeMappingService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.domain.Page;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * 资源管理
 *
 */
@Validated
@RestController
@RequestMapping(value = "/api/rest/resource", produces = "application/json")
public class ResourceController {

    /**
     * Main resource service, used by nearly every endpoint for lookups by id, child lists,
     * searches, saves and permission inheritance.
     */
    @Resource(name = "acResourceService")
    private ACResourceService acResourceService;

    /**
     * Repository used only for its derived queries that filter by parent id, system name or
     * isSpecial and order by tabIndex.
     */
    @Autowired
    private ACResourceRespository acResourceRespository;

    /**
     * Operation service, used by returnResourceList to filter resources by operation code and by
     * the two endpoints that list operations.
     */
    @Resource(name = "acOperationService")
    private ACOperationService acOperationService;

    /**
     * Role permission service, used to delete a resource's permissions in every tenant and to list
     * permissions by resource or by role node.
     */
    @Resource(name = "acRolePermissionService")
    private ACRolePermissionService acRolePermissionService;

    /**
     * Role node service, used only to turn a role node id into a readable role name taken from its
     * dn.
     */
    @Resource(name = "acRoleNodeService")
    private ACRoleNodeService acRoleNodeService;

    /**
     * Person-to-node mappings. The tree endpoints use them to decide whether the caller is
     * restricted to mapped nodes.
     */
    @Autowired
    private PersonNodeMappingService personNodeMappingService;

    /**
     * The keys of this lookup's data source map are used as the set of tenant ids when a resource
     * is deleted.
     */
    @Resource(name = "y9TenantDataSourceLookup")
    private Y9TenantDataSourceLookup y9TenantDataSourceLookup;

    @Autowired
    @Qualifier("jdbcTemplate4Public")
    private JdbcTemplate jdbcTemplate4Public;

    /**
     * Supplies the ids of the two top resources, the tenant list and the system list, which the
     * tree endpoints compare against.
     */
    @Autowired
    Y9ConfigurationProperties y9config;

    /**
     * 根据资源id，获取资源信息
     *
     * @param id
     * @return Y9Result<ACResource>
     */
    @RiseLog(operateName = "根据资源id，获取资源信息", operateType = "查看")
    @RequestMapping("/getResourceById")
    public Y9Result<ACResource> getResourceById(String id) {
        // Always reports success with code 200. The data is whatever acResourceService.get returns
        // for the id, passed through unchanged.
        Y9Result<ACResource> y9Result = new Y9Result<>();
        y9Result.setCode(HttpServletResponse.SC_OK);
        y9Result.setSuccess(true);
        y9Result.setData(this.acResourceService.get(id));
        y9Result.setMsg("根据资源id，获取资源信息成功！");
        return y9Result;
    }

    /**
     * 读取ProductCode
     *
     * @return
     */
    @RequestMapping("/getProductCode")
    public Y9Result<List<Map<String, Object>>> getProductCode() {
        // Takes no parameters. It wraps the list returned by Y9PlatformUtil.getProductCode in a
        // successful result.
        Y9Result<List<Map<String, Object>>> y9Result = new Y9Result<>();
        // 获取ProductCode
        List<Map<String, Object>> list = Y9PlatformUtil.getProductCode();
        y9Result.setCode(HttpServletResponse.SC_OK);
        y9Result.setSuccess(true);
        y9Result.setData(list);
        y9Result.setMsg("根据资源id，获取资源信息成功！");
        return y9Result;
    }

    /**
     * 根据资源id，判断url是否重复
     *
     * @param resourceID
     * @param systemName
     * @param url
     *
     * @return Y9Result<Boolean>
     */
    @RiseLog(operateName = "判断url是否重复", operateType = "查看")
    @RequestMapping("/checkUrlUseFul")
    public Y9Result<Boolean> checkUrlUseFul(String resourceID, String systemName, String url) {
        // The Boolean answer from checkUrl is carried in data, and success only says that the call
        // completed. A client must therefore read data to learn whether the url is already in use.
        Y9Result<Boolean> y9Result = new Y9Result<>();
        y9Result.setCode(HttpServletResponse.SC_OK);
        y9Result.setData(this.acResourceService.checkUrl(resourceID, systemName, url));
        y9Result.setMsg("判断url是否重复成功！");
        y9Result.setSuccess(true);
        return y9Result;
    }

    /**
     * 资源的保存或更新
     *
     * @return
     */
    @RiseLog(operateName = "保存资源", operateType = "增加")
    @RequestMapping(value = "/saveOrUpdate", method = RequestMethod.POST)
    public Y9Result<ACResource> saveOrUpdate(@Valid ACResource resource) {
        // Errors from the save or from the permission steps are all handled by the single catch
        // below.
        Y9Result<ACResource> y9Result = new Y9Result<>();
        try {
            // Saves first, then chooses a permission path. When inherent equals 1 and a parent id
            // is present, the parent's permissions are inherited and then pushed down to child
            // resources. Otherwise every inherited permission on the node is cleared. For example,
            // inherent 1 with a null parentID takes the clearing branch. The entity returned by
            // the save is what the caller receives, while the permission steps use the incoming
            // resource and its id.
            ACResource acResource = this.acResourceService.saveOrUpdate(resource);
            // 授权是否需要继承
            if (resource.getInherent() == 1 && resource.getParentID() != null) {
                // 继承父资源的权限
                this.acResourceService.inheritPermission(resource);
                // 将权限添加到子资源
                this.acResourceService.addPermission2ChildResources(resource.getId());
            } else {
                // 清空节点授权的所有继承权限
                this.acResourceService.disinheritPermission(resource.getId());
            }
            // Reached only when the save and the chosen permission steps finished without
            // throwing.
            y9Result.setCode(HttpServletResponse.SC_OK);
            y9Result.setSuccess(true);
            y9Result.setData(acResource);
            y9Result.setMsg("保存资源成功！");
        } catch (Exception e) {
            // The exception is not rethrown. The caller learns of the failure only through the 500
            // code, the false success flag and a message that includes the exception's text.
            e.printStackTrace();
            y9Result.setCode(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            y9Result.setSuccess(false);
            y9Result.setMsg("保存资源失败！错误原因：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 根据资源nodeID递归删除资源
     *
     * @return
     */
    @RiseLog(operateName = "删除资源", operateType = "删除")
    @RequestMapping(value = "/delete/{ID}", method = RequestMethod.POST)
    public Y9Result<String> delete(@PathVariable String ID) {
        Y9Result<String> y9Result = new Y9Result<>();
        try {
            // The resource is removed first. Its permissions are then removed tenant by tenant
            // below, so permission cleanup runs only if this call did not throw.
            this.acResourceService.recursiveDeleteByID(ID);
            // Each key of the tenant data source map is treated as a tenant id. For example, three
            // configured tenants mean three calls to deleteByResourceID.
            Map<String, DruidDataSource> dataSources = y9TenantDataSourceLookup.getDataSources();
            Set<String> tenantIDs = dataSources.keySet();
            for (String tenantID : tenantIDs) {
                // The holder's tenant id is switched before each deletion so that the permission
                // delete targets that tenant. After the loop the holder keeps the last key
                // iterated, and HashMap-style key order is not specified.
                Y9LoginPersonHolder.setTenantId(tenantID);
                // 删除各租户下该资源的权限
                this.acRolePermissionService.deleteByResourceID(ID);
            }
            // Success is reported only after every tenant's permission delete has returned.
            y9Result.setCode(HttpServletResponse.SC_OK);
            y9Result.setSuccess(true);
            y9Result.setData("删除资源成功！");
            y9Result.setMsg("删除资源成功！");
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            y9Result.setSuccess(false);
            y9Result.setMsg("删除资源失败！错误原因：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 移动资源
     *
     * @param resourceID
     * @param nextParentID
     * @return
     */
    @RiseLog(operateName = "移动资源", operateType = "修改")
    @RequestMapping(value = "/saveMove", method = RequestMethod.POST)
    public Y9Result<String> saveMove(String resourceID, String nextParentID) {
        Y9Result<String> y9Result = new Y9Result<>();
        try {
            // The move, including any re-parenting of the resource, happens inside the service.
            // Any exception becomes a 500 result below.
            this.acResourceService.saveMove(resourceID, nextParentID);
            y9Result.setCode(HttpServletResponse.SC_OK);
            y9Result.setData("移动资源成功！");
            y9Result.setSuccess(true);
            y9Result.setMsg("移动资源成功！");
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            y9Result.setSuccess(false);
            y9Result.setMsg("移动资源失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 获取扩展属性
     *
     * @param resourceID
     * @return
     */
    @RiseLog(operateName = "获取扩展属性", operateType = "查看")
    @RequestMapping("/getExtendProperties")
    public Y9Result<String> getExtendProperties(String resourceID) {
        Y9Result<String> y9Result = new Y9Result<>();
        // Returns the stored properties string of the resource as it is, without parsing it.
        String properties = this.acResourceService.get(resourceID).getProperties();
        y9Result.setCode(HttpServletResponse.SC_OK);
        y9Result.setData(properties);
        y9Result.setSuccess(true);
        y9Result.setMsg("获取扩展属性成功！");
        return y9Result;
    }

    /**
     * 保存扩展属性
     *
     * @param resourceID
     * @param properties
     * @return
     */
    @RiseLog(operateName = "保存扩展属性", operateType = "增加")
    @RequestMapping(value = "/saveExtendProperties", method = RequestMethod.POST)
    public Y9Result<String> saveExtendProperties(String resourceID, String properties) {
        Y9Result<String> y9Result = new Y9Result<>();
        try {
            // Saves first and then reads the resource again, so the returned data is the value as
            // stored rather than an echo of the request parameter.
            acResourceService.saveProperties(resourceID, properties);
            y9Result.setCode(HttpServletResponse.SC_OK);
            y9Result.setData(this.acResourceService.get(resourceID).getProperties());
            y9Result.setSuccess(true);
            y9Result.setMsg("保存扩展属性成成功！");
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            y9Result.setSuccess(false);
            y9Result.setMsg("保存扩展属性成失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 保存资源排序
     *
     * @param resourceIDs
     * @return
     */
    @RiseLog(operateName = "保存资源排序", operateType = "修改")
    @RequestMapping(value = "/saveOrder", method = RequestMethod.POST)
    public Y9Result<String> saveOrder(String[] resourceIDs) {
        Y9Result<String> y9Result = new Y9Result<>();
        try {
            // The ids are handed over in request order. How positions become tabIndex values is up
            // to the service.
            acResourceService.saveOrder(resourceIDs);
            y9Result.setCode(HttpServletResponse.SC_OK);
            y9Result.setData("保存资源排序成功！");
            y9Result.setSuccess(true);
            y9Result.setMsg("保存资源排序成功！");
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            y9Result.setSuccess(false);
            y9Result.setMsg("保存资源排序失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 系统管理资源排序
     *
     * @param resourceGUID
     * @return
     */
    @RiseLog(operateName = "获取资源排序数据", operateType = "查看")
    @RequestMapping("/getResourceData")
    public Y9Result<List<ACResource>> getResourceData(String resourceGUID) {
        // Tenant and person both come from the request's login holder, and person.getId() is read
        // below, so a logged-in person is expected.
        String tenantId = Y9LoginPersonHolder.getTenantId();

        Person person = Y9LoginPersonHolder.getPerson();

        // Converts the tenant's system ids into system names. Ids for which no name record is
        // found are skipped, and the name is read from the map key "SystemName".
        List<String> systemIds = Y9PlatformUtil.getSystemIdByTenantId(tenantId);

        List<String> systemNames = new ArrayList<>();
        for (String systemId : systemIds) {
            Map<String, Object> name = Y9PlatformUtil.getSystemNameById(systemId);
            if (name != null) {
                systemNames.add(name.get("SystemName").toString());
            }
        }
        // The result is marked successful before any branch runs. Each branch below only sets data
        // and msg.
        Y9Result<List<ACResource>> y9Result = new Y9Result<>();
        y9Result.setCode(HttpServletResponse.SC_OK);
        y9Result.setSuccess(true);
        // A person counts as restricted when they are not a tenant manager and have at least one
        // node mapping in this tenant. Everyone else sees unfiltered lists.
        List<PersonNodeMapping> list = this.personNodeMappingService.findByPersonIdAndTenantID(person.getId(), tenantId);
        // With a parent GUID, the children of that parent are listed, limited to this tenant's
        // system names and ordered by tabIndex.
        if (StringUtils.isNotEmpty(resourceGUID)) {
            List<ACResource> orderList =
                this.acResourceRespository.findByParentIDAndSystemNameInOrderByTabIndex(resourceGUID, systemNames);
            // Restricted callers keep only children whose id equals the node id of a type "2"
            // mapping, and the result keeps orderList's order. For example, children [A, B, C]
            // with mapped node ids [C, A] give [A, C]. A child that matches two mappings is added
            // twice.
            if (!person.getTenantManager() && (list != null && list.size() > 0)) {
                List<ACResource> acResourceList = new ArrayList<>();
                List<PersonNodeMapping> pnmList = this.personNodeMappingService.findByPersonIdAndTenantIDAndType(
                    person.getId(), tenantId, "2");
                if (pnmList.size() > 0) {
                    for (ACResource acResource : orderList) {
                        for (PersonNodeMapping pm : pnmList) {
                            if (acResource.getId().equals(pm.getNodeId())) {
                                acResourceList.add(acResource);
                            }
                        }
                    }
                }
                y9Result.setData(acResourceList);
                y9Result.setMsg("获取资源排序数据成功！");
            } else {
                y9Result.setData(orderList);
                y9Result.setMsg("获取资源排序数据成功！");
            }
        } else {
            // Without a parent GUID, a restricted caller gets a one-element list holding the
            // system-list top resource, or a null element if findById finds nothing. Other callers
            // get the root resources from the service.
            if (!person.getTenantManager() && (list != null && list.size() > 0)) {
                String systemListId = this.y9config.getCommon().getTopResourceId4SystemList();
                List<ACResource> orderList = new ArrayList<>();
                orderList.add(this.acResourceRespository.findById(systemListId).orElse(null));
                y9Result.setData(orderList);
                y9Result.setMsg("获取资源排序数据成功！，资源列表为空！");
            } else {
                List<ACResource> acResourceList = this.acResourceService.getRootResourceList();
                y9Result.setData(acResourceList);
                y9Result.setMsg("获取资源排序数据成功！");
            }
        }
        return y9Result;
    }

    /**
     * 资源管理展开资源树
     *
     * @param resourceID
     * @param isSpecial
     * @param code
     * @return
     */
    @RiseLog(operateName = "展开资源树", operateType = "查看")
    @RequestMapping("/getResourceTree")
    public Y9Result<List<HashMap<String, Object>>> getResourceTree(@NotEmpty String resourceID, Integer isSpecial,
        String code) {
        // Both top ids are read up front. The tenant-list id selects the tenant-only branch, and
        // the system-list id drives the system filter.
        String tenantListId = this.y9config.getCommon().getTopResourceId4TenantList();
        String systemListId = this.y9config.getCommon().getTopResourceId4SystemList();
        List<ACResource> resourceList = null;
        // The literal "init" asks for the roots. Otherwise the children come from the service or,
        // when isSpecial is given, from the repository filtered by that flag and ordered by
        // tabIndex.
        if ("init".equals(resourceID)) {
            resourceList = this.acResourceService.getRootResourceList();
        } else {
            if (isSpecial == null) {
                resourceList = this.acResourceService.getChildsById(resourceID);
            } else {
                resourceList = this.acResourceRespository.findByParentIDAndIsSpecialOrderByTabIndexAsc(resourceID,
                    isSpecial);
            }
        }
        // A non-blank code keeps only resources that have an operation with that code, as decided
        // by returnResourceList.
        if (StringUtils.isNotBlank(code)) {
            resourceList = this.returnResourceList(code, resourceList);
        }
        Person person = Y9LoginPersonHolder.getPerson();
        String tenantId = Y9LoginPersonHolder.getTenantId();
        List<HashMap<String, Object>> jsonArray = new ArrayList<>();
        List<String> systemIds = Y9PlatformUtil.getSystemIdByTenantId(tenantId);
        // The same restriction test as in getResourceData: a mapped person who is not a tenant
        // manager sees only mapped nodes.
        List<PersonNodeMapping> list = this.personNodeMappingService.findByPersonIdAndTenantID(person.getId(), tenantId);
        if (!person.getTenantManager() && (list != null && list.size() > 0)) {
            // The type "2" mappings are the nodes that a restricted caller is allowed to see.
            List<PersonNodeMapping> list1 = this.personNodeMappingService.findByPersonIdAndTenantIDAndType(
                person.getId(), tenantId, "2");
            for (ACResource resource : resourceList) {
                // The resource is reloaded by id to get its dn, and that dn is compared with the
                // dn of each mapped node below.
                String dn2 = this.acResourceService.get(resource.getId()).getDn();
                // The system-list top resource is always considered for display, without any check
                // against the mappings.
                if (resource.getId().equals(systemListId)) {
                    HashMap<String, Object> jsonObject = new HashMap<>();
                    jsonObject.put("id", resource.getId());
                    jsonObject.put("name", resource.getName());
                    jsonObject.put("dn", resource.getDn());
                    jsonObject.put("systemName", resource.getSystemName());
                    jsonObject.put("guidPath", resource.getGuidPath());
                    if (this.acResourceService.getChildsById(resource.getId()).size() > 0) {
                        jsonObject.put("isParent", true);
                    } else {
                        jsonObject.put("isParent", false);
                    }
                    // A direct child of the system-list node is shown only if its id is among this
                    // tenant's system ids and its systemName is not "riseplatform". Any other
                    // resource is shown without this check.
                    if (systemListId.equals(resource.getParentID())) {
                        if (systemIds.contains(resource.getId())) {
                            String sName = resource.getSystemName();
                            if (!sName.equals("riseplatform")) {
                                jsonArray.add(jsonObject);
                            }
                        }
                    } else {
                        jsonArray.add(jsonObject);
                    }
                } else {
                    // Any other resource is shown once for each mapping whose node has the same
                    // dn. No match hides it, and two matching mappings add it twice.
                    for (PersonNodeMapping pm : list1) {
                        // One service lookup is made per mapping for every resource, so the work
                        // grows with resources times mappings.
                        String dn1 = this.acResourceService.get(pm.getNodeId()).getDn();
                        if (dn1.equals(dn2)) {
                            HashMap<String, Object> jsonObject = new HashMap<>();
                            jsonObject.put("id", resource.getId());
                            jsonObject.put("name", resource.getName());
                            jsonObject.put("dn", resource.getDn());
                            jsonObject.put("systemName", resource.getSystemName());
                            jsonObject.put("guidPath", resource.getGuidPath());
                            if (this.acResourceService.getChildsById(resource.getId()).size() > 0) {
                                jsonObject.put("isParent", true);
                            } else {
                                jsonObject.put("isParent", false);
                            }
                            if (systemListId.equals(resource.getParentID())) {
                                if (systemIds.contains(resource.getId())) {
                                    String sName = resource.getSystemName();
                                    if (!sName.equals("riseplatform")) {
                                        jsonArray.add(jsonObject);
                                    }
                                }
                            } else {
                                jsonArray.add(jsonObject);
                            }
                        }
                    }
                }
            }
        } else {
            // Unrestricted callers expanding the tenant-list node see only the child whose id
            // equals the current tenant id. For example, children [t1, t2] seen by tenant t1 give
            // only t1, and with no tenant id nothing is shown.
            if (tenantListId.equals(resourceID)) {
                for (ACResource resource : resourceList) {
                    if (Y9LoginPersonHolder.getTenantId() != null
                        && Y9LoginPersonHolder.getTenantId().equals(resource.getId())) {
                        HashMap<String, Object> jsonObject = new HashMap<>();
                        jsonObject.put("id", resource.getId());
                        jsonObject.put("name", resource.getName());
                        jsonObject.put("dn", resource.getDn());
                        jsonObject.put("systemName", resource.getSystemName());
                        jsonObject.put("guidPath", resource.getGuidPath());
                        // isParent is found by fetching the node's child list, which costs one
                        // query per listed node.
                        if (this.acResourceService.getChildsById(resource.getId()).size() > 0) {
                            jsonObject.put("isParent", true);
                        } else {
                            jsonObject.put("isParent", false);
                        }
                        jsonArray.add(jsonObject);
                    }
                }
            } else {
                // For every other node, all children are shown, using the same system-list rule as
                // in the restricted branch.
                for (ACResource resource : resourceList) {
                    HashMap<String, Object> jsonObject = new HashMap<>();
                    jsonObject.put("id", resource.getId());
                    jsonObject.put("name", resource.getName());
                    jsonObject.put("dn", resource.getDn());
                    jsonObject.put("systemName", resource.getSystemName());
                    jsonObject.put("guidPath", resource.getGuidPath());
                    if (this.acResourceService.getChildsById(resource.getId()).size() > 0) {
                        jsonObject.put("isParent", true);
                    } else {
                        jsonObject.put("isParent", false);
                    }
                    // Children of the system-list node that are not among the tenant's systems, or
                    // whose systemName is "riseplatform", are hidden here as well.
                    if (systemListId.equals(resource.getParentID())) {
                        if (systemIds.contains(resource.getId())) {
                            String sName = resource.getSystemName();
                            if (!sName.equals("riseplatform")) {
                                jsonArray.add(jsonObject);
                            }
                        }
                    } else {
                        jsonArray.add(jsonObject);
                    }
                }
            }
        }

        Y9Result<List<HashMap<String, Object>>> y9Result = new Y9Result<>();
        y9Result.setCode(HttpServletResponse.SC_OK);
        y9Result.setData(jsonArray);
        y9Result.setSuccess(true);
        y9Result.setMsg("获取资源树成功！");
        return y9Result;
    }

    /**
     * 租户资源树展开
     *
     * @return
     */
    @RiseLog(operateName = "展开租户资源树", operateType = "查看")
    @RequestMapping("/getResourceTreeByTenant")
    public Y9Result<List<HashMap<String, Object>>> getResourceTreeByTenant() {
        // Returns a single root: the current tenant's own resource when a tenant id is set,
        // otherwise the tenant-list top resource.
        String tenantListId = this.y9config.getCommon().getTopResourceId4TenantList();
        List<ACResource> resourceList = new ArrayList<>();
        if (Y9LoginPersonHolder.getTenantId() != null) {
            ACResource acResource = this.acResourceService.get(Y9LoginPersonHolder.getTenantId());
            resourceList.add(acResource);
        } else {
            ACResource acResource = this.acResourceService.get(tenantListId);
            resourceList.add(acResource);
        }
        List<HashMap<String, Object>> jsonArray = new ArrayList<>();
        for (ACResource resource : resourceList) {
            HashMap<String, Object> jsonObject = new HashMap<>();
            jsonObject.put("id", resource.getId());
            jsonObject.put("name", resource.getName());
            jsonObject.put("dn", resource.getDn());
            jsonObject.put("systemName", resource.getSystemName());
            jsonObject.put("guidPath", resource.getGuidPath());
            // Only the root is returned. isParent tells the client whether it can be expanded
            // further.
            if (this.acResourceService.getChildsById(resource.getId()).size() > 0) {
                jsonObject.put("isParent", true);
            } else {
                jsonObject.put("isParent", false);
            }
            jsonArray.add(jsonObject);
        }
        Y9Result<List<HashMap<String, Object>>> y9Result = new Y9Result<>();
        y9Result.setCode(HttpServletResponse.SC_OK);
        y9Result.setData(jsonArray);
        y9Result.setSuccess(true);
        y9Result.setMsg("获取资源树成功！");
        return y9Result;
    }

    /**
     * 角色授权资源
     *
     * @param resourceID
     * @param systemName
     * @param isSpecial
     * @param code
     * @return
     */
    @RiseLog(operateName = "角色授权资源", operateType = "查看")
    @RequestMapping("/getResourceBySystem")
    public Y9Result<List<HashMap<String, Object>>> getResourceBySystem(String resourceID, String systemName, Integer isSpecial, String code) {
        // Both top ids are needed: the tenant-list id for the "init" root and the isSpecial check,
        // and the system-list id for the system query and the final filter.
        String tenantListId = this.y9config.getCommon().getTopResourceId4TenantList();
        String systemListId = this.y9config.getCommon().getTopResourceId4SystemList();
        List<ACResource> resourceList = new ArrayList<>();
        // "init" yields the tenant-list top resource. A null resourceID with a system name yields
        // the system-list children of that system, ordered by tabIndex. Any other case expands
        // resourceID.
        if ("init".equals(resourceID)) {
            ACResource resource = this.acResourceService.get(tenantListId);
            resourceList.add(resource);
        } else if (resourceID == null && StringUtils.isNotBlank(systemName)) {
            resourceList =
                this.acResourceRespository.findByParentIDAndSystemNameOrderByTabIndex(systemListId, systemName);
        } else {
            // Under the tenant-list node the isSpecial flag is ignored and all children are
            // listed. Under any other node, children are filtered by the flag.
            if (isSpecial != null) {
                ACResource acResource = this.acResourceService.get(tenantListId);
                if (resourceID.equals(acResource.getId())) {
                    resourceList = this.acResourceService.getChildsById(resourceID);
                } else {
                    resourceList = this.acResourceService.getChildsById(resourceID, isSpecial);
                }
            } else {
                resourceList = this.acResourceService.getChildsById(resourceID);
            }
        }
        // As in getResourceTree, a non-blank code keeps only resources that have an operation with
        // that code.
        if (StringUtils.isNotBlank(code)) {
            resourceList = this.returnResourceList(code, resourceList);
        }
        List<HashMap<String, Object>> jsonArray = new ArrayList<>();
        for (ACResource resource : resourceList) {
            // Keeps resources of the requested system, plus the system-list top resource whatever
            // its system name, so other systems' nodes never reach the client.
            if (resource.getSystemName().equals(systemName) || systemListId.equals(resource.getId())) {
                HashMap<String, Object> jsonObject = new HashMap<>();
                jsonObject.put("id", resource.getId());
                jsonObject.put("name", resource.getName());
                jsonObject.put("dn", resource.getDn());
                jsonObject.put("systemName", resource.getSystemName());
                jsonObject.put("guidPath", resource.getGuidPath());
                if (this.acResourceService.getChildsById(resource.getId()).size() > 0) {
                    jsonObject.put("isParent", true);
                } else {
                    jsonObject.put("isParent", false);
                }
                jsonArray.add(jsonObject);
            }
        }
        Y9Result<List<HashMap<String, Object>>> y9Result = new Y9Result<>();
        y9Result.setCode(HttpServletResponse.SC_OK);
        y9Result.setData(jsonArray);
        y9Result.setSuccess(true);
        y9Result.setMsg("获取资源树成功！");
        return y9Result;
    }

    /**
     * 返回指定操作的资源列表
     *
     * @param code
     * @param resourceList
     * @return
     */
    private List<ACResource> returnResourceList(String code, List<ACResource> resourceList) {
        // Keeps each resource that has an operation with the given code and preserves the input
        // order. For example, [A, B] with code "x" defined only on B gives [B]. One operation
        // lookup is made per resource, and an empty input gives an empty list.
        List<ACResource> codeList = new ArrayList<>();
        for (ACResource acResource : resourceList) {
            ACOperation operation = this.acOperationService.findByResourceIDAndCode(acResource.getId(), code);
            if (operation != null) {
                codeList.add(acResource);
            }
        }
        return codeList;
    }

    /**
     * 通过应用id展开资源树
     *
     * @param resourceID
     * @return
     */
    @RiseLog(operateName = "展开资源树", operateType = "查看")
    @RequestMapping("/getResourceTreeByAppId/{resourceID}")
    public Y9Result<List<HashMap<String, Object>>> getResourceTreeByAppId(@PathVariable String resourceID) {
        // Returns the requested node as the only root of the tree, so a client can start expanding
        // from one application's resource.
        ACResource resource = this.acResourceService.get(resourceID);
        List<HashMap<String, Object>> jsonArray = new ArrayList<>();
        HashMap<String, Object> jsonObject = new HashMap<>();
        jsonObject.put("id", resource.getId());
        jsonObject.put("name", resource.getName());
        jsonObject.put("dn", resource.getDn());
        jsonObject.put("systemName", resource.getSystemName());
        jsonObject.put("guidPath", resource.getGuidPath());
        if (this.acResourceService.getChildsById(resource.getId()).size() > 0) {
            jsonObject.put("isParent", true);
        } else {
            jsonObject.put("isParent", false);
        }
        jsonArray.add(jsonObject);
        Y9Result<List<HashMap<String, Object>>> y9Result = new Y9Result<>();
        y9Result.setCode(HttpServletResponse.SC_OK);
        y9Result.setData(jsonArray);
        y9Result.setSuccess(true);
        y9Result.setMsg("获取资源树成功！");
        return y9Result;
    }

    /**
     * 根据名称，查询资源
     *
     * @param name
     * @return Y9Result<List<HashMap<String, Object>>>
     */
    @RiseLog(operateName = "查询资源树", operateType = "查看")
    @RequestMapping("/treeSearch")
    public Y9Result<List<HashMap<String, Object>>> treeSearch(String name) {
        // The matching rule for name lives in the service. Each hit is returned flat.
        List<HashMap<String, Object>> jsonArray = new ArrayList<>();
        List<ACResource> resourceList = this.acResourceService.treeSearch(name);
        for (ACResource resource : resourceList) {
            HashMap<String, Object> jsonObject = new HashMap<>();
            jsonObject.put("id", resource.getId());
            jsonObject.put("name", resource.getName());
            jsonObject.put("dn", resource.getDn());
            // Unlike the expand endpoints, search results carry parentID so the client can place
            // each hit in the tree.
            jsonObject.put("parentID", resource.getParentID());
            jsonObject.put("systemName", resource.getSystemName());
            jsonObject.put("guidPath", resource.getGuidPath());
            if (this.acResourceService.getChildsById(resource.getId()).size() > 0) {
                jsonObject.put("isParent", true);
            } else {
                jsonObject.put("isParent", false);
            }
            jsonArray.add(jsonObject);
        }
        Y9Result<List<HashMap<String, Object>>> y9Result = new Y9Result<>();
        y9Result.setCode(HttpServletResponse.SC_OK);
        y9Result.setData(jsonArray);
        y9Result.setSuccess(true);
        y9Result.setMsg("获取资源树成功！");
        return y9Result;
    }

    /**
     * 根据名称，查询当前租户下的资源
     *
     * @param name
     * @param isSpecial
     * @param code
     * @return Y9Result<List<HashMap<String, Object>>>
     */
    @RiseLog(operateName = "查询资源树", operateType = "查看")
    @RequestMapping("/treeSearchByTenant")
    public Y9Result<List<HashMap<String, Object>>> treeSearchByTenant(String name, Integer isSpecial, String code) {
        // The tenant-list id is used only when no tenant is set.
        String tenantListId = this.y9config.getCommon().getTopResourceId4TenantList();
        List<ACResource> resourceList = new ArrayList<>();
        // With a tenant, the search runs inside that tenant, with or without the isSpecial filter.
        // Without a tenant, the tenant-list top resource is used alone.
        if (Y9LoginPersonHolder.getTenantId() != null) {
            if (isSpecial != null) {
                resourceList = this.acResourceService.treeSearchByTenant(name, Y9LoginPersonHolder.getTenantId(), isSpecial);
            } else {
                resourceList = this.acResourceService.treeSearchByTenant(name, Y9LoginPersonHolder.getTenantId());
            }
        } else {
            ACResource resource = this.acResourceService.get(tenantListId);
            resourceList.add(resource);
        }
        // The optional code filter is applied before the maps are built, the same as in the expand
        // endpoints.
        if (StringUtils.isNotBlank(code)) {
            resourceList = this.returnResourceList(code, resourceList);
        }
        List<HashMap<String, Object>> jsonArray = new ArrayList<>();
        for (ACResource resource : resourceList) {
            HashMap<String, Object> jsonObject = new HashMap<>();
            jsonObject.put("id", resource.getId());
            jsonObject.put("name", resource.getName());
            jsonObject.put("dn", resource.getDn());
            jsonObject.put("systemName", resource.getSystemName());
            jsonObject.put("guidPath", resource.getGuidPath());
            if (this.acResourceService.getChildsById(resource.getId()).size() > 0) {
                jsonObject.put("isParent", true);
            } else {
                jsonObject.put("isParent", false);
            }
            // Only hits whose parentID equals the current tenant id are returned. For example, for
            // tenant t1, hits under t1 are kept and deeper hits are dropped. Without a tenant,
            // StringUtils.equals keeps a hit only if its parentID is also null.
            if (StringUtils.equals(Y9LoginPersonHolder.getTenantId(), resource.getParentID())) {
                jsonArray.add(jsonObject);
            }
        }
        Y9Result<List<HashMap<String, Object>>> y9Result = new Y9Result<>();
        y9Result.setCode(HttpServletResponse.SC_OK);
        y9Result.setData(jsonArray);
        y9Result.setSuccess(true);
        y9Result.setMsg("获取资源树成功！");
        return y9Result;
    }

    /**
     * 根据名称和系统名称，查询资源
     *
     * @param name
     * @param systemName
     * @param isSpecial
     * @param code
     * @return Y9Result<List<HashMap<String, Object>>>
     */
    @RiseLog(operateName = "查询资源树", operateType = "查看")
    @RequestMapping("/treeSearchBySystemName")
    public Y9Result<List<HashMap<String, Object>>> treeSearchBySystemName(String name, String systemName,
        Integer isSpecial, String code) {
        List<HashMap<String, Object>> jsonArray = new ArrayList<>();
        List<ACResource> resourceList = new ArrayList<>();
        // The literal "租户列表" is always passed as the first argument. code reaches the service only
        // when isSpecial is null, and the isSpecial search receives no code.
        if (isSpecial == null) {
            resourceList = this.acResourceService.treeSearchBySystemName("租户列表", name, systemName, code);
        } else {
            resourceList =
                this.acResourceService.treeSearchBySystemNameAndIsSpecial("租户列表", name, systemName, isSpecial);
        }
        for (ACResource resource : resourceList) {
            // Results from the service are filtered again to the exact requested system name.
            if (resource.getSystemName().equals(systemName)) {
                HashMap<String, Object> jsonObject = new HashMap<>();
                jsonObject.put("id", resource.getId());
                jsonObject.put("name", resource.getName());
                jsonObject.put("dn", resource.getDn());
                jsonObject.put("parentID", resource.getParentID());
                jsonObject.put("systemName", resource.getSystemName());
                jsonObject.put("guidPath", resource.getGuidPath());
                if (this.acResourceService.getChildsById(resource.getId()).size() > 0) {
                    jsonObject.put("isParent", true);
                } else {
                    jsonObject.put("isParent", false);
                }
                jsonArray.add(jsonObject);
            }
        }
        Y9Result<List<HashMap<String, Object>>> y9Result = new Y9Result<>();
        y9Result.setCode(HttpServletResponse.SC_OK);
        y9Result.setData(jsonArray);
        y9Result.setSuccess(true);
        y9Result.setMsg("获取资源树成功！");
        return y9Result;
    }

    /**
     * 根据资源获取关联的权限操作类型列表
     *
     * @param resourceID
     * @return
     */
    @RiseLog(operateName = "根据资源获取关联的权限操作类型列表", operateType = "修改")
    @RequestMapping("/getOperationsByResourceID")
    public Y9Result<List<ACOperation>> getOperationsByResourceID(String resourceID) {
        Y9Result<List<ACOperation>> y9Result = new Y9Result<>();
        try {
            List<ACOperation> operationList = new ArrayList<>();
            // A null or empty resourceID returns the system operations. Otherwise the resource's
            // own operations are returned.
            if (StringUtils.isNotEmpty(resourceID)) {
                operationList = this.acOperationService.getListByResourceID(resourceID);
            } else {
                operationList = this.acOperationService.getSystemOperation();
            }
            y9Result.setCode(HttpServletResponse.SC_OK);
            y9Result.setData(operationList);
            y9Result.setSuccess(true);
            y9Result.setMsg("根据资源获取关联的权限操作类型列表成功！");
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            y9Result.setSuccess(false);
            y9Result.setMsg("根据资源获取关联的权限操作类型列表失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 获取全部资源操作类型列表
     *
     * @param resourceID
     * @return
     */
    @RiseLog(operateName = "获取全部资源操作类型列表", operateType = "修改")
    @RequestMapping("/getAllOperations")
    public Y9Result<List<ACOperation>> getAllOperations(String resourceID) {
        Y9Result<List<ACOperation>> y9Result = new Y9Result<>();
        try {
            // The list comes from findGroupByCode on the operation service.
            List<ACOperation> list = this.acOperationService.findGroupByCode();
            y9Result.setCode(HttpServletResponse.SC_OK);
            y9Result.setData(list);
            y9Result.setSuccess(true);
            y9Result.setMsg("获取全部资源操作类型列表成功！");
        } catch (Exception e) {
            e.printStackTrace();
            y9Result.setCode(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
            y9Result.setSuccess(false);
            y9Result.setMsg("获取全部资源操作类型列表失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * 获取资源相关的角色列表
     *
     * @param resourceID
     * @param rows
     * @param page
     * @return Y9Page<RolePermissionMeber>
     */
    @RiseLog(operateName = "获取资源相关的角色列表", operateType = "查看")
    @RequestMapping("/getRelateRoleList")
    public Y9Page<RolePermissionMeber> getRelateRoleList(String resourceID, int rows, int page) {
        // rows and page are passed through to the paged query, so page numbering follows that
        // service.
        Page<ACRolePermission> acRolePermissionList =
            acRolePermissionService.getRelateACRolePermissionListByResourceID(resourceID, rows, page);
        List<RolePermissionMeber> jsona = new ArrayList<>();
        // A new formatter is created for each request, because SimpleDateFormat instances are not
        // safe to share between threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (ACRolePermission acRolePermission : acRolePermissionList) {
            RolePermissionMeber menber = new RolePermissionMeber();
            try {
                String roleNodeID = acRolePermission.getRoleNodeID();
                menber.setId(acRolePermission.getId());
                menber.setRoleNodeID(roleNodeID);
                // The role name is the role node's dn with every "cn=" removed and commas turned
                // into " >> ". For example, "cn=A,cn=B" becomes "A >> B".
                String roleName = this.acRoleNodeService.get(roleNodeID).getDn().replace("cn=", "").replaceAll(",",
                    " >> ");
                menber.setRoleName(roleName);
                menber.setAuthorizer(acRolePermission.getAuthorizer() == null ? "" : acRolePermission.getAuthorizer());
                menber.setAuthorizeTime(sdf.format(acRolePermission.getCreateDateTime()));
                menber.setCode(acRolePermission.getCode());
                // Only a negative value of 1 is shown as "负权限". A null or any other value is shown
                // as "正权限".
                menber.setNegative(acRolePermission.getNegative() != null && acRolePermission.getNegative() == 1
                    ? "负权限" : "正权限");
                // A permission with an inheritID counts as inherited.
                menber.setInherit(acRolePermission.getInheritID() == null ? "否" : "是");
                jsona.add(menber);
            } catch (Exception e) {
                // A failure while building one row drops that row and moves on, so a page can hold
                // fewer rows than requested.
                continue;
            }
        }
        Y9Page<RolePermissionMeber> y9Page = new Y9Page<>();
        y9Page.setRows(jsona);
        // total and totalPages come from the query and not from jsona, so they still count any
        // rows that were dropped.
        y9Page.setTotal(acRolePermissionList.getTotalElements());
        y9Page.setTotalPages(acRolePermissionList.getTotalPages());
        y9Page.setCurrPage(page);
        y9Page.setCode(200L);
        y9Page.setSuccess(true);
        y9Page.setMsg("获取资源相关的角色列表成功！");
        return y9Page;
    }

    /**
     * 根据角色获取关联的资源列表
     *
     * @param roleNodeID
     * @return Y9Result<List<HashMap<String, Object>>>
     */
    @RiseLog(operateName = "根据角色获取关联的资源列表", operateType = "查看")
    @RequestMapping("/getRelateResourceList")
    public Y9Result<List<HashMap<String, Object>>> getRelateResourceList(String roleNodeID) {
        List<HashMap<String, Object>> jsona = new ArrayList<>();
        // Lists every permission held by the role, with no paging.
        List<ACRolePermission> acRolePermissions = this.acRolePermissionService.listByRoleNodeID(roleNodeID);
        for (ACRolePermission acRolePermission : acRolePermissions) {
            HashMap<String, Object> jsono = new HashMap<>();
            String resourceID = acRolePermission.getResourceID();
            // Any "Y9OHM" text in the resource id is removed before the lookup. For example,
            // "Y9OHMabc" becomes "abc". replace removes every occurrence, not only the leading
            // one.
            if (resourceID.startsWith("Y9OHM")) {
                resourceID = resourceID.replace("Y9OHM", "");
            }
            ACResource acResource = this.acResourceService.get(resourceID);
            // Permissions whose resource is not found, or has no dn, are left out of the result.
            if (acResource != null) {
                String dn = acResource.getDn();
                if (dn != null) {
                    // The dn becomes a readable path. For example, "rsn=A,rsn=B" becomes "rsn=A >>
                    // B" and then "A >> B".
                    jsono.put("resourceName", dn.replaceAll(",rsn=", " >> ").replaceAll("rsn=", ""));
                    // Uses the same rule as the role list: only 1 means negative, and a null
                    // inheritID means not inherited.
                    jsono.put("negative", acRolePermission.getNegative() != null && acRolePermission.getNegative() == 1 ? "负" : "正");
                    jsono.put("inherit", acRolePermission.getInheritID() == null ? "否" : "是");
                    jsona.add(jsono);
                }
            }
        }
        Y9Result<List<HashMap<String, Object>>> y9Result = new Y9Result<>();
        y9Result.setCode(HttpServletResponse.SC_OK);
        y9Result.setSuccess(true);
        y9Result.setData(jsona);
        y9Result.setMsg("根据角色获取关联的资源列表成功！");
        return y9Result;
    }

}
