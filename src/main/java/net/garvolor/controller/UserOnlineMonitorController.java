/*
 * Serves admin pages and JSON endpoints that report per-tenant online-user snapshots stored in
 * MongoDB. A snapshot is a count-history record keyed by tenant and save time, and each per-user
 * history record points to it through a count id equal to the snapshot's id. Each data endpoint
 * first resolves a snapshot for a given time, either truncated to the minute or matched to the
 * exact second. It then loads that snapshot's user records, optionally enriches them through the
 * platform person and org-unit managers, and shapes plain maps for tables or charts. Page handlers
 * only copy request values onto the model and name a template; the paired JSON endpoints do the
 * querying.
 */
package net.garvolor.controller;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.garvolor.entity.mongo.UserOnlineCountHistoryMongo;
import net.garvolor.entity.mongo.UserOnlineHistoryMongo;
import net.garvolor.model.OrgUnit;
import net.garvolor.model.Person;
import net.garvolor.repository.mongo.UserOnlineCountHistoryMongoRepository;
import net.garvolor.repository.mongo.UserOnlineHistoryMongoRepository;
import net.garvolor.util.Y9PlatformApiUtil;
import net.garvolor.y9.Y9ThreadLocalHolder;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/admin/monitor")
public class UserOnlineMonitorController {

    /**
     * Per-user online records, fetched by the owning snapshot's id, either paged (optionally by
     * login name) or as full lists (optionally filtered by tenant).
     */
    @Autowired
    private UserOnlineHistoryMongoRepository historyRepository;

    /**
     * Snapshot records holding tenant, save time and user count; their ids are the count ids used
     * to reach the per-user records.
     */
    @Autowired
    private UserOnlineCountHistoryMongoRepository countHistoryRepository;

