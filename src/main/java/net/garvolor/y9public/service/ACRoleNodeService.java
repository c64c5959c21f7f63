package net.garvolor.y9public.service;

import java.util.List;

import net.garvolor.y9public.entity.ACRoleNode;

public interface ACRoleNodeService {

    ACRoleNode get(String id);

    /**
     * The roles a person holds: those whose members include the person, a unit above it, one of its
     * groups or positions or a unit above them, less those of which any of these is a negative member.
     */
    List<ACRoleNode> getRelateRoleByPersonID(String personID);
}
