/*
 * Saves and updates a channel's extension record, and runs init before each write.
 */
package net.garvolor.service.datacenter.impl;

import net.garvolor.entity.cms.doccenter.Channel;
import net.garvolor.entity.cms.doccenter.ChannelExt;
import net.garvolor.repository.cms.ChannelExtRepository;
import net.garvolor.service.datacenter.ChannelExtService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("channelExtService")
@Transactional(readOnly = true)
public class ChannelExtServiceImpl implements ChannelExtService {

	@Autowired
	private ChannelExtRepository channelExtRepository;

	@Override
	@Transactional(readOnly = false)
	public ChannelExt save(ChannelExt ext, Channel channel) {
		// Both sides of the channel link are set before init and the save, so the channel refers
		// to the extension this method returns.
		channel.setExt(ext);
		ext.setChannel(channel);
		ext.init();
		channelExtRepository.save(ext);
		return ext;
	}

	@Override
	@Transactional(readOnly = false)
	public ChannelExt update(ChannelExt ext) {
		// update only runs init. The channel link is left as the caller set it.
		ext.init();
		return channelExtRepository.save(ext);
	}

}
