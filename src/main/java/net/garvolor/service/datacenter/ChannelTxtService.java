/*
 * Saves new channel text and updates stored text, each call taking the channel it belongs to.
 */
package net.garvolor.service.datacenter;

import net.garvolor.entity.cms.doccenter.Channel;
import net.garvolor.entity.cms.doccenter.ChannelTxt;

public interface ChannelTxtService {

    ChannelTxt save(ChannelTxt txt, Channel channel);

    ChannelTxt update(ChannelTxt txt, Channel channel);
}
