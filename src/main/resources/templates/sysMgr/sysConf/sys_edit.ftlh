<#import "/common/admin.ftlh" as a>
<@a.page "基本设置">
<@a.siteForm site, ["name", "shortName", "domain", "contextPath", "port", "https", "title", "keywords", "description"]/>
</@a.page>
