-- Tables that no entity maps.
-- The record of org changes kept by Y9PublishServiceUtil.persistPublishMessageOrg.
CREATE TABLE IF NOT EXISTS Y9_ORG_PUBLISHED_MESSAGE (id VARCHAR(38) PRIMARY KEY, event_type VARCHAR(100),
    target VARCHAR(100), tenant_id VARCHAR(38), org_obj CLOB, operator VARCHAR(255), operation VARCHAR(255),
    description VARCHAR(2000), client_ip VARCHAR(100), create_time TIMESTAMP);
-- The persons the platform names as managers of a tenant (Y9PlatformUtil.getTenantPersonIDsByTenantId).
CREATE TABLE IF NOT EXISTS RS_COMMON_TENANT_PERSON (id VARCHAR(38) PRIMARY KEY, tenantid VARCHAR(38),
    personid VARCHAR(38));
