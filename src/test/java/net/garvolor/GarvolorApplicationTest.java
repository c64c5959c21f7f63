/*
 * Checks that the program answers over real HTTP, and that the audit author and commit properties
 * come from the person the header sign-in filter puts on the thread while a request is handled.
 */
package net.garvolor;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.HashMap;
import java.util.Map;

import org.javers.spring.auditable.AuthorProvider;
import org.javers.spring.auditable.CommitPropertiesProvider;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import net.garvolor.y9.Y9ThreadLocalHolder;
import net.garvolor.y9.signin.HeaderSignInFilter;

class GarvolorApplicationTest extends ApplicationTestBase {

    @Autowired
    private TestRestTemplate rest;

    @Autowired
    private HeaderSignInFilter signInFilter;

    @Autowired
    private AuthorProvider authorProvider;

    @Autowired
    private CommitPropertiesProvider commitPropertiesProvider;

    @Test
    void answersOnItsPort() {
        // TestRestTemplate goes to the random port through the real servlet container; Spring
        // Boot's error body for an unknown page carries the requested path.
        ResponseEntity<Map> response = rest.getForEntity("/no-such-page", Map.class);
        assertThat(response.getStatusCodeValue()).isEqualTo(404);
        assertThat(response.getBody()).containsEntry("path", "/no-such-page");
    }

    @Test
    void auditAuthorAndTenantComeFromTheSignedInPerson() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest();
        request.addHeader("auth-tenantId", TENANT);
        request.addHeader("auth-userId", USER);
        Map<String, Object> seen = new HashMap<>();
        // The filter runs by hand with a chain that captures the audit values while the person is
        // signed in, because outside the chain there is no person to read.
        signInFilter.doFilter(request, new MockHttpServletResponse(), (req, res) -> {
            seen.put("author", authorProvider.provide());
            seen.put("properties", commitPropertiesProvider.provide());
        });
        assertThat(seen.get("author")).isEqualTo(USER);
        // dept1 is USER's department in the seeded data, the same value the add pages write into
        // bureauGUID.
        assertThat((Map<String, String>)seen.get("properties")).containsEntry("tenantId", TENANT)
            .containsEntry("deptId", "dept1");
        // Once doFilter returns, the thread-local person is cleared, so it does not stay on the
        // thread for the next request.
        assertThat(Y9ThreadLocalHolder.getPerson()).isNull();
    }
}
