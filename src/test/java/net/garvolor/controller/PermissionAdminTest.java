/*
 * Exercises the REST endpoints for resources, operations, role nodes, role-to-unit mappings and
 * role permissions, chaining the ids each call returns into the next. The helpers create fixtures
 * through the same API, each returning the generated id read from `$.data.id`, so every test
 * builds its own tree under distinct names and system names. The one database read, `roles`,
 * fetches a person's stored roles column directly, so tests can see how mappings and negative
 * mappings change it. `deptWithPerson` expects an org unit with id org1 to exist already.
 */
package net.garvolor.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

class PermissionAdminTest extends OrgAdminTestBase {

    /**
     * Used only by `roles` to read the person table directly.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate4Public;

    /**
     * Parameters are passed through as name/value pairs; passing an existing "id" saves over that
     * resource, which is how the inheritance test switches "inherent" on and off for a child.
     */
    private String resource(String... params) throws Exception {
        return read(call(post("/api/rest/resource/saveOrUpdate"), params), "$.data.id");
    }

    /**
     * Creates a node of type role under `parentID`, normally a root made by `roleRoot`.
     */
    private String role(String name, String parentID) throws Exception {
        return read(call(post("/api/rest/roleNode/saveOrUpdate"), "name", name, "parentID", parentID, "type", "role"), "$.data.id");
    }

    /**
     * Creates a top node of type systemNode carrying the system fields; roles created below it
     * report the same systemName, as the role tree test checks.
     */
    private String roleRoot(String name) throws Exception {
        return read(call(post("/api/rest/roleNode/saveOrUpdate"), "name", name, "type", "systemNode",
            "systemName", "Y9OrgHierarchyManagement", "systemCnName", "组织权限管理"), "$.data.id");
    }

    /** A department below org1 with one person in it; returns both ids. */
    private String[] deptWithPerson(String deptName, String personName, String loginName) throws Exception {
        String dept = read(call(post("/api/rest/dept/saveOrUpdate"), "name", deptName, "parentID", "org1"), "$.data.id");
        // The person endpoint gets the new department both as its parent and as its deptID.
        String person = read(call(post("/api/rest/deptManager/saveOrUpdate"), "name", personName, "loginName", loginName,
            "password", "secret", "parentID", dept, "deptID", dept), "$.data.id");
        // Order is fixed: index 0 is the department, index 1 is the person, and callers rely on
        // it.
        return new String[] {dept, person};
    }

    private String roles(String personId) {
        // Tests compare the result to a single role id or check it is empty; AssertJ's `isEmpty`
        // fails on null, so a person with no roles must hold an empty string here.
        return jdbcTemplate4Public.queryForObject("select roles from RC8_ORG_PERSON where id = ?", String.class, personId);
    }

    private String permissionsOf(String resourceId, int negative) throws Exception {
        // `negative` is 0 for positive and 1 for negative permissions; the raw body is returned so
        // callers read `$.data` themselves.
        return call(get("/api/rest/rolePermission/getRelateRoleList"), "resourceID", resourceId, "negative", "" + negative);
    }

