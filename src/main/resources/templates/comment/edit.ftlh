<#import "/common/admin.ftlh" as a>
<@a.page "修改评论">
<form method="post" action="/admin/comment/updateComment">
    <input type="hidden" name="id" value="${comment.id?c}">
    <p><label>级别 <input type="text" name="level" value="${(comment.level?c)!}"></label></p>
    <p><label>内容 <textarea name="content">${(comment.commentExt.content)!}</textarea></label></p>
    <button type="submit">保存</button>
</form>
<form method="post" action="/admin/comment/deleteCommentbyid"><input type="hidden" name="id" value="${comment.id?c}"><button type="submit">删除</button></form>
</@a.page>
