/*
 * Serializable view of a subscription article whose derived getters rewrite links in the stored
 * image and HTML text. Raw fields come from the Lombok-generated accessors, while the extra
 * getters convert epoch-millisecond timestamps and swap portal addresses for file-manager or base
 * URLs read from the Spring configuration bean at call time. Text goes through two passes: first
 * the src of each img tag, then the href of each anchor tag. Full download addresses are always
 * replaced before bare host prefixes, because each host constant is a prefix of its download
 * constant.
 */
package net.garvolor.controller.sync.vo;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

import net.garvolor.y9.Y9Context;
import net.garvolor.y9.configuration.Y9ConfigurationProperties;

import org.apache.commons.lang3.StringUtils;

@Data
@ToString
@NoArgsConstructor
@EqualsAndHashCode
@Slf4j
public class SubscriptionResult implements Serializable {

    /**
     * The host constants are prefixes of these full download addresses, and the bare path is their
     * suffix; the rewrite order in the methods below depends on this.
     */
    public static final String REGEX_FULL_HTTPS = "https://www.portal-site.example/subscription/file/download";
    public static final String REGEX_FULL_HTTP = "http://www.portal-site.example/subscription/file/download";
    public static final String URL_HTTPS = "https://www.portal-site.example";
    public static final String URL_HTTP = "http://www.portal-site.example";
    public static final String URL = "/subscription/file/download";
    public static final String VUE_HTTP = "http://www.portal-site.example";

    private static final long serialVersionUID = -9012062632186548165L;

    private String id;

    /**
     * Epoch milliseconds; the formatted getter returns null while this is unset.
     */
    private Long createDate;

    private String title;

    private String img;

    private String summary;

    private String text;

    private String pureText;

    private Integer readCount;

    private Integer deptAccountId;

    private String personId;

    private Integer published = 0;

    private Long publishDate;

    private String theme = "";

    private Boolean top = false;

    private Boolean recommended = false;

