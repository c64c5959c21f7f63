/*
 * Finds a resource by custom ID within one parent, with no tenant argument.
 */
package net.garvolor.rpc.org;

import net.garvolor.model.Resource;

public interface ResourceManager {

    Resource findByCustomIDAndParentId(String customID, String parentId);
}
