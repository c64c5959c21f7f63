<#import "/common/admin.ftlh" as a>
<@a.page "修改文档类型">
<#assign bean = (articleType!type!{})>
<form method="post" action="/admin/type/o_update.do">
    <#if bean.id??><input type="hidden" name="id" value="${bean.id?c}"></#if>
    <p><label>名称 <input type="text" name="name" value="${(bean.name)!}"></label></p>
    <p><label>排序 <input type="text" name="orderIndex" value="${(bean.orderIndex?c)!}"></label></p>
    <p><label>图片宽 <input type="text" name="imgWidth" value="${(bean.imgWidth?c)!}"></label></p>
    <p><label>图片高 <input type="text" name="imgHeight" value="${(bean.imgHeight?c)!}"></label></p>
    <p><label>有图片 <input type="text" name="hasImage" value="${(bean.hasImage?c)!}"></label></p>
    <p><label>停用 <input type="text" name="disabled" value="${(bean.disabled?c)!}"></label></p>
    <button type="submit">保存</button>
</form>
</@a.page>
