package net.garvolor.service;

import net.garvolor.entity.ORGBase;

public interface ORGOrganizationService {

    /** The org unit of any kind with this id, or null. */
    ORGBase getORGBaseByID(String id);
}
