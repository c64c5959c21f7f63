/*
 * Drives department, group and department-administrator endpoints as the tenant manager and checks
 * results through the API, direct SQL on the public database, published application events and
 * Javers snapshots. Most tests build their own departments under org1 or groups under dept1, then
 * read back dn strings that follow the tree, such as ou=child,ou=parent,o= plus the organisation
 * name. The records helper counts audit rows in Y9_ORG_PUBLISHED_MESSAGE, so each expected count
 * of 1 means one row per operation. Several tests delete position rows or remove groups at the end
 * so later tests see the seeded tree.
 */
package net.garvolor.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.javers.core.Javers;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.PayloadApplicationEvent;
import org.springframework.jdbc.core.JdbcTemplate;

import net.garvolor.entity.ACRoleNodeMapping;
import net.garvolor.entity.ORGGroup;
import net.garvolor.entity.ORGPosition;
import net.garvolor.repository.ACRoleNodeMappingRepository;
import net.garvolor.service.ORGOrganizationService;
import net.garvolor.service.ORGPositionService;
import net.garvolor.y9.pubsub.message.Y9MessageOrg;
import net.garvolor.y9.util.Y9Guid;
import net.garvolor.y9public.entity.ACRoleNode;
import net.garvolor.y9public.repository.ACRoleNodeRepository;
import net.garvolor.y9public.service.ORGUserService;

class OrgStructureAdminTest extends OrgAdminTestBase {

    @Autowired
    private JdbcTemplate jdbcTemplate4Public;

    @Autowired
    private ConfigurableApplicationContext context;

    @Autowired
    private ORGPositionService orgPositionService;

    @Autowired
    private ORGOrganizationService orgOrganizationService;

    @Autowired
    private ACRoleNodeRepository acRoleNodeRepository;

    @Autowired
    private ACRoleNodeMappingRepository acRoleNodeMappingRepository;

    @Autowired
    private ORGUserService orgUserService;

    @Autowired
    private Javers javers;

    /**
     * Creates a department through the REST save, which assigns the id, and returns that id from
     * $.data.id.
     */
    private String dept(String name, String parentID) throws Exception {
        return read(call(post("/api/rest/dept/saveOrUpdate"), "name", name, "parentID", parentID), "$.data.id");
    }

    /**
     * Counts audit rows with this operation and description written under the seeded manager's
     * operator name; a mismatch in either text gives 0.
     */
    private int records(String operation, String description) {
        return jdbcTemplate4Public.queryForObject("select count(*) from Y9_ORG_PUBLISHED_MESSAGE where operation = ?"
            + " and description = ? and operator = '系统管理员'", Integer.class, operation, description);
    }

