/*
 * Base for org admin controller tests: sends MockMvc requests as a chosen person, MANAGER by
 * default, adds name/value parameter pairs, and returns the response body decoded as UTF-8 so
 * JsonPath can read fields from it.
 */
package net.garvolor.controller;

import java.nio.charset.StandardCharsets;

import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.jayway.jsonpath.JsonPath;

import net.garvolor.ApplicationTestBase;

/** Requests of the org admin tests, as the tenant manager, with the UTF-8 body back. */
abstract class OrgAdminTestBase extends ApplicationTestBase {

    protected String call(MockHttpServletRequestBuilder request, String... params) throws Exception {
        return callAs(MANAGER, request, params);
    }

    protected String callAs(String personId, MockHttpServletRequestBuilder request, String... params) throws Exception {
        // Parameters come in name, value pairs: ("deptID", id) sets deptID=id; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i], params[i + 1]);
        }
        return mockMvc.perform(as(personId, request)).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }

    protected static <T> T read(String json, String path) {
        return JsonPath.read(json, path);
    }
}
