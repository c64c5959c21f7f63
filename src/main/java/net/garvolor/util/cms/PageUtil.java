package net.garvolor.util.cms;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;

/** Paging of the CMS services: pages count from 1 (none or less is the first), 20 rows by default. */
public final class PageUtil {

    private PageUtil() {}

    public static PageRequest request(Integer pageNo, Integer pageSize, Sort sort) {
        // Converts to zero-based pages, so pageNo 3 becomes 2. Null, zero or a negative value
        // becomes 0.
        int page = pageNo == null || pageNo < 1 ? 0 : pageNo - 1;
        int size = pageSize == null || pageSize < 1 ? 20 : pageSize;
        return PageRequest.of(page, size, sort);
    }

    /** By sortname, ascending only for "asc"; by the default properties without a sortname. */
    public static Sort sort(String sortname, String sortorder, String... defaults) {
        if (StringUtils.isBlank(sortname)) {
            return Sort.by(defaults);
        }
        // Any sortorder other than exactly "asc", including "ASC" or null, sorts descending.
        return Sort.by("asc".equals(sortorder) ? Sort.Direction.ASC : Sort.Direction.DESC, sortname);
    }
}