    @Test
    void departmentsAreSavedWithLeadersAndPropertiesAndEachChangeIsPublished() throws Exception {
        // CopyOnWriteArrayList lets the listener add entries from whichever thread publishes; only
        // PayloadApplicationEvent payloads of type Y9MessageOrg are kept.
        List<Y9MessageOrg> published = new CopyOnWriteArrayList<>();
        context.addApplicationListener(event -> {
            if (event instanceof PayloadApplicationEvent && ((PayloadApplicationEvent<?>)event).getPayload() instanceof Y9MessageOrg) {
                published.add((Y9MessageOrg)((PayloadApplicationEvent<?>)event).getPayload());
            }
        });
        String id = dept("财务处", "org1");
        assertThat(records("新增部门", "新增财务处")).isEqualTo(1);
        String dept = call(get("/api/rest/dept/getDepartmentById"), "deptID", id);
        // The dn is built from the department name and its parent's dn, so the rename below must
        // rebuild it.
        assertThat((String)read(dept, "$.data.dn")).isEqualTo("ou=财务处,o=组织机构");
        call(post("/api/rest/dept/saveOrUpdate"), "id", id, "name", "财务司", "parentID", "org1");
        assertThat(records("修改部门", "修改 财务司")).isEqualTo(1);
        assertThat((String)read(call(get("/api/rest/dept/getDepartmentById"), "deptID", id), "$.data.dn")).isEqualTo("ou=财务司,o=组织机构");

        // Setting leaders publishes a department update event for TENANT, caught by the listener
        // above.
        call(post("/api/rest/dept/setDeptLeaders"), "deptID", id, "personIDs", USER);
        assertThat((List<String>)read(call(get("/api/rest/dept/getDeptLeaders"), "deptID", id), "$.data[*].id")).containsExactly(USER);
        assertThat(published).anyMatch(m -> "RISEORGEVENT_TYPE_UPDATE_DEPARTMENT".equals(m.getEventType()) && TENANT.equals(m.getTenantId()));
        call(post("/api/rest/dept/removeLeader"), "deptID", id, "personID", USER);
        assertThat((List<String>)read(call(get("/api/rest/dept/getDeptLeaders"), "deptID", id), "$.data")).isEmpty();
        call(post("/api/rest/dept/setDeptManagers"), "deptID", id, "personIDs", MANAGER);
        assertThat((List<String>)read(call(get("/api/rest/dept/getManagers"), "deptID", id), "$.data[*].id")).containsExactly(MANAGER);

        // The position is saved through the service with orgOrganizationService.getParent(id) as
        // its parent, so its dn lands under the renamed department.
        ORGPosition position = new ORGPosition();
        position.setName("处长");
        position = orgPositionService.saveOrUpdate(position, orgOrganizationService.getParent(id));
        call(post("/api/rest/dept/setPositionLeaders"), "deptID", id, "positionIDs", position.getId());
        call(post("/api/rest/dept/setPositionManagers"), "deptID", id, "positionIDs", position.getId());
        assertThat((List<String>)read(call(get("/api/rest/dept/getPositionLeaders"), "deptID", id), "$.data[*].dn")).containsExactly("cn=处长,ou=财务司,o=组织机构");
        call(post("/api/rest/dept/removePositionManager"), "deptID", id, "positionID", position.getId());
        assertThat((List<String>)read(call(get("/api/rest/dept/getPositionManagers"), "deptID", id), "$.data")).isEmpty();

        call(post("/api/rest/dept/saveExtendProperties"), "deptID", id, "properties", "{\"level\":2}");
        assertThat((String)read(call(get("/api/rest/dept/getExtendProperties"), "deptID", id), "$.data")).isEqualTo("{\"level\":2}");
        // Without deptID the endpoint answers with an error message rather than data.
        assertThat((String)read(call(get("/api/rest/dept/getDepartmentById")), "$.msg")).contains("部门id为空");

        // The department still holds the position, so removal fails with code 500; the position
        // row is deleted by SQL before the second attempt succeeds.
        assertThat((Integer)read(call(post("/api/rest/dept/remove"), "deptID", id), "$.code")).isEqualTo(500);
        jdbcTemplate4Public.update("delete from RC8_ORG_POSITION where id = ?", position.getId());
        assertThat((Boolean)read(call(post("/api/rest/dept/remove"), "deptID", id), "$.success")).isTrue();
        assertThat(records("删除部门", "删除 财务司")).isEqualTo(1);
        // After removal the lookup returns null data rather than an error.
        assertThat((Object)read(call(get("/api/rest/dept/getDepartmentById"), "deptID", id), "$.data")).isNull();
    }

