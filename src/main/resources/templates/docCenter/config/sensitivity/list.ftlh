<#import "/common/admin.ftlh" as a>
<@a.page "敏感词">
<p><a href="/admin/sensitivity/getList.do?page=1&amp;rows=20">列表（JSON）</a> · <a href="/admin/sensitivity/addPage">新增</a> · 修改：/admin/sensitivity/editPage?id=编号</p>
<@a.ids {"/admin/sensitivity/o_ajax_delete.do":"删除"}/>
</@a.page>
