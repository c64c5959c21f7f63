/*
 * Tests the online-user monitor pages and JSON endpoints against history written directly to
 * MongoDB. `count` stores one per-tenant snapshot with its time and user count and returns its id;
 * `online` stores one user's record under that snapshot. The endpoints find snapshots by tenant
 * and minute, and the expected departments come from the users and units the base test class
 * provides.
 */
package net.garvolor.controller;

import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import net.garvolor.ApplicationTestBase;
import net.garvolor.entity.mongo.UserOnlineCountHistoryMongo;
import net.garvolor.entity.mongo.UserOnlineHistoryMongo;
import net.garvolor.repository.mongo.UserOnlineCountHistoryMongoRepository;
import net.garvolor.repository.mongo.UserOnlineHistoryMongoRepository;

/** The sign-in platform writes the online history; these tests write it into the MongoDB stand-in themselves. */
class UserOnlineMonitorTest extends ApplicationTestBase {

    @Autowired
    private UserOnlineCountHistoryMongoRepository countRepository;

    @Autowired
    private UserOnlineHistoryMongoRepository historyRepository;

    /**
     * Parses to the minute in the JVM's default time zone; the pages format times in the same JVM,
     * so "10:20" comes back as "10:20:00".
     */
    private static Date at(String time) throws Exception {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time);
    }

    private String count(String tenantId, String time, int users) throws Exception {
        UserOnlineCountHistoryMongo count = new UserOnlineCountHistoryMongo();
        count.setTenantID(tenantId);
        count.setSaveTime(at(time));
        count.setUserCount(users);
        return countRepository.save(count).getId();
    }

    private void online(String countId, String personId, String loginName) {
        UserOnlineHistoryMongo online = new UserOnlineHistoryMongo();
        online.setCountId(countId);
        online.setTenantID(TENANT);
        online.setPersonID(personId);
        online.setLoginName(loginName);
        // The access time is just the current moment; no test below checks it.
        online.setAccessTime(new Date());
        historyRepository.save(online);
    }

    @Test
    void pagesShowTheirValuesAndForms() throws Exception {
        // The initTime parameter is echoed into the page's input value.
        mockMvc.perform(as(MANAGER, get("/admin/monitor/main?tenantID=tenant1&initTime=2001-01-05")))
            .andExpect(status().isOk()).andExpect(content().string(containsString("value=\"2001-01-05\"")));
        // The forward page turns epoch milliseconds back into formatted time and carries a form
        // whose action is sreach.
        mockMvc.perform(as(MANAGER, get("/admin/monitor/forward?tenantID=tenant1&time=" + at("2001-01-05 10:20").getTime())))
            .andExpect(content().string(containsString("2001-01-05 10:20:00"))).andExpect(content().string(containsString("action=\"sreach\"")));
        // Each statistic page holds a form whose action is the page name without the "Page"
        // suffix.
        for (String page : new String[] {"loginStatistic", "ipStatistic", "moduleStatistic"}) {
            mockMvc.perform(as(MANAGER, get("/admin/monitor/" + page + "Page?time=2001-01-05 10:20:00")))
                .andExpect(status().isOk()).andExpect(content().string(containsString("action=\"" + page + "\"")));
        }
        mockMvc.perform(as(MANAGER, get("/admin/monitor/deptDetailPage?deptID=dept1&time=2001-01-05 10:20:00")))
            .andExpect(content().string(containsString("value=\"dept1\"")));
    }

    @Test
    void latestIsTheNewestCountAndAllHoldsOneDayInTimeOrder() throws Exception {
        // A tenant of its own keeps snapshots stored by other tests out of these results.
        String tenant = "monitor-counts";
        count(tenant, "2001-02-02 23:59", 1);
        count(tenant, "2001-02-03 09:00", 3);
        count(tenant, "2001-02-03 00:01", 2);
        count(tenant, "2001-02-04 00:30", 4);
        // Counts were saved out of time order, so latest returns the newest saveTime (4 users at
        // 00:30 on the 4th), not the last one saved.
        mockMvc.perform(as(MANAGER, get("/admin/monitor/latest?tenantID=" + tenant)))
            .andExpect(jsonPath("$.total").value(4)).andExpect(jsonPath("$.time").value(at("2001-02-04 00:30").getTime()));
        // For 2001-02-03 only the 00:01 and 09:00 counts fall inside the day, sorted ascending as
        // 2 then 3; 23:59 the day before and 00:30 the day after are left out.
        mockMvc.perform(as(MANAGER, get("/admin/monitor/all?initTime=2001-02-03&tenantID=" + tenant)))
            .andExpect(jsonPath("$[*].total").value(org.hamcrest.Matchers.contains(2, 3)))
            .andExpect(jsonPath("$[0].time").value(at("2001-02-03 00:01").getTime()));
    }

    @Test
    void onlineUsersAtAMinuteArePagedWithTheirDepartment() throws Exception {
        String countId = count(TENANT, "2001-03-03 10:20", 3);
        online(countId, USER, "user1");
        online(countId, MANAGER, "systemManager");
        online(countId, "gone", "gone");
        // The time is 30 seconds past the snapshot's minute and the snapshot is still found.
        String query = "?tenantID=tenant1&time=" + (at("2001-03-03 10:20").getTime() + 30000);
        // Three records with two rows per page give two pages, reported as a double (2.0).
        mockMvc.perform(as(MANAGER, get("/admin/monitor/list" + query + "&page=1&rows=2")))
            .andExpect(jsonPath("$.total").value(3)).andExpect(jsonPath("$.totalpages").value(2.0))
            .andExpect(jsonPath("$.rows.length()").value(2));
        mockMvc.perform(as(MANAGER, get("/admin/monitor/list" + query + "&page=2&rows=2")))
            .andExpect(jsonPath("$.rows.length()").value(1)).andExpect(jsonPath("$.currpage").value(2));
        // The path yields only two department dns for three rows, so the "gone" person's row
        // carries no departmentDN.
        mockMvc.perform(as(MANAGER, get("/admin/monitor/list" + query + "&page=1&rows=3")))
            .andExpect(jsonPath("$.totalpages").value(1.0))
            .andExpect(jsonPath("$.rows[*].departmentDN").value(containsInAnyOrder("ou=办公室,o=组织机构", "o=组织机构")));
        // Filtering by userName keeps only user1's record.
        mockMvc.perform(as(MANAGER, get("/admin/monitor/sreach" + query + "&page=1&rows=10&userName=user1")))
            .andExpect(jsonPath("$.total").value(1)).andExpect(jsonPath("$.rows[0].departmentDN").value("ou=办公室,o=组织机构"));
    }

    @Test
    void loginsCountPersonsPerBureauAndDeptDetailListsTheBureausRecords() throws Exception {
        // user1 is stored twice, so record counts and person counts differ below.
        String countId = count(TENANT, "2001-04-04 08:15", 3);
        online(countId, USER, "user1");
        online(countId, USER, "user1");
        online(countId, MANAGER, "systemManager");
        String time = "&time=2001-04-04 08:15:00";
        // The login statistic counts distinct persons per unit: two units with one person each,
        // although user1 has two records.
        mockMvc.perform(as(MANAGER, get("/admin/monitor/loginStatistic?tenantId=tenant1" + time)))
            .andExpect(jsonPath("$.num").value(2)).andExpect(jsonPath("$.valueList[*]").value(org.hamcrest.Matchers.contains(1, 1)))
            .andExpect(jsonPath("$.nameList").value(containsInAnyOrder("办公室", "组织机构")))
            .andExpect(jsonPath("$.deptIDList").value(containsInAnyOrder("dept1", "org1")));
        // Department detail lists records, not persons, so user1's two records both come back.
        mockMvc.perform(as(MANAGER, get("/admin/monitor/deptDetail?tenantID=tenant1&deptID=dept1" + time)))
            .andExpect(jsonPath("$.length()").value(2)).andExpect(jsonPath("$[*].personID").value(containsInAnyOrder(USER, USER)));
        // The records carry no IP or module, and both statistics report num 0.
        mockMvc.perform(as(MANAGER, get("/admin/monitor/ipStatistic?tenantID=tenant1" + time))).andExpect(jsonPath("$.num").value(0));
        mockMvc.perform(as(MANAGER, get("/admin/monitor/moduleStatistic?" + time))).andExpect(jsonPath("$.num").value(0));
    }
}
