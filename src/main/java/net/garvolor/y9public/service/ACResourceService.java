package net.garvolor.y9public.service;

import java.util.List;

import net.garvolor.y9public.entity.ACResource;

public interface ACResourceService {

    ACResource get(String id);

    /** The resources directly below a resource, by order. */
    List<ACResource> getChildsById(String id);
}
