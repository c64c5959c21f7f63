package net.garvolor.service.datacenter;

import java.util.List;
import java.util.Map;

import net.garvolor.entity.cms.doccenter.Channel;
import net.garvolor.entity.cms.doccenter.ChannelExt;
import net.garvolor.entity.cms.doccenter.ChannelTxt;
import net.garvolor.entity.cms.doccenter.Site;
import net.garvolor.model.cms.CmsChannel;
import net.garvolor.model.cms.CmsChannelExt;
import net.garvolor.model.cms.CmsChannelTxt;
import net.garvolor.model.cms.CmsChnlTplSelection;

import org.springframework.data.domain.Page;

public interface ChannelService {
    /**
     * 根据父级节点names递归组合ids的相同后缀
     *
     * @param name
     * @param path
     * @return
     */
    List<Channel> checkExists(String name, String path);

    long countAllChannel(Integer siteId);

    /**
     * del is a Boolean object, so null is an accepted value alongside true and false.
     */
    Channel delChannel(Integer id, Boolean del, Integer cid);

    Channel deleteById(Integer id);

    Channel[] deleteByIds(Integer[] ids);

    Channel findByCustomId(String customId);

    Channel findById(Integer id);

    Channel findByNameAndCustomId(String name, String customId);

    Channel findByNumber(String number);

    /**
     * Path lookup needs a siteId as well as the path.
     */
    Channel findByPath(String path, Integer siteId);

    Channel findByPathForTag(String path, Integer siteId);

    Channel getChnlByChnlName(String name);

    int getDeep(Integer id);

    Integer getMaxPriorityBySiteId(Integer siteId);

    Integer[] getNodeIds(Integer channelId);

    List<Channel> listByModel(Integer siteId, Integer modelId, Integer parent);

    List<Channel> listByParentId(Integer parentId);

    /**
     * alone is a Boolean object here, so null is accepted.
     */
    List<Channel> listBySite(Integer siteId, Integer parentId, String key, String sortname,
                             String sortorder, Boolean alone);

    List<Channel> listBySiteIdAndParentIdIsNull(Integer siteId);

    List<Channel> listByTag(String tag, boolean show);

    /**
     * 统计信息
     *
     * @return
     */
    List<Map<String, Object>> listChannelCount(Integer siteId);

    List<Channel> listNodeById(Integer id);

    /**
     * count is a primitive int, while alone and show are Boolean objects that may be null.
     */
    List<Channel> listTagBySiteIdAndParentId(Integer siteId, Integer parentId, Boolean alone, Boolean show,
                                             int count);

    Page<Channel> pageByIdAndSiteIdAndNameLike(List<Integer> channelIds, Integer siteId, String name,
                                               String sortname, String sortorder, int pageNo, int pageSize);

    Page<Channel> pageByParentIdAndSiteIdAndNameLike(Integer siteId, Integer parentId, String name,
                                                     String sortname, String sortorder, int pageNo, int pageSize);

    Page<Channel> pageTagBySiteIdAndParentId(Integer siteId, Integer parentId, Boolean alone, Boolean show,
                                             int pageNo, int pageSize);

    /**
     * save takes a Site object; update below takes none.
     */
    Channel save(Channel channel, ChannelExt ext, Site site, Integer parentId, Map<String, String> tpls);

    /**
     * 同步租户栏目
     *
     * @param channel
     * @param ext
     * @param tpls
     * @return
     */
    Channel saveTenantChnl(CmsChannel channel, CmsChannelExt ext,
                           List<CmsChnlTplSelection> tpls);

    /**
     * Takes no Site object, unlike save.
     */
    Channel update(Channel channel, ChannelExt ext, Integer parentId, Map<String, String> tpls);

    Channel updateCustomId(Integer id, String customId);

    Channel updatePrio(Integer id, Integer priority);

    Channel[] updatePriority(Integer[] ids, Integer[] priorities);

    /**
     * 检查是否有选中
     *
     * @param channelId
     * @param tpls
     * @return
     */
    Channel updateTpls(Integer channelId, Map<String, String> tpls);

    /** Saves a new channel with its text; parentId names the parent channel, tpls maps model ids to document templates. */
    Channel save(Channel channel, ChannelExt ext, ChannelTxt txt, Site site, Integer parentId, Map<String, String> tpls);

    Channel update(Channel channel, ChannelExt ext, ChannelTxt txt, Integer parentId, Map<String, String> tpls);

    boolean saveTenantChnl(CmsChannel channel, CmsChannelExt ext, CmsChannelTxt txt, List<CmsChnlTplSelection> tpls);

    boolean saveTenantChnl(List<Map<String, Object>> chnl, List<Map<String, Object>> ext,
                           List<Map<String, Object>> txt, List<Map<String, Object>> tpls);

    Page<Channel> getChannelByAdmin(Integer siteId, Integer parentId, String key, String sortname, String sortorder,
                                    Boolean alone, int pageNo, int pageSize);

    List<Channel> findBySiteIdAndParentID(Integer siteId, Integer parentId);

    /** The channels of the tag (only shown ones when show) below the same parent as the channel with the tree number. */
    List<Channel> getChannelListByTagAndNumber(String tag, String number, boolean show);
}
