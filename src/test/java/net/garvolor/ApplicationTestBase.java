/*
 * Base class for tests that drive the web layer through MockMvc as one of the seeded people of one
 * tenant.
 */
package net.garvolor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** The whole program on a random port, one context for all tests; requests signed in as data.sql's people. */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@AutoConfigureMockMvc
public abstract class ApplicationTestBase {

    protected static final String TENANT = "tenant1";

    /**
     * The person the manager-only actions let in; USER is the one the same actions answer with
     * 403.
     */
    protected static final String MANAGER = "manager1";

    protected static final String USER = "user1";

    @Autowired
    protected MockMvc mockMvc;

    /**
     * Adds the tenant and user headers that HeaderSignInFilter reads, always with TENANT, and
     * returns the same builder so it chains, e.g. as(USER, get("/admin")).
     */
    protected static MockHttpServletRequestBuilder as(String personId, MockHttpServletRequestBuilder request) {
        return request.header("auth-tenantId", TENANT).header("auth-userId", personId);
    }
}
