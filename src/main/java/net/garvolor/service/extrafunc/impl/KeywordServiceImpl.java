/*
 * Keeps a site's keywords and turns their mentions in HTML text into links. attachKeyword hands
 * each enabled keyword to replaceOnceInText, which scans the text tag by tag and replaces only the
 * first mention in plain text outside any <a> element. Each keyword works on the text left by the
 * one before, so a later keyword is not matched inside a link an earlier one added.
 */
package net.garvolor.service.extrafunc.impl;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.entity.cms.extrafunc.Keyword;
import net.garvolor.repository.cms.KeywordRepository;
import net.garvolor.service.extrafunc.KeywordService;
import net.garvolor.util.cms.PageUtil;
import net.garvolor.y9.util.Y9BeanUtil;

@Service("keywordService")
@Transactional(readOnly = true)
public class KeywordServiceImpl implements KeywordService {

    private final KeywordRepository keywordRepository;

    public KeywordServiceImpl(KeywordRepository keywordRepository) {
        this.keywordRepository = keywordRepository;
    }

    /** Makes the first place of each enabled keyword of the site in the text a link to the keyword's url. */
    @Override
    public String attachKeyword(Integer siteId, String txt) {
        // Blank or null text is returned unchanged before any keywords are read.
        if (StringUtils.isBlank(txt)) {
            return txt;
        }
        for (Keyword keyword : keywordRepository.findBySiteIdAndDisabledFalse(siteId)) {
            // Keywords with a blank name or url are skipped.
            if (StringUtils.isNotBlank(keyword.getName()) && StringUtils.isNotBlank(keyword.getUrl())) {
                txt = replaceOnceInText(txt, keyword.getName(),
                    "<a href=\"" + keyword.getUrl() + "\" target=\"_blank\">" + keyword.getName() + "</a>");
            }
        }
        return txt;
    }

    /** Replaces the first place of name that lies in plain text, outside tags and outside links. */
    private static String replaceOnceInText(String txt, String name, String link) {
        // linkDepth counts <a> tags opened and not yet closed; text is only searched while it is
        // 0.
        int linkDepth = 0;
        int i = 0;
        while (i < txt.length()) {
            if (txt.charAt(i) == '<') {
                int end = txt.indexOf('>', i);
                // A '<' with no closing '>' ends the scan, so text after it is never searched.
                if (end < 0) {
                    break;
                }
                String tag = txt.substring(i + 1, end).trim().toLowerCase();
                // Matches "a" alone or followed by whitespace and attributes, so <abbr> or <area>
                // are not links; a stray </a> never drives the depth below 0.
                if (tag.matches("(?s)a(\\s.*)?")) {
                    linkDepth++;
                } else if (tag.matches("(?s)/a\\s*") && linkDepth > 0) {
                    linkDepth--;
                }
                i = end + 1;
                continue;
            }
            int next = txt.indexOf('<', i);
            if (next < 0) {
                next = txt.length();
            }
            if (linkDepth == 0) {
                // The search stays within one plain-text run, so a name split by a tag is not
                // matched. Example: in "x <b>PC</b>" with name "PC", the run starting at 5 gives
                // pos 0, then 5, and the link replaces the two characters from 5.
                int pos = txt.substring(i, next).indexOf(name);
                if (pos >= 0) {
                    pos += i;
                    return txt.substring(0, pos) + link + txt.substring(pos + name.length());
                }
            }
            i = next;
        }
        return txt;
    }

    @Override
    @Transactional(readOnly = false)
    public Keyword[] deleteByIds(Integer[] ids) {
        Keyword[] beans = new Keyword[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Each keyword is read before its row is deleted, so the array returns them in the
            // order of the ids.
            beans[i] = keywordRepository.findById(ids[i]).orElse(null);
            keywordRepository.deleteById(ids[i]);
        }
        return beans;
    }

    @Override
    public Keyword findById(Integer id) {
        return id == null ? null : keywordRepository.findById(id).orElse(null);
    }

    @Override
    public Page<Keyword> getListBySiteId(Integer siteId, boolean onlyEnabled, boolean cacheable, String sortname,
        String sortorder, Integer pageNo, Integer pageSize) {
        Sort sort = PageUtil.sort(sortname, sortorder, "id");
        return keywordRepository.findAll((root, query, cb) -> {
            // With onlyEnabled the disabled flag must be false; otherwise disabled keywords are
            // listed too. cacheable has no effect.
            if (onlyEnabled) {
                return cb.and(cb.equal(root.get("site").get("id"), siteId), cb.isFalse(root.get("disabled")));
            }
            return cb.equal(root.get("site").get("id"), siteId);
        }, PageUtil.request(pageNo, pageSize, sort));
    }

    @Override
    @Transactional(readOnly = false)
    public Keyword save(Keyword keyword, Site site) {
        keyword.setSite(site);
        // A null disabled becomes false, so a new keyword is enabled and picked up by
        // attachKeyword.
        if (keyword.getDisabled() == null) {
            keyword.setDisabled(false);
        }
        return keywordRepository.save(keyword);
    }

    /** Copies the given values (those not null) onto the stored keyword. */
    @Override
    @Transactional(readOnly = false)
    public Keyword update(Keyword keyword) {
        Keyword bean = keywordRepository.findById(keyword.getId())
            .orElseThrow(() -> new IllegalArgumentException("关键字不存在"));
        Y9BeanUtil.copyProperties(keyword, bean);
        return keywordRepository.save(bean);
    }
}
