package net.garvolor.service;

import net.garvolor.entity.ORGPerson;
import net.garvolor.entity.ORGPersonExt;

/**
 * The details are stored apart from the person; the person passed is their owner.
 */
public interface ORGPersonExtService {

    /** Saves the details as those of the person. */
    ORGPersonExt saveOrUpdate(ORGPersonExt personExt, ORGPerson person);
}
