/*
 * Saves a channel extension together with its Channel, or updates one on its own.
 */
package net.garvolor.service.datacenter;

import net.garvolor.entity.cms.doccenter.Channel;
import net.garvolor.entity.cms.doccenter.ChannelExt;

public interface ChannelExtService {
    ChannelExt save(ChannelExt ext, Channel channel);

    ChannelExt update(ChannelExt ext);
}
