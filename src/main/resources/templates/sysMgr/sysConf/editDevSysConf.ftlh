<#import "/common/admin.ftlh" as a>
<@a.page "开发商设置">
<@a.siteForm site, ["path", "staticChannel", "staticDoc", "staticSuffix", "terminus"]/>
</@a.page>
