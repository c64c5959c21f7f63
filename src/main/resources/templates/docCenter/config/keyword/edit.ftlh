<#import "/common/admin.ftlh" as a>
<@a.page "修改关键字">
<#assign bean = keyword>
<form method="post" action="/admin/keyword/o_update.do">
    <#if bean.id??><input type="hidden" name="id" value="${bean.id?c}"></#if>
    <p><label>名称 <input type="text" name="name" value="${(bean.name)!}"></label></p>
    <p><label>链接 <input type="text" name="url" value="${(bean.url)!}"></label></p>
    <p><label>停用 <input type="text" name="disabled" value="${(bean.disabled?c)!}"></label></p>
    <button type="submit">保存</button>
</form>
</@a.page>