    @Test
    void resourcesTreesSearchesMovesOrderAndDelete() throws Exception {
        // Only the top resource is given a systemName; the child still reports appA, so the value
        // is taken from the tree.
        String top = resource("name", "应用甲", "systemName", "appA", "url", "/a");
        String child = resource("name", "甲菜单", "parentID", top, "url", "/a/menu");
        String other = resource("name", "乙菜单", "parentID", top);
        String saved = call(get("/api/rest/resource/getResourceById"), "id", child);
        // The dn lists names leaf first with rsn= prefixes, while guidPath lists ids root first.
        assertThat((String)read(saved, "$.data.dn")).isEqualTo("rsn=甲菜单,rsn=应用甲");
        assertThat((String)read(saved, "$.data.guidPath")).isEqualTo(top + "," + child);
        assertThat((String)read(saved, "$.data.systemName")).isEqualTo("appA");
        // The URL check is false for a different resource in the same system using the URL and
        // true for the resource that already holds it.
        assertThat((Boolean)read(call(get("/api/rest/resource/checkUrlUseFul"), "resourceID", other, "systemName", "appA", "url", "/a/menu"), "$.data")).isFalse();
        assertThat((Boolean)read(call(get("/api/rest/resource/checkUrlUseFul"), "resourceID", child, "systemName", "appA", "url", "/a/menu"), "$.data")).isTrue();

        // Before saveOrder, children come back in creation order.
        assertThat((List<String>)read(call(get("/api/rest/resource/getResourceTree"), "resourceID", top), "$.data[*].id")).containsExactly(child, other);
        // saveOrder takes the ids comma-separated in the wanted order; reversing them flips the
        // tree listing below.
        call(post("/api/rest/resource/saveOrder"), "resourceIDs", other + "," + child);
        assertThat((List<String>)read(call(get("/api/rest/resource/getResourceTree"), "resourceID", top), "$.data[*].id")).containsExactly(other, child);
        // The app tree query yields one entry, flagged as a parent.
        assertThat((List<Boolean>)read(call(get("/api/rest/resource/getResourceTreeByAppId/" + top)), "$.data[*].isParent")).containsExactly(true);

        // After the move the dn gains a level: child now sits under other, which sits under top.
        call(post("/api/rest/resource/saveMove"), "resourceID", child, "nextParentID", other);
        assertThat((String)read(call(get("/api/rest/resource/getResourceById"), "id", child), "$.data.dn")).isEqualTo("rsn=甲菜单,rsn=乙菜单,rsn=应用甲");
        // Moving an ancestor below its own descendant is refused with code 500 in the body.
        assertThat((Integer)read(call(post("/api/rest/resource/saveMove"), "resourceID", top, "nextParentID", child), "$.code")).isEqualTo(500);
        // Search returns matches together with their ancestors: only child's name contains "甲菜",
        // yet other (its new parent) and top come back too.
        assertThat((List<String>)read(call(get("/api/rest/resource/treeSearch"), "name", "甲菜"), "$.data[*].id")).contains(child, other, top);
        assertThat((List<String>)read(call(get("/api/rest/resource/treeSearchBySystemName"), "name", "菜单", "systemName", "appA"), "$.data[*].id"))
            .contains(child, other);

        // Extension properties are stored as the given string and read back verbatim.
        call(post("/api/rest/resource/saveExtendProperties"), "resourceID", top, "properties", "{\"icon\":\"a\"}");
        assertThat((String)read(call(get("/api/rest/resource/getExtendProperties"), "resourceID", top), "$.data")).isEqualTo("{\"icon\":\"a\"}");
        // The product list uses the key SystemName with a capital S.
        assertThat((List<String>)read(call(get("/api/rest/resource/getProductCode")), "$.data[*].SystemName")).contains("Y9OrgHierarchyManagement");

        // Deleting the top resource also removes its descendants, so the child lookup then yields
        // null data.
        assertThat((Boolean)read(call(post("/api/rest/resource/delete/" + top)), "$.success")).isTrue();
        assertThat((Object)read(call(get("/api/rest/resource/getResourceById"), "id", child), "$.data")).isNull();
    }

    @Test
    void deletingAResourceTakesThePermissionsOfItsBranchAlong() throws Exception {
        String top = resource("name", "应用戊", "systemName", "appE");
        // The child inherits permissions from top, so deleting top must clear the permission for
        // the whole branch.
        resource("name", "戊菜单", "parentID", top, "inherent", "1");
        String role = role("删除员", roleRoot("删除角色"));
        call(post("/api/rest/rolePermission/saveOrUpdate"), "roleNodeID", role, "resourceID", top, "code", "browse");
        call(post("/api/rest/resource/delete/" + top));
        // The paged result's total is zero once top is deleted, though the permission was granted
        // only on top.
        assertThat((Integer)read(call(get("/api/rest/rolePermission/getRelateResourceList"), "roleNodeID", role, "negative", "0",
            "page", "1", "rows", "10"), "$.total")).isZero();
    }

