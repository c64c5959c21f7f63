/*
 * Runs the sync endpoints and jobs against data built through the admin REST API, then checks
 * results in API answers and by direct SQL on the person, resource and role tables. The first test
 * follows a role from its mapping on a department to the permission count of a person in it; the
 * second covers password hashing and rebuilding person, position and extension rows; the third
 * rebuilds tenant manager flags, guid paths, the user export and the tenant role nodes. Setting a
 * column to 'x' before a sync shows that the sync rewrote it.
 */
package net.garvolor.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

class OrgSyncJobsTest extends OrgAdminTestBase {

    @Autowired
    private JdbcTemplate jdbcTemplate4Public;

    /**
     * Reads one string column from the single row matching id; queryForObject throws if no row or
     * more than one matches.
     */
    private String column(String sql, String id) {
        return jdbcTemplate4Public.queryForObject(sql, String.class, id);
    }

    /**
     * Unboxes $.success, so a missing or null field throws rather than giving false.
     */
    private boolean success(String json) {
        return read(json, "$.success");
    }

    @Test
    void personRolesAreSyncedFromTheUserStoreAndDisplayed() throws Exception {
        String dept = read(call(post("/api/rest/dept/saveOrUpdate"), "name", "统计处", "parentID", "org1"), "$.data.id");
        String person = read(call(post("/api/rest/deptManager/saveOrUpdate"), "name", "赵六", "loginName", "zhaoliu",
            "password", "secret", "parentID", dept, "deptID", dept), "$.data.id");
        // A systemNode root with a system name, and a role below it, mapped to the department so
        // the person there gets it.
        String root = read(call(post("/api/rest/roleNode/saveOrUpdate"), "name", "统计角色", "type", "systemNode",
            "systemName", "Y9OrgHierarchyManagement", "systemCnName", "组织权限管理"), "$.data.id");
        String role = read(call(post("/api/rest/roleNode/saveOrUpdate"), "name", "统计员", "parentID", root, "type", "role"), "$.data.id");
        call(post("/api/rest/roleNodeMapping/addOrgUnits"), "roleNodeID", role, "orgUnitIDs", dept);

        assertThat((Boolean)read(call(get("/sync/user/event")), "$.success")).isTrue();
        // Called with checkStatus=stop first; the tenant run then answers the plain text Success.
        call(get("/syncs/syncPersonResource"), "checkStatus", "stop");
        assertThat(call(get("/syncs/syncPersonResource/" + TENANT))).isEqualTo("Success");
        // One person in the department, holding the one role through the department mapping, so
        // one count of 1.
        assertThat((List<Integer>)read(call(get("/api/rest/permissionDisplay/getPersons"), "parentID", dept), "$.data[*].permissionCount"))
            .containsExactly(1);
        assertThat((Boolean)read(call(get("/api/rest/permissionDisplay/isShowPerson"), "parentID", dept), "$.data")).isTrue();
        String systems = call(get("/api/rest/permissionDisplay/getSystemNameList"), "personID", person);
        assertThat((List<String>)read(systems, "$.data[*].name")).containsExactly("组织权限管理");
        String roles = call(get("/api/rest/permissionDisplay/getRolePermissionList"), "personID", person, "systemName", "Y9OrgHierarchyManagement");
        assertThat((List<String>)read(roles, "$.data[*].appName")).containsExactly("统计角色");
        assertThat((List<Boolean>)read(call(get("/api/rest/permissionDisplay/rolePermissionList"), "personID", person, "roleParentID", root),
            "$.data[*].permission")).containsExactly(true);

        // Unmapping and running the sync for all tenants drops the count to 0; checkStatus=true
        // answers the text true.
        call(post("/api/rest/roleNodeMapping/removeOrgUnits"), "roleNodeID", role, "orgUnitIDs", dept);
        assertThat(call(get("/syncs/syncPersonResource"))).isEqualTo("Success");
        assertThat((List<Integer>)read(call(get("/api/rest/permissionDisplay/getPersons"), "parentID", dept), "$.data[*].permissionCount"))
            .containsExactly(0);
        assertThat(call(get("/syncs/syncPersonResource"), "checkStatus", "true")).isEqualTo("true");
        call(post("/api/rest/roleNode/remove"), "roleNodeID", root);
    }

