<#import "/common/admin.ftlh" as a>
<@a.page "新增关键字">
<form method="post" action="/admin/keyword/o_save.do">
    <p><label>名称 <input type="text" name="name"></label></p>
    <p><label>链接 <input type="text" name="url"></label></p>
    <p><label>停用 <input type="text" name="disabled"></label></p>
    <button type="submit">保存</button>
</form>
</@a.page>
