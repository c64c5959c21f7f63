/*
 * Saves or updates a channel's text, and treats an all-blank text as no text at all.
 */
package net.garvolor.service.datacenter.impl;

import net.garvolor.entity.cms.doccenter.Channel;
import net.garvolor.entity.cms.doccenter.ChannelTxt;
import net.garvolor.repository.cms.ChannelTxtRepository;
import net.garvolor.service.datacenter.ChannelTxtService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("channelTxtService")
@Transactional(readOnly = true)
public class ChannelTxtServiceImpl implements ChannelTxtService {

    @Autowired
    private ChannelTxtRepository channelTxtRepository;

    @Override
    @Transactional(readOnly = false)
    public ChannelTxt save(ChannelTxt txt, Channel channel) {
        // An all-blank text is not stored, and null comes back.
        if (txt.isAllBlank()) {
            return null;
        }
        txt.setChannel(channel);
        txt.init();
        channelTxtRepository.save(txt);
        return txt;
    }

    @Override
    @Transactional(readOnly = false)
    public ChannelTxt update(ChannelTxt txt, Channel channel) {
        if (txt.isAllBlank()) {
            // On update, an all-blank text also clears the channel's text reference.
            channel.setTxt(null);
            return null;
        }
        // The stored text is found by the channel's id. When none exists, the incoming id is
        // cleared so that save stores it as a new row. Otherwise only txtval is copied onto the
        // stored entity.
        ChannelTxt entity = channelTxtRepository.findById(channel.getId()).orElse(null);
        if (entity == null) {
            txt.setId(null);
            return save(txt, channel);
        }
        entity.setTxtval(txt.getTxtval());
        return channelTxtRepository.save(entity);
    }

}