    @Test
    void movingTakesTheWholeBranchAlongButNeverBelowItself() throws Exception {
        // Tree: a and b under org1, c under a; moving a under b carries c with it, so c's dn gains
        // both ancestors.
        String a = dept("甲处", "org1");
        String b = dept("乙处", "org1");
        String c = dept("丙科", a);
        // The moving call returns the moved department, so its new dn is read straight from the
        // answer.
        String moved = call(post("/api/rest/dept/moving"), "deptID", a, "parentID", b);
        assertThat((String)read(moved, "$.data.dn")).isEqualTo("ou=甲处,ou=乙处,o=组织机构");
        assertThat((String)read(call(get("/api/rest/dept/getDepartmentById"), "deptID", c), "$.data.dn"))
            .isEqualTo("ou=丙科,ou=甲处,ou=乙处,o=组织机构");
        // The move also records a's previous parent in the department move table.
        assertThat(jdbcTemplate4Public.queryForObject("select old_parentid from RC8_ORG_DEPARTMENT_MOVE where deptid = ?",
            String.class, a)).isEqualTo("org1");
        assertThat(records("移动部门", "移动甲处")).isEqualTo(1);

        // c is now below b, and moving b under its own descendant or under itself is refused with
        // 500; the check after shows b stays under org1.
        assertThat((Integer)read(call(post("/api/rest/dept/moving"), "deptID", b, "parentID", c), "$.code")).isEqualTo(500);
        assertThat((Integer)read(call(post("/api/rest/dept/moving"), "deptID", b, "parentID", b), "$.code")).isEqualTo(500);
        assertThat((String)read(call(get("/api/rest/dept/getDepartmentById"), "deptID", b), "$.data.parentID")).isEqualTo("org1");
    }

    @Test
    void disablingTogglesAndTellsWhichWay() throws Exception {
        String id = dept("档案室", "org1");
        // Each call flips the flag and returns the new state; the first turns a fresh, enabled
        // department to disabled, and each direction writes its own audit operation.
        assertThat((Boolean)read(call(post("/api/rest/dept/changeDisabled"), "deptID", id), "$.data.disabled")).isTrue();
        assertThat(records("禁用部门", "禁用档案室")).isEqualTo(1);
        // Saving the department again does not reset the disabled flag.
        call(post("/api/rest/dept/saveOrUpdate"), "id", id, "name", "档案室", "parentID", "org1");
        assertThat((Boolean)read(call(get("/api/rest/dept/getDepartmentById"), "deptID", id), "$.data.disabled")).isTrue();
        assertThat((Boolean)read(call(post("/api/rest/dept/changeDisabled"), "deptID", id), "$.data.disabled")).isFalse();
        assertThat(records("启用部门", "启用档案室")).isEqualTo(1);
    }

    @Test
    void mixedOrderingOfDepartmentsGroupsAndPersons() throws Exception {
        String parent = dept("综合处", "org1");
        String sub = dept("文书科", parent);
        String group = read(call(post("/admin/group/saveOrUpdate"), "name", "值班组", "parentID", parent), "$.id");
        String person = read(call(post("/api/rest/deptManager/saveOrUpdate"), "name", "张三", "loginName", "zhangsan", "password", "secret",
            "parentID", parent, "deptID", parent), "$.data.id");
        // Children of different kinds share one ordering: before saveOrder they come back as
        // created, department, group, person.
        assertThat((List<String>)read(call(get("/api/rest/dept/getOrderDepts"), "parentID", parent), "$.data[*].id"))
            .containsExactly(sub, group, person);
        // saveOrder takes a comma list of mixed ids and numbers them by position from 0: person
        // gets 0, sub 1, group 2, which the two audit counts confirm.
        call(post("/api/rest/dept/saveOrder"), "parentID", parent, "deptIDs", person + "," + sub + "," + group);
        assertThat((List<String>)read(call(get("/api/rest/dept/getOrderDepts"), "parentID", parent), "$.data[*].id"))
            .containsExactly(person, sub, group);
        assertThat(records("更新人员排序号", "张三的排序号更新为0")).isEqualTo(1);
        assertThat(records("更新用户组排序号", "值班组的排序号更新为2")).isEqualTo(1);
    }

