<#import "/common/admin.ftlh" as a>
<@a.page "评论管理">
<p><a href="/admin/comment/getCommentList?<#if docId??>docId=${docId?c}&amp;</#if>page=1&amp;rows=20">评论（JSON）</a> · 修改：/admin/comment/editComment?id=编号</p>
<@a.ids {"/admin/comment/checkComment":"审核", "/admin/comment/deleteComment":"删除"}/>
</@a.page>
