<#import "/common/admin.ftlh" as a>
<@a.page "文档类型">
<p><a href="/admin/type/getList.do?page=1&amp;rows=20">列表（JSON）</a> · <a href="/admin/type/addPage">新增</a> · 修改：/admin/type/editPage?id=编号</p>
<@a.ids {"/admin/type/o_ajax_delete.do":"删除"}/>
</@a.page>
