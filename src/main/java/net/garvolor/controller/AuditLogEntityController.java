package net.garvolor.controller;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * 审计日志 前端控制器
 */
@Controller
@RequestMapping(value = {"/admin/auditLog"})
public class AuditLogEntityController {


}
