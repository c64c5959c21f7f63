/*
 * Moves a tenant's article files into the file store by rewriting the references held in articles.
 * For every article, img src values in the body that contain "/fileManager", every picture path
 * and every attachment path go through syncHistoryFile4Url. A non-blank returned URL replaces the
 * old reference, and the article is saved with its text, pictures and attachments. A failure is
 * printed and skipped for that article alone.
 */
package net.garvolor.controller.portal;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.garvolor.entity.cms.doccenter.Article;
import net.garvolor.entity.cms.doccenter.ArticleAttachment;
import net.garvolor.entity.cms.doccenter.ArticlePicture;
import net.garvolor.entity.cms.doccenter.ArticleTxt;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.service.datacenter.ArticleService;
import net.garvolor.y9.Y9ThreadLocalHolder;
import net.garvolor.y9public.service.Y9FileStoreService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping(value = "/sync")
public class SyncCmsFileController {

    @Autowired
    private Y9FileStoreService y9FileStoreService;
    @Autowired
    private ArticleService articleService;

    /**
     * Returns null as the view name after processing every article of the tenant.
     */
    @SuppressWarnings("unused")
    @RequestMapping(value = "/syncFile")
    @RiseLog(operateType = "修改", operateName = "处理旧的文件（不是fdfs）转移到新的文件系统")
    public String syncFile(String tenantId) {
        try {
            Y9ThreadLocalHolder.setTenantId(tenantId);
            List<Article> articlelist = articleService.findAllArticle();
            for (Article article : articlelist) {
              // The try block is per article, so an exception in one article's text or files does
              // not stop the loop for the rest.
              try {
                ArticleTxt txt = article.getArticleTxt();
                List<ArticlePicture> pics = article.getPics();
                List<ArticleAttachment> atts = article.getAtts();
                String fullImgSrcText = getFullImgSrcText(txt.getTxt());
                txt.setTxt(fullImgSrcText);
                for (ArticlePicture pic : pics) {
                    String picSrc = pic.getImgPath();
                    String replaceSrc = y9FileStoreService.syncHistoryFile4Url(picSrc);
                    if (StringUtils.isNotBlank(replaceSrc)) {
                        pic.setImgPath(replaceSrc);
                    }
                }
                for (ArticleAttachment att : atts) {
                    String attSrc = att.getPath();
                    String replaceSrc = y9FileStoreService.syncHistoryFile4Url(attSrc);
                    if (StringUtils.isNotBlank(replaceSrc)) {
                        att.setPath(replaceSrc);
                    }
                }
                article.setPics(pics);
                article.setAtts(atts);
                articleService.save(article, article.getArticleExt(), txt);
              } catch (Exception e) {
                  e.printStackTrace();
              }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Group 2 of the case-insensitive pattern is the double-quoted src value. For <img class="x"
     * src="/fileManager/a.png">, that is "/fileManager/a.png". A replacement changes every
     * occurrence of that src in the text at once. Blank text returns null.
     */
    private String getFullImgSrcText(String text) {
        if (StringUtils.isNotBlank(text)) {
            String patternStr = "<img\\s*([^>]*)\\s*src=\\\"(.*?)\\\"\\s*([^>]*)>";
            Pattern pattern = Pattern.compile(patternStr, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(text);
            String result = text;
            while (matcher.find()) {
                String src = matcher.group(2);
                int index = src.indexOf("/fileManager");
                if (index != -1) {
                    try {
                        String replaceSrc = y9FileStoreService.syncHistoryFile4Url(src);
                        if (StringUtils.isNotBlank(replaceSrc)) {
                            result = result.replace(src, replaceSrc);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }
        return null;
    }
}
