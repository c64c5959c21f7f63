/*
 * Spring property editor that converts request text to java.util.Date and back. setAsText tries
 * the patterns strictly, longest first, and getAsText always writes the full seconds form.
 */
package net.garvolor.plugin.springmvc;

import java.beans.PropertyEditorSupport;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

/** Dates of forms: "yyyy-MM-dd", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd HH:mm:ss"; blank is no date. */
public class DateTypeEditor extends PropertyEditorSupport {

    /**
     * getAsText formats with the first entry, so keep the full pattern first. Strict parsing
     * rejects an out-of-range field instead of rolling it over.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    @Override
    public void setAsText(String text) {
        if (StringUtils.isBlank(text)) {
            setValue(null);
            return;
        }
        try {
            setValue(DateUtils.parseDateStrictly(text.trim(), PATTERNS));
        } catch (ParseException e) {
            // An IllegalArgumentException is what PropertyEditor callers treat as a failed
            // conversion.
            throw new IllegalArgumentException("日期格式不正确: " + text, e);
        }
    }

    @Override
    public String getAsText() {
        Date date = (Date)getValue();
        // A fresh SimpleDateFormat is made on each call, since it holds mutable state.
        return date != null ? new SimpleDateFormat(PATTERNS[0]).format(date) : "";
    }
}
