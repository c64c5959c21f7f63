/*
 * Serves channel and model calls from other systems for a given tenant. Each method first stores
 * the tenant id in Y9LoginUserHolder and only then calls ChannelService or ModelService, so the
 * tenant is in place before any lookup. CmsModelConvertUtil turns the entities it gets back into
 * the Cms* models that are returned, and saveChannelByJson parses its JSON arguments with
 * Y9JacksonUtil before saving.
 */
package net.garvolor.api.impl;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

import net.garvolor.entity.cms.doccenter.Model;
import net.garvolor.model.cms.CmsChannel;
import net.garvolor.model.cms.CmsChannelExt;
import net.garvolor.model.cms.CmsChannelTxt;
import net.garvolor.model.cms.CmsChnlTplSelection;
import net.garvolor.model.cms.CmsModel;
import net.garvolor.pojo.Y9Result;
import net.garvolor.service.datacenter.ChannelService;
import net.garvolor.service.datacenter.ModelService;
import net.garvolor.util.cms.CmsModelConvertUtil;
import net.garvolor.y9.Y9LoginUserHolder;
import net.garvolor.y9.json.Y9JacksonUtil;

/** The CMS's channel API for other systems: channels of site 1 and the models, as the CMS hands them out. */
@Service
public class ChannelApiImpl {

    private final ChannelService channelService;

    private final ModelService modelService;

    /**
     * Spring injects both services through this constructor.
     */
    public ChannelApiImpl(ChannelService channelService, ModelService modelService) {
        this.channelService = channelService;
        this.modelService = modelService;
    }

    public Y9Result<CmsChannel> getChannelByPath(String tenantId, String path) {
        Y9LoginUserHolder.setTenantId(tenantId);
        // The literal 1 is the site id passed to findByPath.
        return Y9Result.success(CmsModelConvertUtil.channelToCmsChannel(channelService.findByPath(path, 1)));
    }

    public Y9Result<List<CmsModel>> listModels(String tenantId, String containDisabled, String sortname,
        String sortorder) {
        Y9LoginUserHolder.setTenantId(tenantId);
        List<CmsModel> models = new ArrayList<>();
        // Boolean.parseBoolean gives true only for "true" in any letter case, so a null or any
        // other text leaves disabled models out. Each model is converted in the order that the
        // service lists them.
        for (Model model : modelService.list(Boolean.parseBoolean(containDisabled))) {
            models.add(CmsModelConvertUtil.modelToCmsModel(model));
        }
        return Y9Result.success(models);
    }

    /** Saves a channel handed in as JSON; a channel already at its path only takes its customID. */
    public Y9Result<CmsChannel> saveChannelByJson(String tenantId, String channel, String ext, String txt,
        String tpls) {
        Y9LoginUserHolder.setTenantId(tenantId);
        CmsChannel cmsChannel = Y9JacksonUtil.readValue(channel, CmsChannel.class);
        // When txt is null, the save receives null as the channel text.
        CmsChannelTxt cmsTxt = txt != null ? Y9JacksonUtil.readValue(txt, CmsChannelTxt.class) : null;
        // ext is read as one CmsChannelExt and tpls is read as a list of template selections, and
        // all of them go into a single saveTenantChnl call.
        boolean saved = channelService.saveTenantChnl(cmsChannel, Y9JacksonUtil.readValue(ext, CmsChannelExt.class),
            cmsTxt, Y9JacksonUtil.readList(tpls, CmsChnlTplSelection.class));
        // After a successful save, the channel is read back by the path and site id from the
        // parsed JSON, so the answer shows the stored row rather than the input. A failed save
        // answers a failure result with a message.
        return saved ? Y9Result.success(CmsModelConvertUtil
            .channelToCmsChannel(channelService.findByPath(cmsChannel.getPath(), cmsChannel.getSiteId())))
            : Y9Result.failure("保存栏目失败");
    }
}
