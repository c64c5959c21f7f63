<#import "/common/admin.ftlh" as a>
<@a.page "模型字段">
<p><a href="/admin/field/getList?modelId=${(modelId?c)!}">字段（JSON）</a> · <a href="/admin/field/addPage?modelId=${(modelId?c)!}">新增</a> · <a href="/admin/field/orderModelFiledPage?modelId=${(modelId?c)!}">排序</a></p>
<p>修改：/admin/field/editPage?id=编号 · 切换独行：/admin/field/updateSingle?id=编号 · 切换显示：/admin/field/updateShow?id=编号</p>
<@a.ids {"/admin/field/delete":"删除"}/>
</@a.page>
