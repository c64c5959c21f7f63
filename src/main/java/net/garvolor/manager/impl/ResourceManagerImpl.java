/*
 * Finds an access-control resource by custom id and parent id and hands it back as the Resource
 * model.
 */
package net.garvolor.manager.impl;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

import net.garvolor.model.Resource;
import net.garvolor.rpc.org.ResourceManager;
import net.garvolor.y9public.entity.ACResource;
import net.garvolor.y9public.repository.ACResourceRespository;

@Service
public class ResourceManagerImpl implements ResourceManager {

    private final ACResourceRespository acResourceRespository;

    public ResourceManagerImpl(ACResourceRespository acResourceRespository) {
        this.acResourceRespository = acResourceRespository;
    }

    @Override
    public Resource findByCustomIDAndParentId(String customID, String parentId) {
        ACResource acResource = acResourceRespository.findByCustomIDAndParentID(customID, parentId);
        if (acResource == null) {
            return null;
        }
        Resource resource = new Resource();
        // Copies each property with a getter on the source and a matching setter on the target;
        // Resource properties without a counterpart keep their defaults.
        BeanUtils.copyProperties(acResource, resource);
        return resource;
    }
}