    @Test
    void departmentAdministratorsManageTheirBranch() throws Exception {
        // The new person is created with deptID child and listed under child, so its depts path is
        // child then top; it is then made administrator of top.
        String top = dept("信息中心", "org1");
        String child = dept("网络科", top);
        String other = dept("后勤处", "org1");
        String admin = read(call(post("/api/rest/deptManager/saveOrUpdate"), "name", "李四", "loginName", "lisi",
            "password", "secret", "parentID", top, "deptID", child), "$.data.id");
        assertThat((Boolean)read(call(get("/api/rest/deptManager/getLoginNameList")), "$.success")).isTrue();
        // The person list below is read only after orgUserService.sync() has run.
        orgUserService.sync();
        String page = call(get("/api/rest/deptManager/getPersonList"), "deptID", child, "page", "1", "rows", "10");
        assertThat((String)read(page, "$.rows[0].loginName")).isEqualTo("lisi");
        assertThat((String)read(page, "$.rows[0].depts")).isEqualTo("ou=网络科,ou=信息中心,o=组织机构");

        String saves = call(post("/api/rest/deptManager/deptPersonSaves"), "personId", admin, "deptID", top);
        assertThat((String)read(saves, "$.data")).startsWith("添加成功");
        List<String> depts = read(call(get("/api/rest/deptManager/viewDetails"), "personId", admin, "nodeType", "dept"), "$.data[*].id");
        assertThat(depts).containsExactly(top);
        // Administration of top already covers child, so a second grant for child is refused with
        // a message naming the login name.
        assertThat((String)read(call(post("/api/rest/deptManager/deptPersonSaves"), "personId", admin, "deptID", child),
            "$.data")).isEqualTo("lisi为上级部门管理员,勿需重复设置！");
        assertThat((List<String>)read(call(get("/api/rest/deptManager/getDeptList")), "$.data[*].loginName")).contains("lisi");

        // Pairs of department id and expected answer: checkDeptManager, called as admin, is true
        // for top and the child below it and false for the unrelated other.
        for (String[] dept : new String[][] {{child, "true"}, {top, "true"}, {other, "false"}}) {
            String check = callAs(admin, get("/api/rest/deptManager/checkDeptManager"), "deptID", dept[0]);
            assertThat(read(check, "$.data").toString()).isEqualTo(dept[1]);
        }
        // Type 3 marks a role node; roleX is saved for admin, and the role view still lists
        // nothing for it.
        call(post("/api/rest/deptManager/resourceAndRolePersonSaves"), "nodeIds", "roleX", "personId", admin, "type", "3");
        assertThat((List<String>)read(call(get("/api/rest/deptManager/viewDetails"), "personId", admin, "nodeType", "role"), "$.data")).isEmpty();
        call(post("/api/rest/deptManager/deleteDeptRole"), "personId", admin, "type", "3", "roleId", "roleX");
        // Type 1 with deptId removes the department grant, leaving the dept view empty.
        call(post("/api/rest/deptManager/deleteDept"), "personId", admin, "type", "1", "deptId", top);
        assertThat((List<String>)read(call(get("/api/rest/deptManager/viewDetails"), "personId", admin, "nodeType", "dept"), "$.data")).isEmpty();
    }

    @Test
    void detailsOfADepartmentAdministratorOverTheSeededRows() throws Exception {
        // Each entry is a view nodeType, the matching type code and a seeded node id; the grant is
        // deleted before the assertion so a failed check does not leave it in place for other
        // tests.
        for (String[] node : new String[][] {{"dept", "1", "dept1"}, {"resource", "2", "tenant1"}, {"role", "3", "tenantRoleList"}}) {
            call(post("/api/rest/deptManager/resourceAndRolePersonSaves"), "nodeIds", node[2], "personId", USER, "type", node[1]);
            String details = call(get("/api/rest/deptManager/viewDetails"), "personId", USER, "nodeType", node[0]);
            call(post("/api/rest/deptManager/deleteDept"), "personId", USER, "type", node[1], "deptId", node[2]);
            assertThat((List<String>)read(details, "$.data[*].id")).containsExactly(node[2]);
        }
    }

