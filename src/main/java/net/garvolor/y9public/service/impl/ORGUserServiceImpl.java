/*
 * Keeps user accounts derived from org persons, both in a relational table and as AllUser
 * documents written through the MongoDB template qualified mongoTemplate4Public. The finders and
 * save pass straight to the repository. sync walks every tenant's persons and writes one account
 * per person, keyed by the person id, then mirrors it to MongoDB.
 */
package net.garvolor.y9public.service.impl;

import java.util.Date;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import net.garvolor.entity.ORGPerson;
import net.garvolor.repository.ORGPersonRepository;
import net.garvolor.y9public.entity.AllUser;
import net.garvolor.y9public.entity.ORGUser;
import net.garvolor.y9public.entity.Tenant;
import net.garvolor.y9public.repository.ORGUserRepository;
import net.garvolor.y9public.repository.TenantRepository;
import net.garvolor.y9public.service.ORGUserService;

@Service("orgUserService")
public class ORGUserServiceImpl implements ORGUserService {

    private final ORGUserRepository orgUserRepository;

    private final ORGPersonRepository orgPersonRepository;

    private final TenantRepository tenantRepository;

    private final MongoTemplate mongoTemplate4Public;

    public ORGUserServiceImpl(ORGUserRepository orgUserRepository, ORGPersonRepository orgPersonRepository,
        TenantRepository tenantRepository, @Qualifier("mongoTemplate4Public") MongoTemplate mongoTemplate4Public) {
        this.orgUserRepository = orgUserRepository;
        this.orgPersonRepository = orgPersonRepository;
        this.tenantRepository = tenantRepository;
        this.mongoTemplate4Public = mongoTemplate4Public;
    }

    @Override
    public List<ORGUser> findAll() {
        return orgUserRepository.findAll();
    }

    @Override
    public List<ORGUser> findByTenantID(String tenantID) {
        return orgUserRepository.findByTenantID(tenantID);
    }

    @Override
    public ORGUser findByPersonIDAndTenantID(String personID, String tenantID) {
        return orgUserRepository.findByPersonIDAndTenantID(personID, tenantID);
    }

    @Override
    public ORGUser save(ORGUser user) {
        return orgUserRepository.save(user);
    }

    @Override
    @Transactional
    public void sync() {
        for (Tenant tenant : tenantRepository.findAll()) {
            for (ORGPerson person : orgPersonRepository.findByTenantID(tenant.getId())) {
                // Reusing the stored row keeps any fields sync does not set; a person seen for the
                // first time gets a new account.
                ORGUser user = orgUserRepository.findById(person.getId()).orElseGet(ORGUser::new);
                // The account id equals the person id, so running sync again updates the same row
                // instead of adding one.
                user.setId(person.getId());
                user.setPersonID(person.getId());
                // Name, login, contact and sex fields are overwritten from the person on each run,
                // and the tenant's name and login name are copied onto every account of that
                // tenant.
                user.setLoginName(person.getLoginName());
                user.setName(person.getName());
                user.setTenantID(tenant.getId());
                user.setTenantName(tenant.getName());
                user.setTenantLoginName(tenant.getLoginName());
                user.setEmail(person.getEmail());
                user.setMobile(person.getMobile());
                user.setSex(person.getSex());
                // updateTime is stamped on every run, even when nothing else changed.
                user.setUpdateTime(new Date());
                orgUserRepository.save(user);
                AllUser allUser = new AllUser();
                // Properties are copied by matching name from the account object, and
                // MongoTemplate.save then inserts the document or replaces one with the same id.
                BeanUtils.copyProperties(user, allUser);
                mongoTemplate4Public.save(allUser);
            }
        }
    }
}