    @Test
    void passwordsAreHashedOnceAndPersonsSavedAgain() throws Exception {
        String dept = read(call(post("/api/rest/dept/saveOrUpdate"), "name", "人事处", "parentID", "org1"), "$.data.id");
        String person = read(call(post("/api/rest/deptManager/saveOrUpdate"), "name", "孙七", "loginName", "sunqi",
            "password", "plain", "parentID", dept, "deptID", dept), "$.data.id");
        // A second person saved without a password.
        call(post("/api/rest/deptManager/saveOrUpdate"), "name", "周九", "loginName", "zhoujiu", "parentID", dept, "deptID", dept);
        String sql = "select password from RC8_ORG_PERSON where id = ?";
        assertThat(success(call(get("/sync/persons/" + TENANT)))).isTrue();
        String hashed = column(sql, person);
        // The hash is 59 characters and contains a colon; the second sync leaves it equal, so a
        // stored hash is not hashed again.
        assertThat(hashed).hasSize(59).contains(":").doesNotContain("plain");
        assertThat(success(call(get("/sync/persons/" + TENANT)))).isTrue();
        assertThat(column(sql, person)).isEqualTo(hashed);

        // dn is set to x, then the single-person sync by login name rebuilds it from the name and
        // department.
        jdbcTemplate4Public.update("update RC8_ORG_PERSON set dn = 'x' where id = ?", person);
        assertThat(success(call(get("/sync/person/" + TENANT + "/sunqi")))).isTrue();
        assertThat(column("select dn from RC8_ORG_PERSON where id = ?", person)).isEqualTo("cn=孙七,ou=人事处,o=组织机构");
        assertThat(success(call(get("/sync/personInfo")))).isTrue();
        assertThat(success(call(get("/sync/positionInfo")))).isTrue();
        // The extension sync by tenant answers with text starting ok!, and the full run fills the
        // extension name from the person.
        assertThat((String)read(call(get("/sync/personExtInfoById"), "tenantID", TENANT), "$.data")).startsWith("ok!");
        assertThat(success(call(get("/sync/personExtInfo")))).isTrue();
        assertThat(column("select name from RC8_ORG_PERSON_EXT where personid = ?", person)).isEqualTo("孙七");
    }

    @Test
    void tenantManagersGuidPathsUsersAndTenantRoleNodesAreSynced() throws Exception {
        // MANAGER is taken off the tenant person list first, and the sync is still expected to set
        // the flag to TRUE.
        call(post("/api/rest/tenantPerson/delTenantPerson"), "ids", MANAGER);
        assertThat(success(call(get("/sync/syncTenantManager")))).isTrue();
        assertThat(column("select tenant_manager from RC8_ORG_PERSON where id = ?", MANAGER)).isEqualTo("TRUE");

        String top = read(call(post("/api/rest/resource/saveOrUpdate"), "name", "应用庚", "systemName", "appG"), "$.data.id");
        String child = read(call(post("/api/rest/resource/saveOrUpdate"), "name", "庚菜单", "parentID", top), "$.data.id");
        jdbcTemplate4Public.update("update RS_AC_RESOURCE set guid_path = 'x' where id = ?", child);
        assertThat(success(call(get("/sync/resourcesGuidPath")))).isTrue();
        // guid_path is the comma-joined ids from the root down, top then child; a root role node's
        // path is just its own id.
        assertThat(column("select guid_path from RS_AC_RESOURCE where id = ?", child)).isEqualTo(top + "," + child);
        String role = read(call(post("/api/rest/roleNode/saveOrUpdate"), "name", "庚角色", "type", "systemNode"), "$.data.id");
        jdbcTemplate4Public.update("update RS_AC_ROLENODE set guid_path = 'x' where id = ?", role);
        assertThat(success(call(get("/sync/roleGuidPath")))).isTrue();
        assertThat(column("select guid_path from RS_AC_ROLENODE where id = ?", role)).isEqualTo(role);

        call(get("/sync/user/event"));
        // The eventless user export is Base64 text, decoded to UTF-8 JSON before reading login
        // names.
        String users = new String(Base64.getDecoder().decode(call(get("/sync/user/eventless"))), StandardCharsets.UTF_8);
        assertThat((List<String>)read(users, "$[*].loginName")).contains("systemManager", "user1");

        // init names the role node with id TENANT after the tenant; initTenantSystem adds
        // tenantSysOrg; the tenant role tree then holds TENANT as its only entry.
        assertThat(success(call(get("/syncRoleNode/init")))).isTrue();
        assertThat(column("select name from RS_AC_ROLENODE where id = ?", TENANT)).isEqualTo("默认租户");
        assertThat(success(call(get("/syncRoleNode/initTenantSystem")))).isTrue();
        assertThat(column("select name from RS_AC_ROLENODE where id = ?", "tenantSysOrg")).isEqualTo("组织权限管理");
        assertThat((List<String>)read(call(get("/api/rest/roleNode/getTenantRoleNodeTree")), "$.data[*].id")).containsExactly(TENANT);
    }
}
