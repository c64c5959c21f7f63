-- Data that no route creates: one tenant, its organisation, a bureau department, a tenant manager and a plain user.
INSERT INTO rs_common_tenant (id, name, login_name, tenant_type) VALUES ('tenant1', '默认租户', 'default', 3);
INSERT INTO RC8_ORG_ORGANIZATION (id, name, dn, org_type, tenantid, tab_index, disabled, create_time)
    VALUES ('org1', '组织机构', 'o=组织机构', 'Organization', 'tenant1', 0, FALSE, CURRENT_TIMESTAMP);
INSERT INTO RC8_ORG_DEPARTMENT (id, name, dn, org_type, parentid, tenantid, tab_index, disabled, bureau, create_time)
    VALUES ('dept1', '办公室', 'ou=办公室,o=组织机构', 'Department', 'org1', 'tenant1', 0, FALSE, TRUE, CURRENT_TIMESTAMP);
INSERT INTO RC8_ORG_PERSON (id, name, login_name, dn, org_type, parentid, tenantid, tab_index, disabled, deleted, tenant_manager)
    VALUES ('manager1', '系统管理员', 'systemManager', 'cn=系统管理员,o=组织机构', 'Person', 'org1', 'tenant1', 0, FALSE, FALSE, TRUE);
INSERT INTO RC8_ORG_PERSON (id, name, login_name, dn, org_type, parentid, tenantid, tab_index, disabled, deleted, tenant_manager)
    VALUES ('user1', '普通用户', 'user1', 'cn=普通用户,ou=办公室,o=组织机构', 'Person', 'dept1', 'tenant1', 1, FALSE, FALSE, FALSE);
-- Passwords of the two persons above (plain, as /sync/persons/{tenantID} finds them before it hashes them).
UPDATE RC8_ORG_PERSON SET password = 'garvolor' WHERE id IN ('manager1', 'user1');
-- The org admin system, taken on by tenant1, and the platform's record of tenant1's manager.
INSERT INTO RS_COMMON_SYSTEM (id, systemname, systemcname) VALUES ('sysOrg', 'Y9OrgHierarchyManagement', '组织权限管理');
INSERT INTO RS_COMMON_TENANT_SYSTEM (id, tenantid, systemid) VALUES ('tenantSysOrg', 'tenant1', 'sysOrg');
INSERT INTO RS_COMMON_TENANT_PERSON (id, tenantid, personid) VALUES ('tenantPerson1', 'tenant1', 'manager1');
-- The system operations, which a resource takes as its common operations.
INSERT INTO RS_AC_OPERATION (id, code, name, tab_index) VALUES ('opBrowse', 'browse', '浏览', 0);
INSERT INTO RS_AC_OPERATION (id, code, name, tab_index) VALUES ('opAdd', 'add', '新增', 1);
INSERT INTO RS_AC_OPERATION (id, code, name, tab_index) VALUES ('opModify', 'modify', '修改', 2);
INSERT INTO RS_AC_OPERATION (id, code, name, tab_index) VALUES ('opDelete', 'delete', '删除', 3);
-- The platform's own top resources (the system list and the tenant list, ids as in application.properties), the org
-- admin system's resource below the system list, tenant1's resource below the tenant list, and the top role node
-- of the tenants.
INSERT INTO RS_AC_RESOURCE (id, name, system_name, dn, guid_path, inherent, tab_index, create_date_time)
    VALUES ('systemList', '系统列表', 'riseplatform', 'rsn=系统列表', 'systemList', 0, 0, CURRENT_TIMESTAMP);
INSERT INTO RS_AC_RESOURCE (id, name, system_name, dn, guid_path, inherent, tab_index, create_date_time)
    VALUES ('tenantList', '租户列表', 'riseplatform', 'rsn=租户列表', 'tenantList', 0, 1, CURRENT_TIMESTAMP);
