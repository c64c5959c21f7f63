/*
 * Exposes HTTP endpoints under /sync that rewrite organisation data already stored per tenant, by
 * reading records through the services and saving them back. Most endpoints loop over tenant ids
 * from Y9PlatformUtil. For each tenant they put the id into Y9LoginPersonHolder first, then list
 * persons, positions or managers and pass each one to the matching saveOrUpdate. Two endpoints
 * walk the resource and role trees from their roots, saving each node before its children. Two
 * more copy rows of RC8_ORG_PERSON, read with the tenant JdbcTemplate, into new ORGPersonExt
 * records. Every endpoint reports through a Y9Result: code 200 and success when it completes, code
 * 500 with the exception message when one is thrown.
 */
package net.garvolor.controller.sync;

import java.util.List;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import net.garvolor.entity.ORGOrganization;
import net.garvolor.entity.ORGPerson;
import net.garvolor.entity.ORGPersonExt;
import net.garvolor.entity.ORGPosition;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.model.Person;
import net.garvolor.pojo.Y9Result;
import net.garvolor.service.ORGDepartmentService;
import net.garvolor.service.ORGOrganizationService;
import net.garvolor.service.ORGPersonExtService;
import net.garvolor.service.ORGPersonService;
import net.garvolor.service.ORGPositionService;
import net.garvolor.util.Y9PlatformUtil;
import net.garvolor.y9.Y9LoginPersonHolder;
import net.garvolor.y9.util.Y9MessageDigest;
import net.garvolor.y9public.entity.ACResource;
import net.garvolor.y9public.entity.ACRoleNode;
import net.garvolor.y9public.service.ACResourceService;
import net.garvolor.y9public.service.ACRoleNodeService;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/sync", produces = "application/json")
public class SyncController {

    private static Logger logger = LoggerFactory.getLogger(SyncController.class);
    @Resource(name = "orgPersonService")
    private ORGPersonService orgPersonService;

    @Resource(name = "orgDepartmentService")
    private ORGDepartmentService orgDepartmentService;

    @Resource(name = "orgOrganizationService")
    private ORGOrganizationService orgOrganizationService;

    @Resource(name = "acResourceService")
    private ACResourceService acResourceService;
    @Resource(name = "acRoleNodeService")
    private ACRoleNodeService acRoleNodeService;

    @Resource(name = "orgPositionService")
    private ORGPositionService orgPositionService;
    /**
     * Picked among JdbcTemplate beans by the jdbcTemplate4Tenant qualifier; only the two
     * person-extension endpoints use it, to run raw SQL.
     */
    @Autowired
    @Qualifier("jdbcTemplate4Tenant")
    private JdbcTemplate jdbcTemplate4Tenant;

    @Autowired
    private ORGPersonExtService orgPersonExtService;

    public SyncController() {
        logger.info("SyncController created ....");
    }

    @PostConstruct
    public void init() {
        logger.info("SyncController init ....");
    }

