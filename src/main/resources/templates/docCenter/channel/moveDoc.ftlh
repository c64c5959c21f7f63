<#import "/common/admin.ftlh" as a>
<@a.page "移动文档">
<p>栏目：${channel.name} (${channel.id?c})</p>
<form method="post" action="/admin/doc/o_move.do">
    <input type="hidden" name="chnlId" value="${channel.id?c}">
    <#list chnlmodelList as m><p><input type="hidden" name="modelIds" value="${m.id?c}"><label>${m.name} 的文档移至栏目编号 <input type="text" name="chnl_${m.id?c}"></label></p></#list>
    <button type="submit">移动</button>
</form>
</@a.page>
