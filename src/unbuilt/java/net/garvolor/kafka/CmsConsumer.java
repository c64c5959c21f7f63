/*
 * Listens on a Kafka topic and reads each message value as a JSON map of strings. When its
 * riseCms7 entry equals systemEntityId, it looks up the channel named appName with custom id appId
 * through ChannelManager. It then gathers that channel's ext, txt and template selections and
 * saves a copy under the message's tenantId. Any exception is printed and not rethrown, so a
 * failing message is not retried by this code.
 */
package net.garvolor.kafka;

import java.util.HashMap;
import java.util.List;

import net.garvolor.model.cms.CmsChannel;
import net.garvolor.model.cms.CmsChannelExt;
import net.garvolor.model.cms.CmsChannelTxt;
import net.garvolor.model.cms.CmsChnlTplSelection;
import net.garvolor.rpc.cms.ChannelManager;
import net.garvolor.y9.json.Y9JacksonUtil;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.kafka.annotation.KafkaListener;
import org.springframework.stereotype.Component;

@Component
public class CmsConsumer {

    @Autowired
    private ChannelManager chnlManager;

    @KafkaListener(topics = "y9_insertTenantChnl_message")
    public void listener(@SuppressWarnings({"rawtypes", "unused"}) ConsumerRecord<?, ?> data) {
        try {
            @SuppressWarnings({"unchecked"})
            HashMap<String, String> map = (HashMap<String, String>)Y9JacksonUtil.readValue(data.value().toString(), HashMap.class);
            String tenantId = map.get("tenantId");
            String appName = map.get("appName");
            String appId = map.get("appId");
            String systemEntityId = map.get("systemEntityId");
            String riseCms7 = map.get("riseCms7");
            // A missing riseCms7 key throws NullPointerException, which the catch swallows.
            if(riseCms7.equals(systemEntityId)) {
            	// The lookups pass a null tenant id; only the final save uses the message's
            	// tenant.
            	CmsChannel channel = chnlManager.getChannelByNameAndcustomID(null, appName, appId);
            	Integer chnId = null;
            	if(null != channel) {
            		chnId = channel.getId();
            		 CmsChannelExt channelext = chnlManager.getChannelExtByChnId(null, chnId);
            	        CmsChannelTxt channeltxt = chnlManager.getChannelTxtByChnId(null, chnId);
            	        List<CmsChnlTplSelection> tpl_select = chnlManager.getChnlTplSelectionByChnId(null, chnId);
            	        // Nothing is saved when no channel matches the name and custom id.
            	        chnlManager.saveTenantChnl(tenantId, channel, channelext, channeltxt, tpl_select);

            	}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
