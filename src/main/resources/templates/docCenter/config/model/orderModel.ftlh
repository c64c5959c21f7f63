<#import "/common/admin.ftlh" as a>
<@a.page "模型排序">
<ol><#list modelList as m><li>${m.name} (${m.id?c})</li></#list></ol>
<form method="post" action="/admin/model/savePriority"><label>新顺序 <input type="text" name="modelIDs" value="<#list modelList as m>${m.id?c}<#sep>,</#list>"></label> <button type="submit">保存</button></form>
</@a.page>
