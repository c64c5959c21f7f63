-- Tables that no entity maps.
-- The record of org changes kept by Y9PublishServiceUtil.persistPublishMessageOrg.
CREATE TABLE IF NOT EXISTS Y9_ORG_PUBLISHED_MESSAGE (id VARCHAR(38) PRIMARY KEY, event_type VARCHAR(100),
    target VARCHAR(100), tenant_id VARCHAR(38), org_obj CLOB, operator VARCHAR(255), operation VARCHAR(255),
    description VARCHAR(2000), client_ip VARCHAR(100), create_time TIMESTAMP);
-- The persons the platform names as managers of a tenant (Y9PlatformUtil.getTenantPersonIDsByTenantId).
CREATE TABLE IF NOT EXISTS RS_COMMON_TENANT_PERSON (id VARCHAR(38) PRIMARY KEY, tenantid VARCHAR(38),
    personid VARCHAR(38));
-- Tables that no entity maps. The workflow engine's running tasks and variables, and the item admin's process parameters.
CREATE TABLE IF NOT EXISTS ACT_RU_TASK (ID_ VARCHAR(64) PRIMARY KEY, NAME_ VARCHAR(255), ASSIGNEE_ VARCHAR(255),
    PROC_INST_ID_ VARCHAR(64), FORM_KEY_ VARCHAR(255), CREATE_TIME_ TIMESTAMP, SUSPENSION_STATE_ INT);
CREATE TABLE IF NOT EXISTS ACT_RU_VARIABLE (ID_ VARCHAR(64) PRIMARY KEY, NAME_ VARCHAR(255), PROC_INST_ID_ VARCHAR(64),
    TEXT_ VARCHAR(4000));
CREATE TABLE IF NOT EXISTS FF_PROCESS_PARAM (PROCESSINSTANCEID VARCHAR(64) PRIMARY KEY, ITEMID VARCHAR(64),
    ITEMNAME VARCHAR(255), SYSTEMNAME VARCHAR(255), SYSTEMCNNAME VARCHAR(255), TITLE VARCHAR(1000),
    CUSTOMNUMBER VARCHAR(255), CUSTOMLEVEL VARCHAR(50), TODOTASKURLPREFIX VARCHAR(500));
-- The articles of the subscription system, which the CMS imports (SyncSubscriptionController); dates in epoch ms.
CREATE TABLE IF NOT EXISTS rs_subscription_article (id VARCHAR(38) PRIMARY KEY, create_date BIGINT, title VARCHAR(500),
    img VARCHAR(1000), summary VARCHAR(2000), text CLOB, pure_text CLOB, read_count INT, dept_account_id INT,
    person_id VARCHAR(38), published INT, publish_date BIGINT, theme VARCHAR(255), top BOOLEAN, recommended BOOLEAN);