    public String getCreateDateStr() {
        return createDate == null ? null
            : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(this.createDate));
    }

    private String getImgFullSrc(String text) {
        if (StringUtils.isNotEmpty(text)) {
            String baseUrl = Y9Context.getBean(Y9ConfigurationProperties.class).getCommon().getFileManagerBaseUrl();
            String replaceSrc = baseUrl + "/files";
            int index = text.indexOf(REGEX_FULL_HTTPS);
            if (index != -1) {
                text = text.replace(REGEX_FULL_HTTPS, replaceSrc);
            }
            index = text.indexOf(REGEX_FULL_HTTP);
            if (index != -1) {
                text = text.replace(REGEX_FULL_HTTP, replaceSrc);
            }
            // Runs after the download replacements, so only other paths on the portal host are
            // sent to the fixed vue host instead of the file manager.
            index = text.indexOf(URL_HTTPS);
            if (index != -1) {
                text = text.replace(URL_HTTPS, "https://vue.portal-site.example");
            }
            index = text.indexOf(URL_HTTP);
            if (index != -1) {
                text = text.replace(URL_HTTP, "https://vue.portal-site.example");
            }
            // Catches relative download paths that had no host in front of them.
            index = text.indexOf(URL);
            if (index != -1) {
                text = text.replace(URL, replaceSrc);
            }
        }
        return text;
    }

    public String getImgWithFullUrl() {
        return this.getImgFullSrc(this.getImg());
    }

    public Date getPublishDateToDate() {
        return this.publishDate == null ? null : new Date(this.publishDate);
    }

    /**
     * Returns null for blank input. The matcher scans the unmodified text, but each replacement
     * applies to the whole result string. The first anchor with a matching href therefore rewrites
     * every occurrence, and later matches only repeat replacements that no longer find anything.
     */
    private String getTextAttachmentFullHref(String text) {
        if (StringUtils.isNotBlank(text)) {
            String baseUrl = Y9Context.getBean(Y9ConfigurationProperties.class).getCommon().getFileManagerBaseUrl();
            String patternStr = "<a\\s*([^>]*)\\s*href=\\\"(.*?)\\\"\\s*([^>]*)>";
            Pattern pattern = Pattern.compile(patternStr, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(text);
            String result = text;
            while (matcher.find()) {
                String src = matcher.group(2);
                String replaceSrc = baseUrl + "/files";
                log.info("Href src :{} replaceSrc:{}", src, replaceSrc);
                int download = src.indexOf(REGEX_FULL_HTTPS);
                if (download != -1) {
                    result = result.replace(REGEX_FULL_HTTPS, replaceSrc);
                }
                int index20 = src.indexOf(REGEX_FULL_HTTP);
                if (index20 != -1) {
                    result = result.replace(REGEX_FULL_HTTP, replaceSrc);
                }
                // The full forms are replaced again before the bare path, because replacing the
                // path first inside a full URL would leave the host in front of the file-manager
                // address.
                int index = src.indexOf(URL);
                if (index != -1) {
                    result = result.replace(REGEX_FULL_HTTPS, replaceSrc).replace(REGEX_FULL_HTTP, replaceSrc)
                        .replace(URL, replaceSrc);
                }
                // Host-only links go to the configured base URL, unlike the image field, which
                // maps them to the fixed vue host.
                replaceSrc = Y9Context.getBean(Y9ConfigurationProperties.class).getCommon().getBaseUrl();
                int index3 = src.indexOf(URL_HTTPS);
                if (index3 != -1) {
                    result = result.replace(URL_HTTPS, replaceSrc);
                }
                int index4 = src.indexOf(URL_HTTP);
                if (index4 != -1) {
                    result = result.replace(URL_HTTP, replaceSrc);
                }
            }
            return result;
        }
        return null;
    }

    private String getTextImgFullSrc(String text) {
        if (StringUtils.isNotBlank(text)) {
            String baseUrl = Y9Context.getBean(Y9ConfigurationProperties.class).getCommon().getFileManagerBaseUrl();
            // Group 2 captures the quoted src value non-greedily, so a tag with several quoted
            // attributes yields only the src value; tags whose src uses single quotes are not
            // matched.
            String patternStr = "<img\\s*([^>]*)\\s*src=\\\"(.*?)\\\"\\s*([^>]*)>";
            Pattern pattern = Pattern.compile(patternStr, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(text);
            String result = text;
            while (matcher.find()) {
                String src = matcher.group(2);
                String replaceSrc = baseUrl + "/files";
                log.info("Img src :{} replaceSrc:{}", src, replaceSrc);
                int download = src.indexOf(REGEX_FULL_HTTPS);
                if (download != -1) {
                    result = result.replace(REGEX_FULL_HTTPS, replaceSrc);
                }
                int index20 = src.indexOf(REGEX_FULL_HTTP);
                if (index20 != -1) {
                    result = result.replace(REGEX_FULL_HTTP, replaceSrc);
                }
                int index = src.indexOf(URL);
                if (index != -1) {
                    result = result.replace(REGEX_FULL_HTTPS, replaceSrc).replace(REGEX_FULL_HTTP, replaceSrc)
                        .replace(URL, replaceSrc);
                }
                replaceSrc = Y9Context.getBean(Y9ConfigurationProperties.class).getCommon().getBaseUrl();
                int index3 = src.indexOf(URL_HTTPS);
                if (index3 != -1) {
                    result = result.replace(URL_HTTPS, replaceSrc);
                }
                int index4 = src.indexOf(URL_HTTP);
                if (index4 != -1) {
                    result = result.replace(URL_HTTP, replaceSrc);
                }
            }
            return result;
        }
        return null;
    }

    /**
     * The image pass runs first and its output feeds the anchor pass; blank text yields null,
     * because both passes return null for blank input.
     */
    public String getTextWithFullUrl() {
        String fullImgSrcText = this.getTextImgFullSrc(this.text);
        return this.getTextAttachmentFullHref(fullImgSrcText);
    }
}
