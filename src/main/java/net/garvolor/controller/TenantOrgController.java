/*
 * Spring MVC controller mapped to /tenant/org, with no handler methods.
 */
package net.garvolor.controller;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping({"/tenant/org"})
public class TenantOrgController {

}