    /**
     * Hashes the stored passwords of one tenant and re-saves each person under its parent org
     * base, fetched with getORGBaseByID. A blank tenant id returns code 500 at once, before the
     * holder is set or anything is read; a person that is null or has no id is skipped.
     */
    @RequestMapping("/persons/{tenantID}")
    @RiseLog(operateName = "修改", operateType = "同步人员信息")
    public Y9Result<String> syncPersonByTenantIDs(@PathVariable String tenantID) {
        Y9Result<String> y9Result = new Y9Result<String>();
        // 如果租户id为空，则返回错误信息
        if (StringUtils.isBlank(tenantID)) {
            y9Result.setCode(500);
            y9Result.setData("同步失败，租户id为空!");
            y9Result.setSuccess(false);
            y9Result.setMsg("同步人员信息完成!");
            return y9Result;
        }

        try {
            Y9LoginPersonHolder.setTenantId(tenantID);
            List<ORGPerson> persons = orgPersonService.list();
            for (ORGPerson person : persons) {
                if (person != null && person.getId() != null) {
                    String password = person.getPassword();
                    // Null passwords, and those of 59 or more characters that contain a colon, are
                    // left as they are. Any other value fails both tests and is replaced by its
                    // SHA1 digest before the save; for example, a 6-character "123456" is too
                    // short and gets hashed.
                    if (password == null || (password.length() >= 59 && password.contains(":"))) {
                        continue;
                    }
                    System.out.println("loginName:" + person.getLoginName());
                    person.setPassword(Y9MessageDigest.SHA1(person.getPassword()));
                    // saveOrUpdate gets null as its second argument and the parent org base as its
                    // third; the parent is looked up once per person saved.
                    orgPersonService.saveOrUpdate(person, null,
                        orgOrganizationService.getORGBaseByID(person.getParentID()));
                }
            }
            y9Result.setCode(200);
            y9Result.setData("ok!, 同步修改完成!");
            y9Result.setSuccess(true);
            y9Result.setMsg("同步人员信息完成!");
        } catch (Exception e) {
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("同步人员信息失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * Re-saves the single person found by login name within the tenant. If no person is found, or
     * it has no id, nothing is saved, yet the result still reports code 200.
     */
    @RequestMapping("/person/{tenantID}/{loginName}")
    @RiseLog(operateName = "修改", operateType = "根据租户ID和登陆名称，同步人员信息")
    public Y9Result<String> syncPersonByLoginName(@PathVariable String tenantID, @PathVariable String loginName) {
        Y9Result<String> y9Result = new Y9Result<String>();
        // Both ids must be non-blank; otherwise no lookup runs and code 500 is returned.
        if (!StringUtils.isBlank(tenantID) && !StringUtils.isBlank(loginName)) {
            try {
                Y9LoginPersonHolder.setTenantId(tenantID);
                ORGPerson person = orgPersonService.getPersonByLoginNameAndTenantID(loginName, tenantID);
                if (person != null && person.getId() != null) {
                    orgPersonService.saveOrUpdate(person, null,
                        orgOrganizationService.getORGBaseByID(person.getParentID()));
                }
                y9Result.setCode(200);
                y9Result.setData("ok!, 同步完成!");
                y9Result.setSuccess(true);
                y9Result.setMsg("根据租户ID和登陆名称，同步人员信息完成!");
            } catch (Exception e) {
                y9Result.setCode(500);
                y9Result.setSuccess(false);
                y9Result.setMsg("根据租户ID和登陆名称，同步人员信息失败！错误信息为：" + e.getMessage());
            }
        } else {
            y9Result.setCode(500);
            y9Result.setData("同步失败，租户id或登录名为空!");
            y9Result.setSuccess(false);
            y9Result.setMsg("根据租户ID和登陆名称，同步人员信息完成!");
        }
        return y9Result;
    }

    /**
     * Re-saves every person of every tenant, gathered organisation by organisation through
     * getAllPersons; unlike the per-tenant endpoint, it passes passwords through unchanged.
     */
    @RequestMapping("/personInfo")
    @RiseLog(operateName = "修改", operateType = "同步人员信息")
    public Y9Result<String> syncPersonByTenantID() {
        Y9Result<String> y9Result = new Y9Result<String>();
        try {
            List<String> tenantIDList = Y9PlatformUtil.getTenantIds();
            for (String tenantID : tenantIDList) {
                // Set before any lookup for this tenant. Nothing here clears the holder, so after
                // the loop it still holds the last tenant id.
                Y9LoginPersonHolder.setTenantId(tenantID);
                List<ORGOrganization> os = orgOrganizationService.list();
                for (ORGOrganization organization : os) {

                    List<ORGPerson> persons = orgOrganizationService.getAllPersons(organization.getId());
                    for (ORGPerson person : persons) {
                        if (person != null && person.getId() != null) {

                            orgPersonService.saveOrUpdate(person, null,
                                orgOrganizationService.getORGBaseByID(person.getParentID()));
                        }
                    }

                }

            }
            y9Result.setCode(200);
            y9Result.setData("ok!, 同步完成!");
            y9Result.setSuccess(true);
            y9Result.setMsg("同步人员信息完成!");
        } catch (Exception e) {
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("同步人员信息失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * Re-saves every position of every tenant with its parent org base, skipping null positions
     * and positions without an id.
     */
    @RequestMapping("/positionInfo")
    @RiseLog(operateName = "修改", operateType = "同步岗位信息")
    public Y9Result<String> syncPosition() {
        Y9Result<String> y9Result = new Y9Result<String>();
        try {
            List<String> tenantIDList = Y9PlatformUtil.getTenantIds();
            for (String tenantID : tenantIDList) {
                Y9LoginPersonHolder.setTenantId(tenantID);

                List<ORGPosition> positions = orgPositionService.getAllPositions();
                for (ORGPosition position : positions) {
                    if (position != null && position.getId() != null) {

                        orgPositionService.saveOrUpdate(position,
                            orgOrganizationService.getORGBaseByID(position.getParentID()));
                    }
                }

            }
            y9Result.setCode(200);
            y9Result.setData("ok!, 同步完成!");
            y9Result.setSuccess(true);
            y9Result.setMsg("同步岗位信息完成!");
        } catch (Exception e) {
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("同步岗位信息失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * For each tenant, hands the person ids that the platform lists for that tenant to
     * setTenantManagers as an array; an empty list yields a zero-length array.
     */
    @RequestMapping("/syncTenantManager")
    @RiseLog(operateName = "修改", operateType = "同步管理员信息")
    public Y9Result<String> syncTenantManager() {
        Y9Result<String> y9Result = new Y9Result<String>();
        try {
            List<String> tenantIDList = Y9PlatformUtil.getTenantIds();
            for (String tenantID : tenantIDList) {
                Y9LoginPersonHolder.setTenantId(tenantID);
                List<String> tenantPersonIDs = Y9PlatformUtil.getTenantPersonIDsByTenantId(tenantID);
                String[] ids = tenantPersonIDs.toArray(new String[tenantPersonIDs.size()]);
                orgPersonService.setTenantManagers(ids);
            }
            y9Result.setCode(200);
            y9Result.setData("ok!, 同步完成!");
            y9Result.setSuccess(true);
            y9Result.setMsg("同步管理员完成!");
        } catch (Exception e) {
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("同步管理员失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * Saves each top-level resource (one whose parent id is null) and then, through
     * recursiveUpdate, every resource below it. It runs without setting the tenant holder, and the
     * first exception stops the walk where it is.
     */
    @RequestMapping("/resourcesGuidPath")
    public Y9Result<String> resourcesGuidPath() {
        Y9Result<String> y9Result = new Y9Result<String>();
        try {
            List<ACResource> parentResources = acResourceService.findByParentID(null);
            for (ACResource acResource : parentResources) {
                acResourceService.saveOrUpdate(acResource);
                recursiveUpdate(acResource.getId());
            }
            y9Result.setCode(200);
            y9Result.setData("ok!, 同步完成!");
            y9Result.setSuccess(true);
            y9Result.setMsg("更新资源表的guidPath完成!");
        } catch (Exception e) {
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("更新资源表的guidPath失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * Depth-first: each child is saved before its own children are fetched, so every node is saved
     * after its parent. Recursion depth equals tree depth, and parent links must form a tree, or
     * the calls never end.
     */
    private void recursiveUpdate(String resourceID) {
        List<ACResource> parentResources = acResourceService.findByParentID(resourceID);
        for (ACResource acResource : parentResources) {
            acResourceService.saveOrUpdate(acResource);
            recursiveUpdate(acResource.getId());
        }
    }

    /**
     * Same walk as resourcesGuidPath, over role nodes; here the roots come from
     * findByParentIDIsNull instead of findByParentID(null).
     */
    @RequestMapping("/roleGuidPath")
    public Y9Result<String> roleGuidPath(HttpServletResponse response) {
        Y9Result<String> y9Result = new Y9Result<String>();
        try {
            List<ACRoleNode> roles = acRoleNodeService.findByParentIDIsNull();
            for (ACRoleNode role : roles) {
                acRoleNodeService.saveOrUpdate(role);
                recursiveUpdateRole(role.getId());
            }
            y9Result.setCode(200);
            y9Result.setData("ok!, 同步完成!");
            y9Result.setSuccess(true);
            y9Result.setMsg("更新角色的guidPath完成!");
        } catch (Exception e) {
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("更新角色的guidPath失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * Keeps the same parent-before-child order as recursiveUpdate, one level per call.
     */
    private void recursiveUpdateRole(String roleID) {
        List<ACRoleNode> roles = acRoleNodeService.findByParentID(roleID);
        for (ACRoleNode role : roles) {
            acRoleNodeService.saveOrUpdate(role);
            recursiveUpdateRole(role.getId());
        }
    }

    /**
     * For each tenant, reads every RC8_ORG_PERSON row into a Person and saves a fresh ORGPersonExt
     * paired with the ORGPerson that has the same id.
     */
    @RequestMapping("/personExtInfo")
    @RiseLog(operateName = "修改", operateType = "同步人员信息")
    public Y9Result<String> syncpersonExtInfo() {
        Y9Result<String> y9Result = new Y9Result<String>();
        try {
            // Grows by each tenant's row count once all of that tenant's rows are saved; with 3
            // and 5 rows the data reads 总数：8. On an exception the total is not reported.
            long count = 0;
            List<String> tenantIDList = Y9PlatformUtil.getTenantIds();
            for (String tenantID : tenantIDList) {
                Y9LoginPersonHolder.setTenantId(tenantID);
                System.out.println("当前租户：" + tenantID);
                // BeanPropertyRowMapper fills Person properties from columns of matching name,
                // also matching underscored column names to camel-case properties.
                List<Person> personList = jdbcTemplate4Tenant.query("select * from RC8_ORG_PERSON",
                    new BeanPropertyRowMapper(Person.class));
                for (Person p : personList) {
                    ORGPerson person = orgPersonService.getPersonById(p.getId());
                    ORGPersonExt ext = new ORGPersonExt();
                    // Nulls become defaults: 0 for marital status, an empty string for the text
                    // fields below, and an empty byte array for the sign.
                    ext.setMaritalStatus(p.getMaritalStatus() == null ? 0 : p.getMaritalStatus().intValue());
                    ext.setHomeAddress(p.getHomeAddress() == null ? "" : p.getHomeAddress());
                    ext.setHomePhone(p.getHomePhone() == null ? "" : p.getHomePhone());
                    ext.setIDNum(p.getIDNum() == null ? "" : p.getIDNum());
                    ext.setIDType(p.getIDType() == null ? "" : p.getIDType());
                    ext.setCountry(p.getCountry() == null ? "" : p.getCountry());
                    ext.setEducation(p.getEducation() == null ? "" : p.getEducation());
                    ext.setCity(p.getCity() == null ? "" : p.getCity());
                    ext.setPolicitalStatus(p.getPolicitalStatus() == null ? "" : p.getPolicitalStatus());
                    ext.setProfessional(p.getProfessional() == null ? "" : p.getProfessional());
                    ext.setProvince(p.getProvince() == null ? "" : p.getProvince());
                    // A null photo leaves the extension's photo unset rather than writing a
                    // default.
                    if (p.getPhoto() != null) {
                        ext.setPhoto(p.getPhoto());

                    }
                    ext.setSign(p.getSign() == null ? "".getBytes() : p.getSign());
                    // Worktime and birthday are copied as they are, nulls included.
                    ext.setWorktime(p.getWorktime() == null ? null : p.getWorktime());
                    ext.setBirthday(p.getBirthday() == null ? null : p.getBirthday());
                    // The ORGPerson fetched by id goes in alongside the new extension; each row
                    // builds its own extension object.
                    orgPersonExtService.saveOrUpdate(ext, person);
                }
                count += personList.size();
            }
            y9Result.setCode(200);
            y9Result.setData("ok!, 同步完成!总数：" + count);
            y9Result.setSuccess(true);
            y9Result.setMsg("同步人员扩展信息完成!");
        } catch (Exception e) {
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("同步人员扩展信息失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

    /**
     * Same copy as syncpersonExtInfo for a single tenant. Its id comes from the tenantID request
     * parameter rather than the path and is put into the holder as given.
     */
    @RequestMapping("/personExtInfoById")
    @RiseLog(operateName = "修改", operateType = "同步人员信息")
    public Y9Result<String> personExtInfoById(String tenantID) {
        Y9Result<String> y9Result = new Y9Result<String>();
        try {
            Y9LoginPersonHolder.setTenantId(tenantID);
            System.out.println("当前租户：" + tenantID);
            List<Person> personList = jdbcTemplate4Tenant.query("select * from RC8_ORG_PERSON",
                new BeanPropertyRowMapper(Person.class));
            for (Person p : personList) {
                ORGPerson person = orgPersonService.getPersonById(p.getId());
                ORGPersonExt ext = new ORGPersonExt();
                ext.setMaritalStatus(p.getMaritalStatus() == null ? 0 : p.getMaritalStatus().intValue());
                ext.setHomeAddress(p.getHomeAddress() == null ? "" : p.getHomeAddress());
                ext.setHomePhone(p.getHomePhone() == null ? "" : p.getHomePhone());
                ext.setIDNum(p.getIDNum() == null ? "" : p.getIDNum());
                ext.setIDType(p.getIDType() == null ? "" : p.getIDType());
                ext.setCountry(p.getCountry() == null ? "" : p.getCountry());
                ext.setEducation(p.getEducation() == null ? "" : p.getEducation());
                ext.setCity(p.getCity() == null ? "" : p.getCity());
                ext.setPolicitalStatus(p.getPolicitalStatus() == null ? "" : p.getPolicitalStatus());
                ext.setProfessional(p.getProfessional() == null ? "" : p.getProfessional());
                ext.setProvince(p.getProvince() == null ? "" : p.getProvince());
                if (p.getPhoto() != null) {
                    ext.setPhoto(p.getPhoto());
                }
                ext.setSign(p.getSign() == null ? "".getBytes() : p.getSign());
                ext.setWorktime(p.getWorktime() == null ? null : p.getWorktime());
                ext.setBirthday(p.getBirthday() == null ? null : p.getBirthday());
                orgPersonExtService.saveOrUpdate(ext, person);
            }

            y9Result.setCode(200);
            // The total is the number of rows read from that tenant's table, all of which were
            // saved once this line is reached.
            y9Result.setData("ok!, 同步完成!总数：" + personList.size());
            y9Result.setSuccess(true);
            y9Result.setMsg("根据租户id，同步更新人员扩展信息完成!");
        } catch (Exception e) {
            y9Result.setCode(500);
            y9Result.setSuccess(false);
            y9Result.setMsg("根据租户id，同步更新人员扩展信息失败！错误信息为：" + e.getMessage());
        }
        return y9Result;
    }

}
