/*
 * Accumulates a query string and its named parameters through chained calls: create, then append
 * and setParameter, then read both back with getHql and getMaps.
 */
package net.garvolor.util.cms;

import java.util.HashMap;
import java.util.Map;

public class ExecuteQueryUtils {
    private StringBuilder hqlb;
    private Map<String, Object> maps;

    private ExecuteQueryUtils(String hql) {
        hqlb = new StringBuilder(hql);
    }

    public static ExecuteQueryUtils create(String hql) {
        return new ExecuteQueryUtils(hql);
    }

    /**
     * Fragments are joined with no separator, so each must carry its own leading space.
     */
    public ExecuteQueryUtils append(String hql) {
        hqlb.append(hql);
        return this;
    }

    /**
     * The map is created on first use, so getMaps returns null if no parameter was set; a repeated
     * name replaces the earlier value.
     */
    public ExecuteQueryUtils setParameter(String name, Object value) {
        if (maps == null) {
            maps = new HashMap<String, Object>();
        }
        maps.put(name, value);
        return this;
    }

    public String getHql() {
        return hqlb.toString();
    }

    public Map<String, Object> getMaps() {
        return maps;
    }

}
