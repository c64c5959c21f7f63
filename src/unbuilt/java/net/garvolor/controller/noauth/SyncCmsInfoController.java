/*
 * Maintenance endpoints that apply the same change to every tenant of the current system. Each one
 * resolves the system id from the running system's name, lists its tenants, and binds each tenant
 * on Y9LoginPersonHolder before calling services. One endpoint deletes model fields by name. The
 * other rewrites file locations in every article's body images, pictures and attachments through
 * Y9FileStoreService and saves the article.
 */
package net.garvolor.controller.noauth;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.garvolor.entity.cms.doccenter.Article;
import net.garvolor.entity.cms.doccenter.ArticleAttachment;
import net.garvolor.entity.cms.doccenter.ArticlePicture;
import net.garvolor.entity.cms.doccenter.ArticleTxt;
import net.garvolor.entity.cms.doccenter.ModelField;
import net.garvolor.log.annotation.RiseLog;
import net.garvolor.pojo.Y9Result;
import net.garvolor.service.datacenter.ArticleService;
import net.garvolor.service.datacenter.ModelFieldService;
import net.garvolor.util.cms.Y9CmsSqlUtil;
import net.garvolor.y9.Y9Context;
import net.garvolor.y9.Y9LoginPersonHolder;
import net.garvolor.y9public.service.Y9FileStoreService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@ResponseBody
@RequestMapping({"/sync"})
public class SyncCmsInfoController {

    @Autowired
    private Y9FileStoreService y9FileStoreService;

    @Autowired
    private ArticleService articleService;

    @Autowired
    private ModelFieldService modelFieldService;

    @RiseLog(operateName = "删除多余的模型字段", operateType = "修改")
    @RequestMapping(value = {"/deleteModelFieldByName"})
    public Y9Result<Object> deleteModelFieldByName(String name) {
        try {
            // Tenants are handled one at a time. Binding each tenant before the service calls
            // limits every lookup and delete to that tenant. An exception in any tenant stops the
            // loop and returns failure, leaving the remaining tenants unprocessed.
            String systemId = Y9CmsSqlUtil.getSystemIdByName(Y9Context.getSystemName());
            List<String> tenantIds = Y9CmsSqlUtil.getTenantIdBySystemId(systemId);
            for (String tenantId : tenantIds) {
                Y9LoginPersonHolder.setTenantId(tenantId);

                // Three fixed field names are removed on every call, whatever name is given; a
                // blank name removes only these three.
                List<ModelField> fields = modelFieldService.findByName("viewGroups");
                for (ModelField field : fields) {
                    modelFieldService.deleteById(field.getId());
                }

                List<ModelField> fields2 = modelFieldService.findByName("commentControl");
                for (ModelField field : fields2) {
                    modelFieldService.deleteById(field.getId());
                }

                List<ModelField> fields3 = modelFieldService.findByName("updownControl");
                for (ModelField field : fields3) {
                    modelFieldService.deleteById(field.getId());
                }

                if (StringUtils.isNotBlank(name)) {
                    List<ModelField> fieldList = modelFieldService.findByName(name);
                    for (ModelField field : fieldList) {
                        modelFieldService.deleteById(field.getId());
                    }
                }
            }

            return Y9Result.success("删除成功");
        } catch (Exception e) {
            e.printStackTrace();
            return Y9Result.failure(e.getMessage());
        }
    }

    /**
     * 将正文中旧文件系统的图片地址替换为新文件系统的地址
     */
    private String getFullImgSrcText(String text) {
        if (StringUtils.isNotBlank(text)) {
            // Group 2 captures the double-quoted src value. Flag 2 is Pattern.CASE_INSENSITIVE, so
            // an uppercase IMG SRC tag also matches.
            String patternStr = "<img\\s*([^>]*)\\s*src=\\\"(.*?)\\\"\\s*([^>]*)>";
            Pattern pattern = Pattern.compile(patternStr, 2);
            Matcher matcher = pattern.matcher(text);
            String result = text;
            while (matcher.find()) {
                String src = matcher.group(2);
                // Only sources containing /fileManager are sent for migration; other images are
                // left as they are.
                int index = src.indexOf("/fileManager");
                if (index != -1) {
                    try {
                        String replaceSrc = y9FileStoreService.syncHistoryFile4Url(src);
                        if (StringUtils.isNotBlank(replaceSrc)) {
                            // Matching runs on the original text while replacements go into
                            // result. String.replace swaps every occurrence, so an image used
                            // twice is rewritten at its first match. A failed or blank migration
                            // leaves that src unchanged, and the loop continues.
                            result = result.replace(src, replaceSrc);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return result;
        }
        // Blank or null text yields null, and syncFile writes that null back as the body.
        return null;
    }

    @RiseLog(operateName = "处理旧的文件（不是fdfs）转移到新的文件系统", operateType = "修改")
    @RequestMapping({"/syncFile"})
    public Y9Result<Object> syncFile() {
        try {
            String systemId = Y9CmsSqlUtil.getSystemIdByName(Y9Context.getSystemName());
            List<String> tenantIds = Y9CmsSqlUtil.getTenantIdBySystemId(systemId);
            for (String tenantId : tenantIds) {
                Y9LoginPersonHolder.setTenantId(tenantId);

                List<Article> articleList = articleService.listAllArticle();
                for (Article article : articleList) {
                    ArticleTxt txt = article.getArticleTxt();
                    List<ArticlePicture> pics = article.getPics();
                    List<ArticleAttachment> atts = article.getAtts();
                    // Body images are migrated one at a time with errors swallowed. Pictures and
                    // attachments below have no local catch, so an error there aborts the whole
                    // run through the outer catch.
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

                    // Each article is saved as soon as it is rewritten, so articles processed
                    // before a failure stay migrated.
                    articleService.save(article, article.getArticleExt(), txt);
                }
            }
            return Y9Result.success("同步成功");
        } catch (Exception e) {
            e.printStackTrace();
            return Y9Result.failure(e.getMessage());
        }
    }
}
