<#import "/common/admin.ftlh" as a>
<@a.page "子站管理">
<p>${(user.name)!}<#if isSystemAdmin> · 系统管理员</#if> · 单点登录：${serverName!} 首页：${y9homeUrl!} 门户：${portalUrl!}</p>
<#if webSite??>
<p>${webSite.name!} 首页模板：${webSite.tplIndex!}</p>
<form method="post" action="/admin/site/site_update.do">
    <input type="hidden" name="id" value="${webSite.id?c}">
    <p><label>首页模板（/tpl/exampleorg/default 下） <input type="text" name="tplIndex" value="/index.html"></label></p>
    <p><label>部署路径 <input type="text" name="contextPath" value="${webSite.contextPath!}"></label></p>
    <button type="submit">保存</button>
</form>
<#else><p>本局没有子站。</p></#if>
</@a.page>