    @Test
    void operationsOfResourcesAndTheSystem() throws Exception {
        String resource = resource("name", "应用丙", "systemName", "appC");
        // The system operation list holds exactly these four codes in this order.
        assertThat((List<String>)read(call(get("/api/rest/operation/getSystemOperationList")), "$.data[*].code"))
            .containsExactly("browse", "add", "modify", "delete");
        assertThat((List<String>)read(call(get("/api/rest/operation/getCommonOperations")), "$.data[*].id")).doesNotContain("opBrowse");
        // The operation array is JSON; both entries are new, so both are reported under saved.
        String common = call(post("/api/rest/operation/saveCommonOperation"), "resourceGUID", resource,
            "operationArray", "[{\"code\":\"browse\",\"name\":\"浏览\"},{\"code\":\"add\",\"name\":\"新增\"}]");
        assertThat((List<Object>)read(common, "$.data.saved")).hasSize(2);
        // Saving a code the resource already has is not added again; it is reported under
        // existing.
        assertThat((List<String>)read(call(post("/api/rest/operation/save"), "resourceGUID", resource, "code", "browse", "name", "看"),
            "$.data.existing")).containsExactly("browse");

        // The ids come back in insertion order, so index 0 is browse and index 1 is add.
        List<String> ids = read(call(get("/api/rest/operation/listByResourceGUID"), "resourceGUID", resource), "$.data[*].id");
        // Saving the two ids reversed puts add first, as getOperationData then shows.
        call(post("/api/rest/operation/saveOrder"), "resourceGUID", resource, "operationIds", ids.get(1) + "," + ids.get(0));
        assertThat((List<String>)read(call(get("/api/rest/operation/getOperationData"), "resourceGUID", resource), "$.data[*].code"))
            .containsExactly("add", "browse");
        call(post("/api/rest/operation/saveExtendProperties"), "operationID", ids.get(0), "properties", "p");
        assertThat((String)read(call(get("/api/rest/operation/getExtendProperties"), "operationID", ids.get(0)), "$.data")).isEqualTo("p");
        assertThat((String)read(call(get("/api/rest/operation/getOperationById"), "operationID", ids.get(0)), "$.data.code")).isEqualTo("browse");
        // Deleting the add operation leaves only browse on the resource.
        call(post("/api/rest/operation/delete"), "ids", ids.get(1));
        assertThat((List<String>)read(call(get("/api/rest/resource/getOperationsByResourceID"), "resourceID", resource), "$.data[*].code"))
            .containsExactly("browse");
        assertThat((List<String>)read(call(get("/api/rest/resource/getAllOperations")), "$.data[*].code")).contains("browse", "add");
    }

