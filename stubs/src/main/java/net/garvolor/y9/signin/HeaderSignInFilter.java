/*
 * Stand-in for the platform's sign-in service: takes the tenant and person from the request headers
 * auth-tenantId and auth-userId, loads that person through the program's own person lookup and puts
 * it into the login holders for the request. Without the headers, or for a person the tenant does not
 * have, the request runs as a visitor. The holders are cleared when the request ends.
 */
package net.garvolor.y9.signin;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

import net.garvolor.model.Person;
import net.garvolor.rpc.org.PersonManager;
import net.garvolor.y9.Y9ThreadLocalHolder;
import net.garvolor.y9public.entity.Tenant;
import net.garvolor.y9public.service.TenantService;

@Component
public class HeaderSignInFilter extends OncePerRequestFilter {

    private final PersonManager personManager;

    private final TenantService tenantService;

    public HeaderSignInFilter(PersonManager personManager, TenantService tenantService) {
        this.personManager = personManager;
        this.tenantService = tenantService;
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
        throws ServletException, IOException {
        String tenantId = request.getHeader("auth-tenantId");
        String userId = request.getHeader("auth-userId");
        try {
            Person person = tenantId == null || userId == null ? null : personManager.getPerson(tenantId, userId);
            if (person != null) {
                Tenant tenant = tenantService.findOne(tenantId);
                Y9ThreadLocalHolder.setTenantId(tenantId);
                Y9ThreadLocalHolder.setTenantName(tenant.getName());
                Y9ThreadLocalHolder.setTenantLoginName(tenant.getLoginName());
                Y9ThreadLocalHolder.setPerson(person);
                Y9ThreadLocalHolder.setDeptId(person.getParentID());
            }
            chain.doFilter(request, response);
        } finally {
            Y9ThreadLocalHolder.clear();
        }
    }
}
