/*
 * Returns the document-center configuration page view, with the handler guarded by @IsManager for
 * the 超级管理员 role.
 */
package net.garvolor.controller.admin;

import net.garvolor.tenant.annotation.IsManager;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping(value = "/admin/docConfig")
public class DocConfigController {

    @IsManager("超级管理员")
    @RequestMapping("/index.do")
    public String index() {
        return "docCenter/config/configIndex";
    }
}