    @Test
    void permissionsAreInheritedDownwardsAndFixedAfterOperationChanges() throws Exception {
        String top = resource("name", "应用丁", "systemName", "appD");
        // With inherent set to 1 the child shows permissions granted on top.
        String child = resource("name", "丁菜单", "parentID", top, "inherent", "1");
        String role = role("审核员", roleRoot("审核角色"));
        // The reply lists operations in the order given, so `$.data[1]` is the audit operation.
        String operations = call(post("/api/rest/operation/saveOrUpdate"), "resourceGUID", top,
            "operationArray", "[{\"code\":\"browse\",\"name\":\"浏览\"},{\"code\":\"audit\",\"name\":\"审核\"}]");
        String auditOperation = read(operations, "$.data[1].id");

        // A positive audit grant on top shows on the child as an inherited row whose roleName
        // joins the role and its root with " >> ".
        call(post("/api/rest/rolePermission/saveOrUpdate2"), "roleNodeID", role, "resourceID", top, "code", "audit", "negative", "0");
        String inherited = call(get("/api/rest/resource/getRelateRoleList"), "resourceID", child, "rows", "10", "page", "1");
        assertThat((List<String>)read(inherited, "$.rows[*].inherit")).containsExactly("是");
        assertThat((List<String>)read(inherited, "$.rows[*].roleName")).containsExactly("审核员 >> 审核角色");

        // Saving the same role, resource and code with negative 1 replaces the positive grant: top
        // then has no positive permissions and the child shows a negative one.
        call(post("/api/rest/rolePermission/saveOrUpdate2"), "roleNodeID", role, "resourceID", top, "code", "audit", "negative", "1");
        assertThat((List<String>)read(permissionsOf(child, 1), "$.data[*].negative")).containsExactly("负权限");
        assertThat((List<Object>)read(permissionsOf(top, 0), "$.data")).isEmpty();

        // Re-saving the child with inherent 0 drops the inherited permission; setting it back to 1
        // restores exactly one.
        resource("id", child, "name", "丁菜单", "parentID", top, "inherent", "0");
        assertThat((List<Object>)read(permissionsOf(child, 1), "$.data")).isEmpty();
        resource("id", child, "name", "丁菜单", "parentID", top, "inherent", "1");
        assertThat((List<Object>)read(permissionsOf(child, 1), "$.data")).hasSize(1);

        // Deleting the audit operation removes the permissions that used its code, both on top and
        // inherited on the child.
        call(post("/api/rest/operation/delete"), "ids", auditOperation);
        assertThat((List<Object>)read(permissionsOf(top, 1), "$.data")).isEmpty();
        assertThat((List<Object>)read(permissionsOf(child, 1), "$.data")).isEmpty();
    }

    @Test
    void roleTreesSearchesOrderMoveAndRemove() throws Exception {
        String root = roleRoot("审计角色");
        String role = role("审计员", root);
        String role2 = role("审计助理", root);
        String saved = call(get("/api/rest/roleNode/getRoleNodeById"), "roleNodeID", role);
        // Role dns use cn= prefixes, leaf first, like resource dns.
        assertThat((String)read(saved, "$.data.dn")).isEqualTo("cn=审计员,cn=审计角色");
        assertThat((String)read(saved, "$.data.systemName")).isEqualTo("Y9OrgHierarchyManagement");
        assertThat((List<String>)read(call(get("/api/rest/roleNode/roleTree"), "roleNodeID", root, "systemName",
            "Y9OrgHierarchyManagement"), "$.data[*].id")).containsExactly(role, role2);
        assertThat((List<String>)read(call(get("/api/rest/roleNode/getRoleNodeWithPermission"), "parentID", root), "$.data[*].id"))
            .containsExactly(role, role2);
        assertThat((List<String>)read(call(get("/api/rest/roleNode/getRootTree")), "$.data[*].id")).contains(root);
        // Role search also returns ancestors: searching the role's own name yields its root as
        // well.
        assertThat((List<String>)read(call(get("/api/rest/roleNode/treeSearch"), "name", "审计员"), "$.data[*].id")).contains(role, root);
        assertThat((List<String>)read(call(get("/api/rest/roleNode/treeSearchByName"), "name", "审计", "systemName",
            "Y9OrgHierarchyManagement"), "$.data[*].id")).contains(role, role2, root);

        // saveOrder takes comma-separated ids; role2 first reverses the listing by parent.
        call(post("/api/rest/roleNode/saveOrder"), "roleNodeIDs", role2 + "," + role);
        assertThat((List<String>)read(call(get("/api/rest/roleNode/getRoleNodeByParentID"), "parentID", root), "$.data[*].id"))
            .containsExactly(role2, role);
        // After the move role2 sits under role, and its dn gains that level.
        call(post("/api/rest/roleNode/saveMove"), "roleNodeID", role2, "nextParentID", role);
        assertThat((String)read(call(get("/api/rest/roleNode/getRoleNodeById"), "roleNodeID", role2), "$.data.dn")).isEqualTo("cn=审计助理,cn=审计员,cn=审计角色");
        // Moving the root below its own descendant is refused with code 500.
        assertThat((Integer)read(call(post("/api/rest/roleNode/saveMove"), "roleNodeID", root, "nextParentID", role2), "$.code")).isEqualTo(500);
        call(post("/api/rest/roleNode/saveExtendProperties"), "roleNodeID", role, "properties", "x=1");
        assertThat((String)read(call(get("/api/rest/roleNode/getExtendProperties"), "roleNodeID", role), "$.data")).isEqualTo("x=1");

        // Removing the root removes its whole subtree, including role2 two levels down.
        call(post("/api/rest/roleNode/remove"), "roleNodeID", root);
        assertThat((Object)read(call(get("/api/rest/roleNode/getRoleNodeById"), "roleNodeID", role2), "$.data")).isNull();
    }