    @Test
    void aRenamedGroupRecordsOnlyItsNameAndDnAsChanged() throws Exception {
        // Create, rename, remove: the test expects the latest Javers snapshot of the group to list
        // only name and dn as changed, so only the rename's edits show.
        String group = read(call(post("/admin/group/saveOrUpdate"), "name", "稽查组", "parentID", "dept1"), "$.id");
        call(post("/admin/group/saveOrUpdate"), "id", group, "name", "巡查组", "parentID", "dept1");
        call(post("/admin/group/remove"), "groupID", group);
        // get() throws if Javers holds no snapshot for this id.
        assertThat(javers.getLatestSnapshot(group, ORGGroup.class).get().getChanged()).containsExactlyInAnyOrder("name", "dn");
    }

    @Test
    void groupPagesMembersOrdersAndRoles() throws Exception {
        // The edit view is rendered with the passed parentID in a value attribute.
        mockMvc.perform(as(MANAGER, get("/admin/group/newOrModify").param("parentID", "dept1")))
            .andExpect(view().name("/admin/group/newOrModify")).andExpect(content().string(org.hamcrest.Matchers.containsString("value=\"dept1\"")));
        String group = read(call(post("/admin/group/saveOrUpdate"), "name", "督查组", "parentID", "dept1"), "$.id");
        String group2 = read(call(post("/admin/group/saveOrUpdate"), "name", "宣传组", "parentID", "dept1"), "$.id");
        mockMvc.perform(as(MANAGER, get("/admin/group/detail").param("groupID", group)))
            .andExpect(content().string(org.hamcrest.Matchers.containsString("cn=督查组,ou=办公室,o=组织机构")));
        // Each of these pages is expected to render an HTML form.
        for (String page : new String[] {"extendProperties?groupID=" + group, "newOrModifyProperty?key=k&value=v",
            "findByPersonID?personID=" + USER, "parentOrderGroups?parentID=dept1"}) {
            mockMvc.perform(as(MANAGER, get("/admin/group/" + page))).andExpect(content().string(org.hamcrest.Matchers.containsString("<form")));
        }

        // A role node mapped straight to the group, so members pick up its id in their roles
        // column.
        ACRoleNode role = new ACRoleNode();
        role.setId(Y9Guid.genGuid());
        role.setName("督查员");
        role.setType("role");
        acRoleNodeRepository.save(role);
        ACRoleNodeMapping mapping = new ACRoleNodeMapping();
        mapping.setId(Y9Guid.genGuid());
        mapping.setRoleNodeID(role.getId());
        mapping.setOrgUnitID(group);
        acRoleNodeMappingRepository.save(mapping);

        // addPersons returns only the persons newly added; adding USER again returns an empty
        // list.
        assertThat((List<String>)read(call(post("/admin/group/addPersons"), "groupID", group, "personIDs", USER + "," + MANAGER), "$[*].id"))
            .containsExactly(USER, MANAGER);
        assertThat((List<String>)read(call(post("/admin/group/addPersons"), "groupID", group, "personIDs", USER), "$")).isEmpty();
        // The role id reaches USER's roles column on joining the group.
        assertThat(jdbcTemplate4Public.queryForObject("select roles from RC8_ORG_PERSON where id = ?", String.class, USER)).isEqualTo(role.getId());
        call(post("/admin/group/addPersons"), "groupID", group2, "personIDs", USER);
        call(post("/admin/group/orderGroups"), "personID", USER, "groupIDs", group2 + "," + group);
        assertThat((List<String>)read(call(get("/admin/group/getGroupsByPersonID"), "personID", USER), "$[*].id")).containsExactly(group2, group);
        // Person order is the index in the comma list from 0: MANAGER then USER gives USER 1.
        call(post("/admin/group/orderPersons"), "groupID", group, "personIDs", MANAGER + "," + USER);
        assertThat(jdbcTemplate4Public.queryForObject("select person_order from RC8_ORG_PERSONS_GROUPS where org_groupid = ? and org_personid = ?",
            Integer.class, group, USER)).isEqualTo(1);

        // Leaving the group drops USER from it and clears the role id it gave USER's roles column.
        call(post("/admin/group/removePersons"), "groupID", group, "personIDs", USER);
        assertThat((List<String>)read(call(get("/admin/group/getGroupsByPersonID"), "personID", USER), "$[*].id")).containsExactly(group2);
        assertThat(jdbcTemplate4Public.queryForObject("select roles from RC8_ORG_PERSON where id = ?", String.class, USER)).isEmpty();

        call(post("/admin/group/saveOrder"), "groupIDs", group2 + "," + group);
        String orders = call(get("/admin/group/getGroupOrders"), "parentID", "dept1");
        // Other groups already sit under dept1, so only the relative order of the two is checked.
        assertThat((List<String>)read(orders, "$.rows[*].id")).containsSubsequence(group2, group);
        call(post("/admin/group/saveExtendProperties"), "groupID", group, "properties", "{\"a\":1}");
        // The page shows the saved JSON with its quotes HTML-escaped.
        mockMvc.perform(as(MANAGER, get("/admin/group/extendProperties").param("groupID", group)))
            .andExpect(content().string(org.hamcrest.Matchers.containsString("{&quot;a&quot;:1}")));
        // Moving to org1 rebuilds the dn under the organisation and writes one audit row.
        String moved = call(post("/admin/group/moving"), "groupID", group, "parentID", "org1");
        assertThat((String)read(moved, "$.dn")).isEqualTo("cn=督查组,o=组织机构");
        assertThat(records("移动用户组", "督查组移动到组织机构")).isEqualTo(1);

        // Removing the group clears the role its members got from it and deletes its role
        // mappings; group2 is removed afterwards for cleanup.
        call(post("/admin/group/remove"), "groupID", group);
        assertThat(records("删除用户组", "删除督查组")).isEqualTo(1);
        assertThat(jdbcTemplate4Public.queryForObject("select roles from RC8_ORG_PERSON where id = ?", String.class, MANAGER)).isEmpty();
        assertThat(acRoleNodeMappingRepository.findByOrgUnitID(group)).isEmpty();
        call(post("/admin/group/remove"), "groupID", group2);
    }

