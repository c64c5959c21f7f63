package net.garvolor.y9public.service;

import java.util.List;

import net.garvolor.y9public.entity.ORGUser;

public interface ORGUserService {

    List<ORGUser> findAll();

    List<ORGUser> findByTenantID(String tenantID);

    ORGUser findByPersonIDAndTenantID(String personID, String tenantID);

    ORGUser save(ORGUser user);

    /** Rebuilds the accounts from the persons of every tenant, in the table and in MongoDB's AllUser. */
    void sync();
}
