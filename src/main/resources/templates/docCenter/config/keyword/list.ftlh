<#import "/common/admin.ftlh" as a>
<@a.page "关键字">
<p><a href="/admin/keyword/getList.do?page=1&amp;rows=20">列表（JSON）</a> · <a href="/admin/keyword/addPage">新增</a> · 修改：/admin/keyword/editPage?id=编号</p>
<@a.ids {"/admin/keyword/o_ajax_delete.do":"删除"}/>
</@a.page>
