/*
 * Remote channel operations of the CMS, each taking the tenant id as its first argument. Lookups
 * find channels by name and custom ID, path, parent or tag, along with a channel's ext record,
 * text record and template selections. Saves write a channel together with those parts.
 */
package net.garvolor.rpc.cms;

import java.util.List;
import java.util.Map;

import net.garvolor.model.cms.CmsChannel;
import net.garvolor.model.cms.CmsChannelExt;
import net.garvolor.model.cms.CmsChannelTxt;
import net.garvolor.model.cms.CmsChnlTplSelection;
import net.garvolor.model.cms.CmsModel;

/**
 * The CMS's channel service over Motan RPC: the operations of {@code api.channel.ChannelManager}, with the
 * channel saves taking the channel models themselves.
 */
public interface ChannelManager {

    Boolean checkNameOrPathExists(String tenantId, String chnlName, String path);

    boolean deleteBychnlname(String tenantId, String chnlname);

    CmsChannel getChannelByNameAndcustomID(String tenantId, String name, String customID);

    CmsChannel getChannelByPath(String tenantId, String path);

    CmsChannelExt getChannelExtByChnId(String tenantId, Integer chnId);

    List<CmsChannel> getChannelListByParentId(String tenantId, Integer parentId);

    List<CmsChannel> getChannelListByTag(String tenantId, String tag, boolean show);

    CmsChannelTxt getChannelTxtByChnId(String tenantId, Integer chnId);

    List<CmsChnlTplSelection> getChnlTplSelectionByChnId(String tenantId, Integer chnId);

    /**
     * All three options are passed as strings.
     */
    List<CmsModel> getModelList(String tenantId, String containDisabled, String sortname, String sortorder);

    Map<String, Object> getTpldirtree(String tenantId, String path);

    Map<String, Object> getTplFiletree(String tenantId, String path);

    /**
     * String overload: the channel, its ext and text records and its template selections arrive as
     * strings rather than models.
     */
    boolean saveChannel(String tenantId, String bean, String ext, String txt, Integer parentId, String tpls);

    /**
     * Model overload of the same save, where parentId names the parent channel.
     */
    boolean saveChannel(String tenantId, CmsChannel chnel, CmsChannelExt ext, CmsChannelTxt txt, Integer parentId,
        List<CmsChnlTplSelection> tpls);

    /**
     * Like saveChannel, but with no parent id argument.
     */
    boolean saveTenantChnl(String tenantId, CmsChannel chnel, CmsChannelExt ext, CmsChannelTxt txt,
        List<CmsChnlTplSelection> tpl);
}
