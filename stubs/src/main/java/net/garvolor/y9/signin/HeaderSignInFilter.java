/*
 * Stand-in for the platform's sign-in service: takes the tenant and person from the request headers
 * auth-tenantId and auth-userId and puts them into the login holders for the request; without the
 * headers the request runs as a visitor. The holders are cleared when the request ends.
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
import net.garvolor.y9.Y9ThreadLocalHolder;

@Component
public class HeaderSignInFilter extends OncePerRequestFilter {

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain chain)
        throws ServletException, IOException {
        String tenantId = request.getHeader("auth-tenantId");
        String userId = request.getHeader("auth-userId");
        try {
            if (tenantId != null && userId != null) {
                Person person = new Person();
                person.setId(userId);
                person.setTenantId(tenantId);
                Y9ThreadLocalHolder.setTenantId(tenantId);
                Y9ThreadLocalHolder.setPerson(person);
            }
            chain.doFilter(request, response);
        } finally {
            Y9ThreadLocalHolder.clear();
        }
    }
}
