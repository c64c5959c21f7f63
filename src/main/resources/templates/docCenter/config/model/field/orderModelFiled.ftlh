<#import "/common/admin.ftlh" as a>
<@a.page "字段排序">
<p><a href="/admin/field/getList?modelId=${(modelId?c)!}">字段（JSON）</a></p>
<form method="post" action="/admin/field/savePriority"><label>字段编号（新顺序，逗号分隔） <input type="text" name="ids"></label> <button type="submit">保存</button></form>
</@a.page>