    @Test
    void roleMembersPositiveAndNegativeSetThePersonsRoleIds() throws Exception {
        String[] unit = deptWithPerson("审计处", "王五", "wangwu");
        String dept = unit[0];
        String person = unit[1];
        String role = role("稽核员", roleRoot("稽核角色"));

        // Mapping the department to the role reaches the person inside it, whose roles column then
        // equals the role id.
        String added = call(post("/api/rest/roleNodeMapping/addOrgUnits"), "roleNodeID", role, "orgUnitIDs", dept);
        assertThat((List<String>)read(added, "$.data[*].unitTypeName")).containsExactly("部门");
        assertThat(roles(person)).isEqualTo(role);
        // Listing all roles of the person includes the one reached through the department;
        // listRolesByOrgUnitID is asked for the department itself.
        assertThat((List<String>)read(call(get("/api/rest/roleNode/listAllRolesByOrgUnitID"), "orgUnitID", person), "$.data[*].id")).containsExactly(role);
        assertThat((List<String>)read(call(get("/api/rest/roleNode/listRolesByOrgUnitID"), "orgUnitID", dept), "$.data[*].id")).containsExactly(role);
        assertThat((List<String>)read(call(get("/api/rest/roleNode/deptTreeSearch"), "deptId", dept), "$.data[*].id")).containsExactly(role);

        // A negative mapping on the person removes the role from the person's roles column while
        // the department mapping stays, so the mapping list holds one positive and one negative
        // entry.
        call(post("/api/rest/roleNodeMapping/addNegativeOrgUnits"), "roleNodeID", role, "orgUnitIDs", person);
        assertThat(roles(person)).isEmpty();
        assertThat((List<String>)read(call(get("/api/rest/roleNodeMapping/getACRoleNodeMappingsByRoleNodeID"), "roleNodeID", role),
            "$.data[*].negative")).containsExactlyInAnyOrder("否", "是");
        assertThat((List<String>)read(call(get("/api/rest/roleNodeMapping/searchByUnitNameAndUnitDN"), "roleNodeID", role,
            "unitName", "王五"), "$.data[*].orgUnitID")).containsExactly(person);
        // Removing the person's mapping deletes the negative entry, and the role returns through
        // the department.
        call(post("/api/rest/roleNodeMapping/removeOrgUnits"), "roleNodeID", role, "orgUnitIDs", person);
        assertThat(roles(person)).isEqualTo(role);

        // The same negative mapping can be made from the person's side.
        call(post("/api/rest/roleNodeMapping/saveNegativeRoleNodes"), "orgUnitID", person, "roleNodeIDs", role);
        assertThat(roles(person)).isEmpty();
        // After a direct positive mapping, removing the department still leaves the role, so the
        // person's own mapping is enough and the earlier negative one no longer blocks it.
        call(post("/api/rest/roleNodeMapping/saveRoleNodes"), "orgUnitID", person, "roleNodeIDs", role);
        call(post("/api/rest/roleNodeMapping/removeOrgUnits"), "roleNodeID", role, "orgUnitIDs", dept);
        assertThat(roles(person)).isEqualTo(role);
        call(post("/api/rest/roleNodeMapping/removeRoleNodes"), "orgUnitID", person, "roleNodeIDs", role);
        assertThat(roles(person)).isEmpty();
    }

