<#import "/common/admin.ftlh" as a>
<@a.page "修改敏感词">
<#assign bean = (sensitivity!{})>
<form method="post" action="/admin/sensitivity/o_update.do">
    <#if bean.id??><input type="hidden" name="id" value="${bean.id?c}"></#if>
    <p><label>敏感词 <input type="text" name="search" value="${(bean.search)!}"></label></p>
    <p><label>替换为 <input type="text" name="replacement" value="${(bean.replacement)!}"></label></p>
    <button type="submit">保存</button>
</form>
</@a.page>