    @Test
    void groupPositions() throws Exception {
        String group = read(call(post("/admin/group/saveOrUpdate"), "name", "岗位组", "parentID", "dept1"), "$.id");
        ORGPosition position = new ORGPosition();
        position.setName("科员");
        String id = orgPositionService.saveOrUpdate(position, orgOrganizationService.getParent("dept1")).getId();
        // Like addPersons, addPositions returns only newly linked positions, so the repeat returns
        // none.
        assertThat((List<String>)read(call(post("/api/rest/groupPosition/addPositions"), "groupID", group, "positionIDs", id), "$.data[*].id")).containsExactly(id);
        assertThat((List<String>)read(call(post("/api/rest/groupPosition/addPositions"), "groupID", group, "positionIDs", id), "$.data")).isEmpty();
        assertThat((List<String>)read(call(get("/api/rest/groupPosition/getPositionsByGroupId"), "groupId", group), "$.data[*].name")).containsExactly("科员");
        call(post("/api/rest/groupPosition/removePositions"), "groupID", group, "positionIDs", id);
        assertThat((List<String>)read(call(get("/api/rest/groupPosition/getPositionsByGroupId"), "groupId", group), "$.data")).isEmpty();
        // Cleanup: the group goes through the endpoint, the position row by SQL.
        call(post("/admin/group/remove"), "groupID", group);
        jdbcTemplate4Public.update("delete from RC8_ORG_POSITION where id = ?", id);
    }
}
