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
-- The CMS site (the code takes site 1 as the default site); it gets id 1.
INSERT INTO tq_site (name, short_name, domain, context_path, path, title, solution_path, tpl_style, https, static_channel, static_doc, static_suffix)
    VALUES ('默认站点', '默认', 'localhost', '', 'www', '默认站点', '/t/cms', 'default', FALSE, 0, 0, '.html');