    @Test
    void rolePermissionsAndTheMembersTheyReach() throws Exception {
        String[] unit = deptWithPerson("法规处", "钱八", "qianba");
        String resource = resource("name", "法规库", "systemName", "appE");
        String role = role("法规员", roleRoot("法规角色"));
        // The reply names the authorizer and carries the permission id, used by the lookups below.
        String saved = call(post("/api/rest/rolePermission/saveOrUpdate"), "roleNodeID", role, "resourceID", resource, "code", "browse");
        assertThat((String)read(saved, "$.data.authorizer")).isEqualTo("系统管理员");
        String id = read(saved, "$.data.id");
        assertThat((String)read(call(get("/api/rest/rolePermission/get"), "roleNodeID", role, "resourceID", resource), "$.data.id")).isEqualTo(id);
        assertThat((List<String>)read(call(get("/api/rest/rolePermission/getRelateResourceList"), "roleNodeID", role, "negative", "0",
            "page", "1", "rows", "10"), "$.rows[*].resourceName")).containsExactly("法规库");
        assertThat((List<String>)read(call(get("/api/rest/resource/getRelateResourceList"), "roleNodeID", role), "$.data[*].resourceName"))
            .containsExactly("法规库");
        // Searching by part of the resource name plus a code finds the permission.
        assertThat((List<String>)read(call(get("/api/rest/rolePermission/seachOperations"), "roleNodeID", role, "resourceName", "法规",
            "code", "browse"), "$.data[*].id")).containsExactly(id);
        // An empty code does not filter the role search.
        assertThat((List<String>)read(call(get("/api/rest/rolePermission/seachRoleOperations"), "resourceId", resource, "roleNodeName", "法规",
            "code", ""), "$.data[*].id")).containsExactly(id);

        call(post("/api/rest/roleNodeMapping/addOrgUnits"), "roleNodeID", role, "orgUnitIDs", unit[0]);
        // Asking for persons through a department unit lists the people inside it.
        assertThat((List<String>)read(call(get("/api/rest/rolePermission/getRelatePersons"), "roleID", role, "orgUnitID", unit[0],
            "orgType", "Department"), "$.data[*].name")).containsExactly("钱八");
        String target = role("法规助理", roleRoot("法规角色二"));
        // The sync gives the target role the org units of the role holding a permission on the
        // resource, here the department, which is why the target's mapping is removed again at the
        // end.
        assertThat((List<String>)read(call(post("/api/rest/roleNodeMapping/sync4rc7Resource"), "roleNodeID", target, "resourceID4rc7", resource),
            "$.data[*].orgUnitID")).containsExactly(unit[0]);

        // Removing by id clears the permission from both the relation list and the direct lookup.
        call(post("/api/rest/rolePermission/remove"), "ids", id);
        assertThat((List<Object>)read(permissionsOf(resource, 0), "$.data")).isEmpty();
        assertThat((Object)read(call(get("/api/rest/rolePermission/get"), "roleNodeID", role, "resourceID", resource), "$.data")).isNull();
        // Both department mappings made in this test are undone.
        call(post("/api/rest/roleNodeMapping/removeOrgUnits"), "roleNodeID", role, "orgUnitIDs", unit[0]);
        call(post("/api/rest/roleNodeMapping/removeOrgUnits"), "roleNodeID", target, "orgUnitIDs", unit[0]);
    }
}
