<#import "/common/admin.ftlh" as a>
<@a.page "首页模板">
<@a.siteForm site, ["tplStyle", "tplIndex"]/>
</@a.page>
