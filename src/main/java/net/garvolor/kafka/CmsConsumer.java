/*
 * Copies a matching channel into a newly created tenant when a Kafka message announces that
 * tenant. The listener parses the record value as JSON into a string map and continues only when
 * the "riseCms7" and "systemEntityId" entries are equal. It then finds the source channel by
 * appName and appId. It loads that channel's extension, text and template selections and passes
 * all four to the channel manager's tenant save. Any exception is printed and dropped rather than
 * rethrown.
 */
package net.garvolor.kafka;

import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import net.garvolor.manager.impl.ChannelManagerImpl;
import net.garvolor.model.cms.CmsChannel;
import net.garvolor.model.cms.CmsChannelExt;
import net.garvolor.model.cms.CmsChannelTxt;
import net.garvolor.model.cms.CmsChnlTplSelection;
import net.garvolor.y9.json.Y9JacksonUtil;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.springframework.context.annotation.DependsOn;
import org.springframework.kafka.annotation.KafkaListener;
import org.springframework.stereotype.Component;

/**
 * The channelManager4Rpc bean is created before this consumer, which injects that same bean by
 * name into chnlManager.
 */
@DependsOn({ "channelManager4Rpc" })
@Component
public class CmsConsumer {

    @Resource(name = "channelManager4Rpc")
    private ChannelManagerImpl chnlManager;

    public CmsConsumer() {
        System.out.println("CmsConsumer init ......");
    }

    /**
     * 监听新租户时创建栏目的消息
     */
    @KafkaListener(topics = "y9_insertTenantChnl_message")
    public void listener(ConsumerRecord<?, ?> data) {
        try {
            // The value is turned into text with toString before parsing, so a null record value
            // throws NullPointerException and ends up in the catch block.
            HashMap<String, String> map = Y9JacksonUtil.readValue(data.value().toString(), HashMap.class);
            String tenantId = map.get("tenantId");
            String appName = map.get("appName");
            String appId = map.get("appId");
            String systemEntityId = map.get("systemEntityId");
            String riseCms7 = map.get("riseCms7");
            // A missing "riseCms7" entry gives null here, and the equals call throws; the catch
            // block only prints it.
            if (riseCms7.equals(systemEntityId)) {
                // Each lookup gets null as the tenant id, so the holder's tenant is set to null
                // before these reads; the real tenantId is used only for the final save.
                CmsChannel channel = chnlManager.getChannelByNameAndcustomID(null, appName, appId);
                Integer chnId = null;
                // A null channel means no source channel matched, and the message is ignored
                // without any output.
                if (channel != null) {
                    chnId = channel.getId();
                    CmsChannelExt channelext = chnlManager.getChannelExtByChnId(null, chnId);
                    CmsChannelTxt channeltxt = chnlManager.getChannelTxtByChnId(null, chnId);
                    List<CmsChnlTplSelection> tpl_select = chnlManager.getChnlTplSelectionByChnId(null, chnId);
                    chnlManager.saveTenantChnl(tenantId, channel, channelext, channeltxt, tpl_select);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
