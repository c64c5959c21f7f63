/*
 * Converts document-center entities into CMS model objects and list results, copying same-named
 * properties with Spring's BeanUtils.copyProperties and then filling in fields that need
 * flattening, such as related objects reduced to ids or names. Each single-object converter checks
 * its source for null first and then returns a freshly built, unpopulated target rather than null,
 * so callers never get null back from them. The methods share no state and can be called in any
 * order. Template conversion alone copies fields one by one and builds a whole list.
 */
package net.garvolor.util.cms;

import java.util.ArrayList;
import java.util.List;

import net.garvolor.entity.cms.doccenter.Article;
import net.garvolor.entity.cms.doccenter.Channel;
import net.garvolor.entity.cms.doccenter.ChannelExt;
import net.garvolor.entity.cms.doccenter.ChannelTxt;
import net.garvolor.entity.cms.doccenter.ChnlTplSelection;
import net.garvolor.entity.cms.doccenter.Model;
import net.garvolor.model.cms.CmsArticle;
import net.garvolor.model.cms.CmsChannel;
import net.garvolor.model.cms.CmsChannelExt;
import net.garvolor.model.cms.CmsChannelTxt;
import net.garvolor.model.cms.CmsChnlTplSelection;
import net.garvolor.model.cms.CmsModel;
import net.garvolor.model.cms.CmsTpl;
import net.garvolor.pojo.ArticleResult;

import org.springframework.beans.BeanUtils;

public class CmsModelConvertUtil {

    /**
     * 文章转换
     *
     * @param article
     * @return
     */
    public static CmsArticle articleToCmsArticle(Article article) {
        CmsArticle cmsArticle = new CmsArticle();
        if (article == null) {
            return cmsArticle;
        }
        // Copies only properties whose names match and whose types are assignable; anything else
        // in CmsArticle keeps its default value.
        BeanUtils.copyProperties(article, cmsArticle);
        return cmsArticle;
    }

    /** 文章转换为文章列表项：同名属性，及栏目名、模型名、状态 */
    public static ArticleResult articleToArticleResult(Article article) {
        ArticleResult result = new ArticleResult();
        if (article == null) {
            return result;
        }
        // The plain copy cannot reach nested values, so the three lines below flatten them: the
        // related channel and model become their names, and the status goes through intValue() so
        // a numeric wrapper of another type lands in the integer field; a missing association or
        // status leaves null.
        BeanUtils.copyProperties(article, result);
        result.setChannelName(article.getChannel() != null ? article.getChannel().getName() : null);
        result.setModelName(article.getModel() != null ? article.getModel().getName() : null);
        result.setStatus(article.getStatus() != null ? article.getStatus().intValue() : null);
        return result;
    }

    /**
     * 栏目转换
     *
     * @param channel
     * @return
     */
    public static CmsChannel channelToCmsChannel(Channel channel) {
        CmsChannel cmsChannel = new CmsChannel();
        if (channel == null) {
            return cmsChannel;
        }
        BeanUtils.copyProperties(channel, cmsChannel);
        // The parent and site objects are reduced to their ids; when either is absent the
        // corresponding id is left as it was after the property copy.
        if (null != channel.getParent()) {
            cmsChannel.setParentId(channel.getParent().getId());
        }
        if (null != channel.getSite()) {
            cmsChannel.setSiteId(channel.getSite().getId());
        }
        return cmsChannel;
    }

    /**
     * 栏目扩展信息转换
     *
     * @param ext
     * @return
     */
    public static CmsChannelExt channelextToCmsChannelExt(ChannelExt ext) {
        CmsChannelExt channelext = new CmsChannelExt();
        if (ext == null) {
            return channelext;
        }
        BeanUtils.copyProperties(ext, channelext);
        return channelext;
    }

    /**
     * 栏目文章扩展转换
     *
     * @param txt
     * @return
     */
    public static CmsChannelTxt channeltxtToCmsChannelTxt(ChannelTxt txt) {
        CmsChannelTxt channeltxt = new CmsChannelTxt();
        if (txt == null) {
            return channeltxt;
        }
        BeanUtils.copyProperties(txt, channeltxt);
        return channeltxt;
    }

    /**
     * 模型转换
     *
     * @param model
     * @return
     */
    public static CmsModel modelToCmsModel(Model model) {
        CmsModel cmsModel = new CmsModel();
        if (model == null) {
            return cmsModel;
        }
        BeanUtils.copyProperties(model, cmsModel);
        return cmsModel;
    }

    /**
     * 数据选择模板转换
     *
     * @param tpl
     * @param chnId
     * @return
     */
    @SuppressWarnings("unlikely-arg-type")
    public static CmsChnlTplSelection ChnlTplSelectionToCmsChnlTplSelection(ChnlTplSelection tpl, Integer chnId) {
        CmsChnlTplSelection cmsTpl = new CmsChnlTplSelection();
        if (tpl == null) {
            return cmsTpl;
        }
        // The result's id is the channel id passed in, not anything read from the selection, and
        // only the model id and document template are carried over; a null chnId gives a null id.
        cmsTpl.setId(chnId);
        cmsTpl.setModelId(tpl.getModelId());
        cmsTpl.setTplDoc(tpl.getTplDoc());
        return cmsTpl;
    }

    /**
     * 模板转换
     *
     * @param tplList
     * @return
     */
    public static List<CmsTpl> tplToCmsTpl(List<? extends Tpl> tplList) {
        // Builds one CmsTpl per entry in input order; an empty list yields an empty list, and the
        // list itself must not be null because the loop iterates it directly.
        List<CmsTpl> tpls = new ArrayList<CmsTpl>();
        for (Tpl tpl : tplList) {
            CmsTpl cmsTpl = new CmsTpl();
            cmsTpl.setDirectory(tpl.isDirectory());
            cmsTpl.setFilename(tpl.getFilename());
            cmsTpl.setLastModified(tpl.getLastModified());
            cmsTpl.setLastModifiedDate(tpl.getLastModifiedDate());
            cmsTpl.setLength(tpl.getLength());
            cmsTpl.setName(tpl.getName());
            cmsTpl.setPath(tpl.getPath());
            cmsTpl.setSize(tpl.getSize());
            cmsTpl.setSource(tpl.getSource());
            tpls.add(cmsTpl);
        }
        return tpls;
    }
}
