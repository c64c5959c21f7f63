/*
 * Service that lists, saves and removes option classes, with removal keyed by type.
 */
package net.garvolor.service;

import java.util.List;

import net.garvolor.entity.ORGOptionClass;

public interface ORGOptionClassService {

    List<ORGOptionClass> list();

    ORGOptionClass saveOptionClass(ORGOptionClass optionClass);

    void remove(String type);
}
