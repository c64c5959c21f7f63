/*
 * Stand-in for the platform framework's login holder: the one per-thread store of the signed-in
 * tenant and person. Y9LoginPersonHolder and Y9LoginUserHolder are other names for this store.
 * Setting a person id makes that person, as the program's own person lookup finds it, the person.
 */
package net.garvolor.y9;

import java.util.HashMap;
import java.util.Map;

import net.garvolor.model.Person;
import net.garvolor.model.user.UserInfo;
import net.garvolor.rpc.org.PersonManager;

public class Y9ThreadLocalHolder {

    private static final ThreadLocal<Map<String, Object>> STORE = ThreadLocal.withInitial(HashMap::new);

    private static Object get(String key) {
        return STORE.get().get(key);
    }

    private static void set(String key, Object value) {
        STORE.get().put(key, value);
    }

    public static void clear() {
        STORE.remove();
    }

    public static String getTenantId() {
        return (String)get("tenantId");
    }

    public static void setTenantId(String tenantId) {
        set("tenantId", tenantId);
    }

    public static String getTenantName() {
        return (String)get("tenantName");
    }

    public static void setTenantName(String tenantName) {
        set("tenantName", tenantName);
    }

    public static String getTenantLoginName() {
        return (String)get("tenantLoginName");
    }

    public static void setTenantLoginName(String tenantLoginName) {
        set("tenantLoginName", tenantLoginName);
    }

    public static Person getPerson() {
        return (Person)get("person");
    }

    public static void setPerson(Person person) {
        set("person", person);
    }

    public static String getPersonId() {
        Person person = getPerson();
        return person != null ? person.getId() : (String)get("personId");
    }

    public static void setPersonId(String personId) {
        set("personId", personId);
        setPerson(Y9Context.getBean(PersonManager.class).getPerson(getTenantId(), personId));
    }

    public static String getDeptId() {
        return (String)get("deptId");
    }

    public static void setDeptId(String deptId) {
        set("deptId", deptId);
    }

    /** The position todos are addressed to: here every person is its own position. */
    public static String getPositionId() {
        return getPersonId();
    }

    public static UserInfo getUserInfo() {
        UserInfo userInfo = (UserInfo)get("userInfo");
        Person person = getPerson();
        return userInfo != null || person == null ? userInfo : person.toUserInfo();
    }

    public static void setUserInfo(UserInfo userInfo) {
        set("userInfo", userInfo);
    }
}
