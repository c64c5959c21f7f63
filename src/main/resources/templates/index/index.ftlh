<#import "/common/admin.ftlh" as a>
<@a.page "内容管理系统">
<p>${(user.name)!} <#if site??>· 站点：${site.name!}</#if><#if isSystemAdmin> · 有系统管理权限</#if></p>
<p>单点登录：${serverName!} 首页：<a href="${y9homeUrl!}">${y9homeUrl!}</a> 门户：<a href="${portalUrl!}">${portalUrl!}</a></p>
<ul>
    <li><a href="/admin/Welcome.do">欢迎页</a></li>
    <li><a href="/admin/doc/index">文档管理</a> · <a href="/admin/doc/checkIndex">文档审核</a></li>
    <li><a href="/admin/channel/index.do">栏目管理</a></li>
    <li><a href="/admin/comment/index">评论管理</a></li>
    <li><a href="/admin/docConfig/index.do">文档配置</a></li>
    <li><a href="/admin/site/index">子站管理</a> · <a href="/admin/sysConf/index.do">系统设置</a></li>
    <li><a href="/admin/todoIndex">统一待办</a></li>
</ul>
</@a.page>