    /**
     * Both dates use the yyyy-MM-dd pattern, so a supplied initTime is parsed and re-formatted
     * into that same form. currentTime and tenantID are set before the parse, so they reach the
     * view even when a bad initTime throws; in that case initTime is simply left off the model.
     */
    @RequestMapping(value = "/main")
    public String main(@RequestParam(required = false) String initTime, String tenantID, Model model) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            model.addAttribute("currentTime", sdf.format(new Date()));
            model.addAttribute("tenantID", tenantID);
            if (StringUtils.isBlank(initTime)) {
                model.addAttribute("initTime", sdf.format(new Date()));
            } else {
                model.addAttribute("initTime", sdf.format(sdf.parse(initTime)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "monitor/main";
    }

    /**
     * Takes the tenant's newest snapshot by save time and returns time as epoch milliseconds. When
     * no snapshot exists the map stays empty instead of being null, so the client must check for
     * the keys.
     */
    @ResponseBody
    @RequestMapping(value = "/latest")
    public Map<String, Object> findLatest(@RequestParam String tenantID) {
        Map<String, Object> map = new HashMap<>();
        try {
            UserOnlineCountHistoryMongo entity = countHistoryRepository.findTopByTenantIDOrderBySaveTimeDesc(tenantID);
            if (entity != null) {
                map.put("time", entity.getSaveTime().getTime());
                map.put("total", entity.getUserCount());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Returns one time/total point per snapshot of the given day, in the ascending order supplied
     * by findByDay. A null initTime becomes the text "null 00:00:00" there, which fails to parse
     * and yields an empty list.
     */
    @ResponseBody
    @RequestMapping(value = "/all")
    public List<Map<String, Object>> all(String initTime, @RequestParam String tenantID) {
        List<Map<String, Object>> listMap = new ArrayList<>();
        try {
            List<UserOnlineCountHistoryMongo> list = findByDay(initTime, tenantID);
            for (UserOnlineCountHistoryMongo uoch : list) {
                Map<String, Object> map = new HashMap<>();
                map.put("time", uoch.getSaveTime().getTime());
                map.put("total", uoch.getUserCount());
                listMap.add(map);
            }
            return listMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listMap;
    }

    /**
     * 前进至列表页面
     * 
     * @param time
     * @param tenantID
     * @param model
     * @return
     */
    @RequestMapping(value = "/forward")
    public String Forward(long time, String tenantID, Model model) {
        // time is epoch milliseconds. strtime keeps only the minute and appends ":00", so it shows
        // the exact snapshot minute that list and sreach will later look up from the same value.
        FastDateFormat fdf = FastDateFormat.getInstance("yyyy-MM-dd HH:mm");
        model.addAttribute("time", time);
        model.addAttribute("tenantID", tenantID);
        model.addAttribute("strtime", fdf.format(time) + ":00");
        return "monitor/list";
    }

    /**
     * 根据时间获取userOnlineCountHistory列表
     * 
     * @param time
     * @param tenantID
     * @param page
     * @param rows
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/list")
    public Map<String, Object> list(long time, String tenantID, @RequestParam(required = false) int page, @RequestParam(required = false) int rows) {
        // Formatting with fdf and parsing back with sdf truncates time to the whole minute in the
        // default zone. For example, a value 45.3 seconds into a minute becomes that minute's
        // :00.000 instant.
        FastDateFormat fdf = FastDateFormat.getInstance("yyyy-MM-dd HH:mm");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat accessTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<UserOnlineCountHistoryMongo> list = new ArrayList<>();
        List<Map<String, Object>> items = new ArrayList<>();
        Map<String, Object> ret_map = new HashMap<>();
        try {
            Date saveTime = sdf.parse(fdf.format(time));
            // The match is exact equality on saveTime, so only a snapshot stored at the truncated
            // minute is found, and only the first result is used.
            list = countHistoryRepository.findByTenantIDAndSaveTime(tenantID, saveTime);
            long totalCount = 0;
            // When no snapshot matches, ret_map comes back empty, with no currpage, total or rows
            // keys.
            if (list.size() > 0) {
                String countId = list.get(0).getId();
                // page is 1-based from the client and PageRequest is 0-based, so page 1 maps to
                // index 0. A page below 1 or rows below 1 makes PageRequest.of throw, and the
                // catch returns an empty map.
                Pageable pageable = PageRequest.of(page - 1, rows);
                Page<UserOnlineHistoryMongo> pages = historyRepository.findByCountId(countId, pageable);
                for (UserOnlineHistoryMongo online : pages.getContent()) {
                    Map<String, Object> map = new HashMap<>();
                    String personID = online.getPersonID();
                    // Each row costs one person lookup and possibly one org-unit lookup.
                    // departmentDN is left out when either is not found, but the other three keys
                    // are still filled.
                    Person person = Y9PlatformApiUtil.getPersonManager().getPerson(tenantID, personID);
                    if (person != null) {
                        OrgUnit orgUnit = Y9PlatformApiUtil.getOrgUnitManager().getOrgUnit(tenantID, person.getParentID());
                        if (orgUnit != null) {
                            map.put("departmentDN", orgUnit.getDn());
                        }
                    }
                    map.put("userOnlineHistoryId", online.getId());
                    map.put("userName", online.getLoginName());
                    // accessTime is sent here as a formatted string with seconds.
                    map.put("accessTime", accessTimeFormat.format(online.getAccessTime()));
                    items.add(map);
                }
                totalCount = pages.getTotalElements();
                ret_map.put("currpage", page);
                // totalpages is a double from Math.ceil; for example, 23 records with rows 10
                // gives 2.3, which is rounded up to 3.0.
                ret_map.put("totalpages", Math.ceil((double) totalCount / rows));
                ret_map.put("total", totalCount);
                ret_map.put("rows", items);
                return ret_map;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret_map;
    }

    /**
     * 根据时间和用户姓名查询用户列表
     * 
     * @param time
     * @param tenantID
     * @param page
     * @param rows
     * @param userName
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/sreach")
    public Map<String, Object> sreach(long time, String tenantID, @RequestParam(required = false) int page, @RequestParam(required = false) int rows, @RequestParam(required = false) String userName) {
        // Uses the same minute-truncated snapshot lookup and paging rules as list. The differences
        // are that records are narrowed by login name and accessTime is returned as the raw Date.
        FastDateFormat fdf = FastDateFormat.getInstance("yyyy-MM-dd HH:mm");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        List<UserOnlineCountHistoryMongo> list = new ArrayList<>();
        List<Map<String, Object>> items = new ArrayList<>();
        Map<String, Object> ret_map = new HashMap<>();
        try {
            Date saveTime = sdf.parse(fdf.format(time));
            list = countHistoryRepository.findByTenantIDAndSaveTime(tenantID, saveTime);
            long totalCount = 0;
            if (list.size() > 0) {
                String countID = list.get(0).getId();
                Pageable pageable = PageRequest.of(page - 1, rows);
                // userName is passed unchanged, together with the snapshot id, to the repository's
                // login-name query.
                Page<UserOnlineHistoryMongo> pages = historyRepository.findByCountIdAndLoginName(countID, userName, pageable);
                for (UserOnlineHistoryMongo online : pages.getContent()) {
                    Map<String, Object> map = new HashMap<>();
                    String personID = online.getPersonID();
                    Person person = Y9PlatformApiUtil.getPersonManager().getPerson(tenantID, personID);
                    if (person != null) {
                        OrgUnit orgUnit = Y9PlatformApiUtil.getOrgUnitManager().getOrgUnit(tenantID, person.getParentID());
                        if (orgUnit != null) {
                            map.put("departmentDN", orgUnit.getDn());
                        }
                    }
                    map.put("userOnlineHistoryId", online.getId());
                    map.put("userName", online.getLoginName());
                    // Here accessTime is the Date object itself, so its JSON form is decided by
                    // the serializer, unlike the formatted string list returns.
                    map.put("accessTime", online.getAccessTime());
                    items.add(map);
                }
                totalCount = pages.getTotalElements();
                ret_map.put("currpage", page);
                ret_map.put("totalpages", Math.ceil((double) totalCount / rows));
                ret_map.put("total", totalCount);
                ret_map.put("rows", items);
                return ret_map;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret_map;
    }

    /**
     * 根据天查询当天在线人数
     * 
     * @param day
     * @return
     */
    public List<UserOnlineCountHistoryMongo> findByDay(String day, String tenantID) {
        // day is expected as yyyy-MM-dd. The window starts at that day's midnight in the default
        // zone and ends 86,400,000 ms later (24*60*60*1000, which fits in an int). A parse failure
        // is printed and an empty list is returned.
        List<UserOnlineCountHistoryMongo> list = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        try {
            Date startTime = sdf.parse(day + " 00:00:00");
            Date endTime = new Date(startTime.getTime() + 24 * 60 * 60 * 1000);
            list = countHistoryRepository.findByTenantIDAndSaveTimeBetweenOrderBySaveTimeAsc(tenantID, startTime, endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Calendar.add on DATE carries over into month and year, so adding 1 to a month's last day
     * yields the next month's first day, and a negative dist moves backwards. The argument Date is
     * left unchanged because only the local reference is reassigned to the new Date.
     */
    public Date add(Date day, int dist) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(day);
        calendar.add(Calendar.DATE, dist);
        day = calendar.getTime();
        return day;
    }

    /**
     * Only stores time for the chart page, which fetches its data from loginStatistic.
     */
    @RequestMapping(value = "/loginStatisticPage")
    public String loginStatisticPage(String time, Model model) {
        model.addAttribute("time", time);
        return "monitor/loginStatistic";
    }

    /**
     * 根据当前时间，获取登录用户的用户名，并将这些用户的部门按照部门分类统计，等待显示
     * 
     * @param time
     * @param tenantId
     * @param model
     * @return
     */
    @ResponseBody
    @RequestMapping(value = "/loginStatistic")
    public Map<String, Object> loginStatistic(String time, String tenantId, Model model) {
        // time must be yyyy-MM-dd HH:mm:ss and match a snapshot to the second. If parsing fails,
        // list stays empty and the response carries empty lists with num 0.
        model.addAttribute("time", time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<UserOnlineCountHistoryMongo> list = new ArrayList<>();
        List<UserOnlineHistoryMongo> uohList = new ArrayList<>();
        List<Map<String, String>> personList = new ArrayList<>();
        List<String> deptNameList = new ArrayList<>();
        List<Integer> deptValueList = new ArrayList<>();
        try {
            Date saveTime = sdf.parse(time);
            list = countHistoryRepository.findByTenantIDAndSaveTime(tenantId, saveTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (list.size() > 0) {
            // Loads every user record of the first matching snapshot at once, without paging,
            // filtering by count id only.
            uohList = historyRepository.findByCountId(list.get(0).getId());
            for (UserOnlineHistoryMongo u : uohList) {
                String personID = u.getPersonID();
                String tenantID = u.getTenantID();
                // The dedupe key is the personID/tenantID pair. HashMap equality compares
                // contents, so a person with several records is counted once; the contains check
                // is linear, making this loop quadratic in record count.
                Map<String, String> map = new HashMap<>();
                map.put("personID", personID);
                map.put("tenantID", tenantID);
                if (!personList.contains(map)) personList.add(map);
            }
        }
        List<String> deptIDList = new ArrayList<>();
        List<Map<String, String>> personDeptList = new ArrayList<>();
        for (Map<String, String> map : personList) {
            String personID = map.get("personID");
            String tenantID = map.get("tenantID");
            // The thread-local tenant is set from each person's own tenant before the bureau
            // lookup for that person.
            Y9ThreadLocalHolder.setTenantId(tenantID);
            // Persons are grouped by bureau name. deptIDList takes the id of the first bureau seen
            // with each new name, so it stays index-aligned with deptNameList.
            OrgUnit bureau = Y9PlatformApiUtil.getPersonManager().getBureau(tenantID, personID);
            String bureauName = bureau.getName();
            Map<String, String> map2 = new HashMap<>();
            map2.put("personID", personID);
            map2.put("bureauName", bureauName);
            personDeptList.add(map2);
            if (!deptNameList.contains(bureauName)) {
                deptNameList.add(bureauName);
                deptIDList.add(bureau.getId());
            }
        }
        // Counts persons per bureau name; for example, bureau names A, B, A produce names [A, B]
        // and values [2, 1].
        for (String deptName : deptNameList) {
            int count = 0;
            for (Map<String, String> map : personDeptList) {
                String bureauName = map.get("bureauName");
                if (deptName.equals(bureauName)) {
                    count += 1;
                }
            }
            deptValueList.add(count);
        }
        // Ascending bubble sort by count that swaps all three parallel lists together, so index i
        // still refers to one bureau in each list. Only strictly greater values swap, so ties keep
        // first-seen order; for example, [2, 1] becomes values [1, 2] with names [B, A].
        int len = deptValueList.size();
        for (int i = 0; i < len; i++) {
            for (int j = 0; j < len - 1 - i; j++) {
                if (deptValueList.get(j) > deptValueList.get(j + 1)) {
                    Integer valueTemp = deptValueList.get(j);
                    String nameTemp = deptNameList.get(j);
                    String deptIDTemp = deptIDList.get(j);
                    deptValueList.set(j, deptValueList.get(j + 1));
                    deptNameList.set(j, deptNameList.get(j + 1));
                    deptIDList.set(j, deptIDList.get(j + 1));
                    deptValueList.set(j + 1, valueTemp);
                    deptNameList.set(j + 1, nameTemp);
                    deptIDList.set(j + 1, deptIDTemp);
                }
            }
        }
        Map<String, Object> retutnMap = new HashMap<>();
        retutnMap.put("nameList", deptNameList);
        retutnMap.put("valueList", deptValueList);
        retutnMap.put("num", deptNameList.size());
        // num equals the number of distinct bureau names. The ids are sent as an array in the same
        // order as nameList, so a chart bar can be mapped back to a deptID for deptDetailPage.
        retutnMap.put("deptIDList", deptIDList.toArray());
        return retutnMap;
    }

    @RequestMapping(value = "/ipStatisticPage")
    public String IPStatisticPage(String time, Model model) {
        // Only stores time for the chart page backed by IPStatistic.
        model.addAttribute("time", time);
        return "monitor/ipStatistic";
    }

    @ResponseBody
    @RequestMapping(value = "/ipStatistic")
    public Map<String, Object> IPStatistic(String time, String tenantID, Model model) {
        // Resolves the tenant's snapshot by exact yyyy-MM-dd HH:mm:ss time, as loginStatistic
        // does, but queries records filtered by both count id and tenant.
        model.addAttribute("time", time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<UserOnlineCountHistoryMongo> list = new ArrayList<>();
        List<UserOnlineHistoryMongo> uohList = new ArrayList<>();
        List<Map<String, String>> personList = new ArrayList<>();
        List<String> serverIpList = new ArrayList<>();
        List<Integer> ipValueList = new ArrayList<>();
        try {
            Date saveTime = sdf.parse(time);
            list = countHistoryRepository.findByTenantIDAndSaveTime(tenantID, saveTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (list.size() > 0) {
            uohList = historyRepository.findByCountIdAndTenantID(list.get(0).getId(), tenantID);
            for (UserOnlineHistoryMongo u : uohList) {
                String personID = u.getPersonID();
                String userOnlineHistoryId = u.getId();
                Map<String, String> map = new HashMap<>();
                map.put("personID", personID);
                map.put("userOnlineHistoryId", userOnlineHistoryId);
                // Because the key includes the record id, two records for the same person stay as
                // separate entries.
                if (!personList.contains(map)) { // 只有列表中不包含userOnlineHistoryId，才将userOnlineHistoryId添加进来作为下次不重复添加的判断，否则不插入
                    personList.add(map);
                }
            }

        }
        List<Map<String, String>> serverList = new ArrayList<>();
        // Each name in serverIpList is counted by how many serverList maps carry an equal
        // "serverIp" value, giving one count per name in the same order.
        for (String serverIP : serverIpList) {
            int count = 0;
            for (Map<String, String> map : serverList) {
                String serverIp = map.get("serverIp");
                if (serverIP.equals(serverIp)) {
                    count += 1;
                }
            }
            ipValueList.add(count);
        }
        // Same ascending bubble sort as loginStatistic, keeping serverIpList and ipValueList
        // aligned by index.
        int len = ipValueList.size();
        for (int i = 0; i < len; i++) {
            for (int j = 0; j < len - 1 - i; j++) {
                if (ipValueList.get(j) > ipValueList.get(j + 1)) {
                    Integer valueTemp = ipValueList.get(j);
                    String nameTemp = serverIpList.get(j);
                    ipValueList.set(j, ipValueList.get(j + 1));
                    serverIpList.set(j, serverIpList.get(j + 1));
                    ipValueList.set(j + 1, valueTemp);
                    serverIpList.set(j + 1, nameTemp);
                }
            }
        }
        // The response keys match loginStatistic's, except that deptIDList is absent.
        Map<String, Object> retutnMap = new HashMap<>();
        retutnMap.put("nameList", serverIpList);
        retutnMap.put("valueList", ipValueList);
        retutnMap.put("num", serverIpList.size());
        return retutnMap;
    }

    @RequestMapping(value = "/moduleStatisticPage")
    public String moduleStatisticPage(String time, Model model) {
        // Only stores time for the chart page backed by moduleStatistic.
        model.addAttribute("time", time);
        return "monitor/moduleStatistic";
    }

    @ResponseBody
    @RequestMapping(value = "/moduleStatistic")
    public Map<String, Object> moduleStatistic(String time, Model model) {
        // Unlike the other statistics, the snapshot lookup takes no tenant, so the first snapshot
        // saved at that exact second is used, whatever tenant it belongs to.
        model.addAttribute("time", time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<UserOnlineCountHistoryMongo> list = new ArrayList<>();
        List<UserOnlineHistoryMongo> uohList = new ArrayList<>();
        List<Map<String, String>> personList = new ArrayList<>();
        List<String> moduleNameList = new ArrayList<>();
        List<Integer> moduleValueList = new ArrayList<>();
        try {
            Date saveTime = sdf.parse(time);
            list = countHistoryRepository.findBySaveTime(saveTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (list.size() > 0) {
            uohList = historyRepository.findByCountId(list.get(0).getId());
            for (UserOnlineHistoryMongo u : uohList) {
                String personID = u.getPersonID();
                String userOnlineHistoryID = u.getId();
                Map<String, String> map = new HashMap<>();
                map.put("personID", personID);
                map.put("userOnlineHistoryID", userOnlineHistoryID);
                // Deduplicates on the person id plus record id pair, so each record stays
                // distinct.
                if (!personList.contains(map)) personList.add(map);
            }
        }
        List<Map<String, String>> moduleList = new ArrayList<>();
        // Each module name is counted by how many moduleList maps carry an equal "moduleName"
        // value.
        for (String mName : moduleNameList) {
            int count = 0;
            for (Map<String, String> map : moduleList) {
                String moduleName = map.get("moduleName");
                if (mName.equals(moduleName)) {
                    count += 1;
                }
            }
            moduleValueList.add(count);
        }
        // Ascending bubble sort by count that keeps moduleNameList and moduleValueList aligned by
        // index.
        int len = moduleValueList.size();
        for (int i = 0; i < len; i++) {
            for (int j = 0; j < len - 1 - i; j++) {
                if (moduleValueList.get(j) > moduleValueList.get(j + 1)) {
                    Integer valueTemp = moduleValueList.get(j);
                    String nameTemp = moduleNameList.get(j);
                    moduleValueList.set(j, moduleValueList.get(j + 1));
                    moduleNameList.set(j, moduleNameList.get(j + 1));
                    moduleValueList.set(j + 1, valueTemp);
                    moduleNameList.set(j + 1, nameTemp);
                }
            }
        }
        Map<String, Object> retutnMap = new HashMap<>();
        retutnMap.put("nameList", moduleNameList);
        retutnMap.put("valueList", moduleValueList);
        retutnMap.put("num", moduleNameList.size());
        return retutnMap;
    }

    /**
     * 部门详细情况跳转到的页面
     * 
     * @param deptID
     * @param time
     * @param model
     * @return
     */
    @RequestMapping(value = "/deptDetailPage")
    public String deptDetailPage(String deptID, String time, Model model) {
        // Passes the bureau id (as sent from loginStatistic's deptIDList) and the snapshot time on
        // to the detail view.
        model.addAttribute("deptID", deptID);
        model.addAttribute("time", time);
        return "monitor/deptDetail";
    }

    /**
     * 点击部门条目，得到部门详情列表
     * 
     * @param deptID
     * @param time
     * @param tenantID
     * @return
     */
    @RequestMapping(value = "/deptDetail")
    @ResponseBody
    public List<UserOnlineHistoryMongo> deptDetail(String deptID, String time, String tenantID) {
        // Returns the raw history records of the snapshot whose persons belong to the bureau with
        // id deptID. time needs the exact yyyy-MM-dd HH:mm:ss form, and a parse failure gives an
        // empty list.
        List<UserOnlineCountHistoryMongo> list = new ArrayList<>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date saveTime = sdf.parse(time);
            list = countHistoryRepository.findByTenantIDAndSaveTime(tenantID, saveTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        List<UserOnlineHistoryMongo> uohList = new ArrayList<>();
        List<UserOnlineHistoryMongo> returnList = new ArrayList<>();
        if (list.size() > 0) {
            // Records are filtered by tenant in the query, unlike the unfiltered fetch in
            // loginStatistic.
            uohList = historyRepository.findByCountIdAndTenantID(list.get(0).getId(), tenantID);
            for (UserOnlineHistoryMongo u : uohList) {
                String personID = u.getPersonID();
                String tenantId = u.getTenantID();
                // The thread-local gets the record's tenant, while the bureau lookup below passes
                // the request's tenantID argument.
                Y9ThreadLocalHolder.setTenantId(tenantId);
                OrgUnit bureau = Y9PlatformApiUtil.getPersonManager().getBureau(tenantID, personID);
                String bureauID = bureau.getId();
                // There is no dedupe here, so a person with several records in the snapshot
                // appears once per record.
                if (deptID.equals(bureauID)) {
                    returnList.add(u);
                }
            }
            // Both branches return the same list, which is empty when no snapshot matched.
            return returnList;
        } else {
            return returnList;
        }
    }
}
