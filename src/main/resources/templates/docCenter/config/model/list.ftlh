<#import "/common/admin.ftlh" as a>
<@a.page "文档模型">
<p><a href="/admin/model/getList.do?page=1&amp;rows=20">列表（JSON）</a> · <a href="/admin/model/getModelList">全部（JSON）</a> · <a href="/admin/model/addPage">新增</a> · <a href="/admin/model/orderModelPage">排序</a></p>
<p>修改：/admin/model/editPage?id=编号 · 字段：/admin/field/listPage?modelId=编号</p>
<@a.ids {"/admin/model/o_ajax_delete.do":"删除"}/>
</@a.page>
