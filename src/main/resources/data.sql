-- Data that no route creates: one tenant, its organisation, a bureau department, a tenant manager and a plain user.
INSERT INTO rs_common_tenant (id, name, login_name, tenant_type) VALUES ('tenant1', '默认租户', 'default', 3);
INSERT INTO RC8_ORG_ORGANIZATION (id, name, dn, org_type, tenantid, tab_index, disabled)
    VALUES ('org1', '组织机构', 'o=组织机构', 'Organization', 'tenant1', 0, FALSE);
INSERT INTO RC8_ORG_DEPARTMENT (id, name, dn, org_type, parentid, tenantid, tab_index, disabled, bureau)
    VALUES ('dept1', '办公室', 'ou=办公室,o=组织机构', 'Department', 'org1', 'tenant1', 0, FALSE, TRUE);
INSERT INTO RC8_ORG_PERSON (id, name, login_name, dn, org_type, parentid, tenantid, tab_index, disabled, deleted, tenant_manager)
    VALUES ('manager1', '系统管理员', 'systemManager', 'cn=系统管理员,o=组织机构', 'Person', 'org1', 'tenant1', 0, FALSE, FALSE, TRUE);
INSERT INTO RC8_ORG_PERSON (id, name, login_name, dn, org_type, parentid, tenantid, tab_index, disabled, deleted, tenant_manager)
    VALUES ('user1', '普通用户', 'user1', 'cn=普通用户,ou=办公室,o=组织机构', 'Person', 'dept1', 'tenant1', 1, FALSE, FALSE, FALSE);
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
