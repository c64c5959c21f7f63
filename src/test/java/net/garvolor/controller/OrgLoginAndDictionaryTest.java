/*
 * Checks login info, bureau lookup, tenant manager assignment and the option dictionary through
 * the REST endpoints as the seeded persons. The tenant manager and dictionary tests read each
 * change back through the API and end by removing the manager and the option class they added.
 */
package net.garvolor.controller;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.not;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import net.garvolor.ApplicationTestBase;
import net.garvolor.rpc.org.PersonManager;

class OrgLoginAndDictionaryTest extends ApplicationTestBase {

    @Autowired
    private PersonManager personManager;

    @Test
    void loginInfoTellsWhetherThePersonManagesTheTenant() throws Exception {
        // The same endpoint answers per caller: the tenant manager gets true plus the seeded
        // person and tenant names, while an ordinary USER gets false.
        mockMvc.perform(as(MANAGER, get("/api/rest/info/getLoginInfo"))).andExpect(status().isOk())
            .andExpect(jsonPath("$.data.tenantManager").value(true))
            .andExpect(jsonPath("$.data.person.name").value("系统管理员"))
            .andExpect(jsonPath("$.data.tenantName").value("默认租户"));
        mockMvc.perform(as(USER, get("/api/rest/info/getLoginInfo")))
            .andExpect(jsonPath("$.data.tenantManager").value(false));
    }

    @Test
    void bureauIsTheNearestBureauDepartmentElseTheOrganisation() {
        // USER sits under a bureau department, so dept1 is returned; MANAGER has none above it and
        // falls back to the organisation org1. A tenant id that does not match finds no person, so
        // lookups are scoped by tenant.
        assertThat(personManager.getBureau(TENANT, USER).getId()).isEqualTo("dept1");
        assertThat(personManager.getBureau(TENANT, MANAGER).getId()).isEqualTo("org1");
        assertThat(personManager.getParent(TENANT, USER).getName()).isEqualTo("办公室");
        assertThat(personManager.getPerson("other-tenant", USER)).isNull();
    }

    @Test
    void tenantManagersAreSetAndRemoved() throws Exception {
        // The test expects currPage 1 although page=0 is sent.
        String page = "/api/rest/tenantPerson/getTenantPersonListByTenantId?tenantId=tenant1&page=0&rows=10";
        mockMvc.perform(as(MANAGER, get(page))).andExpect(jsonPath("$.currPage").value(1))
            .andExpect(jsonPath("$.rows[*].id", not(hasItem(USER))));

        mockMvc.perform(as(MANAGER, post("/api/rest/tenantPerson/saveTenantPersons").param("personIds", USER)
            .param("tenantId", TENANT))).andExpect(jsonPath("$.success").value(true));
        mockMvc.perform(as(MANAGER, get(page))).andExpect(jsonPath("$.rows[*].id", hasItem(USER)));
        mockMvc.perform(as(USER, get("/api/rest/info/getLoginInfo")))
            .andExpect(jsonPath("$.data.tenantManager").value(true));

        // Removing USER leaves MANAGER as the only tenant manager, so total becomes 1 and the list
        // is as it started.
        mockMvc.perform(as(MANAGER, post("/api/rest/tenantPerson/delTenantPerson").param("ids", USER)))
            .andExpect(jsonPath("$.success").value(true));
        mockMvc.perform(as(MANAGER, get(page))).andExpect(jsonPath("$.total").value(1))
            .andExpect(jsonPath("$.rows[0].id").value(MANAGER));
    }

    @Test
    void dictionaryTypesAndValues() throws Exception {
        mockMvc.perform(as(MANAGER, post("/api/rest/optionClass/saveOptionClass").param("type", "duty")
            .param("name", "职务"))).andExpect(jsonPath("$.data.type").value("duty"));
        mockMvc.perform(as(MANAGER, get("/api/rest/optionClass/getOptionClassList")))
            .andExpect(jsonPath("$.data[*].type", hasItem("duty")));

        // Three values are saved under the duty type; the search for the character 长 matches two
        // of them, and type paging with rows=2 gives 2 pages with 1 row on page 2.
        for (String name : new String[] {"处长", "科长", "科员"}) {
            mockMvc.perform(as(MANAGER, post("/api/rest/optionValue/saveOptionValue").param("type", "duty")
                .param("name", name).param("code", name))).andExpect(jsonPath("$.data.id").isNotEmpty());
        }
        // getDutyList returns the values of type duty, so its length tracks the saves above.
        mockMvc.perform(as(MANAGER, get("/api/rest/optionValue/getDutyList"))).andExpect(jsonPath("$.data.length()").value(3));
        mockMvc.perform(as(MANAGER, get("/api/rest/optionValue/getDutySreachPageList?page=1&rows=10&dutyName=长")))
            .andExpect(jsonPath("$.total").value(2));
        mockMvc.perform(as(MANAGER, get("/api/rest/optionValue/getOptionVlauePageListByType?type=duty&page=2&rows=2")))
            .andExpect(jsonPath("$.rows.length()").value(1)).andExpect(jsonPath("$.totalPages").value(2));

        // Takes the first value id from the type listing, so which of the three is removed depends
        // on the listing order; the count drops from 3 to 2 either way.
        String id = com.jayway.jsonpath.JsonPath.read(mockMvc.perform(as(MANAGER, get("/api/rest/optionValue/listByType?type=duty")))
            .andReturn().getResponse().getContentAsString(), "$.data[0].id");
        mockMvc.perform(as(MANAGER, post("/api/rest/optionValue/removeByIDs").param("IDs", id)))
            .andExpect(jsonPath("$.success").value(true));
        mockMvc.perform(as(MANAGER, get("/api/rest/optionValue/getDutyList"))).andExpect(jsonPath("$.data.length()").value(2));

        // Removing the option class takes the type off the class list.
        mockMvc.perform(as(MANAGER, post("/api/rest/optionClass/remove").param("type", "duty")))
            .andExpect(jsonPath("$.success").value(true));
        mockMvc.perform(as(MANAGER, get("/api/rest/optionClass/getOptionClassList")))
            .andExpect(jsonPath("$.data[*].type", not(hasItem("duty"))));
    }
}
