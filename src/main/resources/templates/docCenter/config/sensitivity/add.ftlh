<#import "/common/admin.ftlh" as a>
<@a.page "新增敏感词">
<form method="post" action="/admin/sensitivity/o_save.do">
    <p><label>敏感词 <input type="text" name="search"></label></p>
    <p><label>替换为 <input type="text" name="replacement"></label></p>
    <button type="submit">保存</button>
</form>
</@a.page>
