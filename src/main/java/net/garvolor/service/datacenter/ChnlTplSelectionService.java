/*
 * Returns the list of channel ids recorded for a model id.
 */
package net.garvolor.service.datacenter;

import java.util.List;

public interface ChnlTplSelectionService {
    List<Integer> listChannelIdByModelId(Integer modelId);
}
