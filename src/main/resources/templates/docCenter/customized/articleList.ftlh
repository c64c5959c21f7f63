<#import "/common/admin.ftlh" as a>
<@a.page "${name}文档">
<p>栏目：${name} (${path})</p>
<p>新增：<#list modelList as m><a href="/admin/customized/addArticle?cid=${chnId?c}&amp;modelId=${m.id?c}">${m.name}</a> </#list></p>
<p><a href="/admin/customized/getArticleList?chnId=${chnId?c}&amp;page=1&amp;rows=20">文档列表（JSON）</a>
· <a href="/admin/customized/getList.do?channelId=${chnId?c}&amp;page=1&amp;rows=20">全部文档（JSON）</a>
· 类型：<#list typeList as t>${t.name} </#list></p>
<p>修改：/admin/customized/editArticle?cid=${chnId?c}&amp;id=文档编号</p>
<form method="post" action="/admin/customized/addtop"><input type="hidden" name="chnId" value="${chnId?c}"><label>文档编号 <input type="text" name="articleGuid"></label>
    <button type="submit">置顶</button> <button type="submit" formaction="/admin/customized/removetop">取消置顶</button></form>
</@a.page>
