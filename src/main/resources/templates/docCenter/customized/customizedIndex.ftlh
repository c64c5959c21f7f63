<#import "/common/admin.ftlh" as a>
<@a.page "${name}">
<p>${(user.name)!} · 栏目 ${path}<#if tagname??> · 标签 ${tagname}</#if> · 首页：${y9homeUrl!} 门户：${portalUrl!}</p>
<ul>
    <li><a href="/admin/customized/articleIndex?path=${path?url("UTF-8")}">文档管理</a> · <a href="/admin/customized/articlePublicIndex?path=${path?url("UTF-8")}">公开文档</a></li>
    <li><a href="/admin/customized/editChannel?id=${chnId?c}">修改栏目</a></li>
    <li><a href="/admin/customized/getArticleList?chnId=${chnId?c}&amp;page=1&amp;rows=20<#if tagname??>&amp;tagname=${tagname?url("UTF-8")}</#if>">文档列表（JSON）</a></li>
</ul>
</@a.page>