INSERT INTO RS_AC_RESOURCE (id, name, parentid, system_name, dn, guid_path, inherent, tab_index, create_date_time)
    VALUES ('sysOrg', '组织权限管理', 'systemList', 'Y9OrgHierarchyManagement', 'rsn=组织权限管理,rsn=系统列表', 'systemList,sysOrg', 0, 0, CURRENT_TIMESTAMP);
INSERT INTO RS_AC_RESOURCE (id, name, parentid, system_name, dn, guid_path, inherent, tab_index, create_date_time)
    VALUES ('tenant1', '默认租户', 'tenantList', 'Y9OrgHierarchyManagement', 'rsn=默认租户,rsn=租户列表', 'tenantList,tenant1', 0, 0, CURRENT_TIMESTAMP);
INSERT INTO RS_AC_ROLENODE (id, name, type, system_name, system_cn_name, dn, guid_path, tab_index, create_time)
    VALUES ('tenantRoleList', '租户角色列表', 'folder', 'Y9OrgHierarchyManagement', '组织权限管理', 'cn=租户角色列表', 'tenantRoleList', 0, CURRENT_TIMESTAMP);
-- The portal system, taken on by tenant1: its tenants' people get their app icons rebuilt by /syncs/syncPersonIcon.
INSERT INTO RS_COMMON_SYSTEM (id, systemname, systemcname) VALUES ('system-portal', 'portal', '门户');
INSERT INTO RS_COMMON_TENANT_SYSTEM (id, tenantid, systemid) VALUES ('tenant1-portal', 'tenant1', 'system-portal');
-- A running workflow task of user1 (sent by manager1), for the todo sync /mobile/todo/tongbuRuTask2Todo.
INSERT INTO ACT_RU_TASK (ID_, NAME_, ASSIGNEE_, PROC_INST_ID_, FORM_KEY_, CREATE_TIME_, SUSPENSION_STATE_)
    VALUES ('task1', '办理', 'user1', 'process1', '1', CURRENT_TIMESTAMP, 1);
INSERT INTO ACT_RU_VARIABLE (ID_, NAME_, PROC_INST_ID_, TEXT_) VALUES ('var1', 'taskSender', 'process1', '系统管理员');
INSERT INTO ACT_RU_VARIABLE (ID_, NAME_, PROC_INST_ID_, TEXT_) VALUES ('var2', 'taskSenderId', 'process1', 'manager1');
INSERT INTO FF_PROCESS_PARAM (PROCESSINSTANCEID, ITEMID, ITEMNAME, SYSTEMNAME, SYSTEMCNNAME, TITLE, CUSTOMNUMBER, CUSTOMLEVEL, TODOTASKURLPREFIX)
    VALUES ('process1', 'item1', '收文办理', 'itemAdmin', '事项管理', '关于年度工作安排的通知', '2024-001', '重要', '/itemAdmin/document/edit');
-- The CMS site (the code takes site 1 as the default site); it gets id 1.
INSERT INTO tq_site (name, short_name, domain, context_path, path, title, solution_path, tpl_style, https, static_channel, static_doc, static_suffix)
    VALUES ('默认站点', '默认', 'localhost', '', 'www', '默认站点', '/t/cms', 'default', FALSE, 0, 0, '.html');
-- The CMS as a system of the platform (y9.systemName): a channel published as an app (/vue/channel/publishSystemAdpp) is an app of it.
INSERT INTO RS_COMMON_SYSTEM (id, systemname, systemcname) VALUES ('system-cms', 'cms', '内容管理系统');
-- tenant1 has taken on the CMS: the CMS sync jobs that go through every tenant (/sync/*, /sync/doc/syncExpireDoc) reach it.
INSERT INTO RS_COMMON_TENANT_SYSTEM (id, tenantid, systemid) VALUES ('tenant1-cms', 'tenant1', 'system-cms');
-- The sub-site of the bureau dept1 (the back office's /admin/site page edits it).
INSERT INTO tq_website (name, bureau_id, context_path, tpl_index) VALUES ('办公室子站', 'dept1', '/office', '/tpl/exampleorg/default/index.html');
