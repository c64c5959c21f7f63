<#import "/common/admin.ftlh" as a>
<@a.page "修改字段">
<#assign field = modelField>
<form method="post" action="/admin/field/update">
    <input type="hidden" name="id" value="${field.id?c}">
    <p><label>名称 <input type="text" name="name" value="${(field.name)!}"></label> <label>标签 <input type="text" name="label" value="${(field.label)!}"></label>
    <label>类型 <input type="text" name="dataType" value="${(field.dataType?c)!1}"></label> <label>排序 <input type="text" name="priority" value="${(field.priority?c)!}"></label></p>
    <p><label>默认值 <input type="text" name="defValue" value="${(field.defValue)!}"></label> <label>可选值 <input type="text" name="optValue" value="${(field.optValue)!}"></label>
    <label>帮助 <input type="text" name="help" value="${(field.help)!}"></label></p>
    <p><label>独行 <@a.checkbox "single", (field.single)!true/></label> <label>显示 <@a.checkbox "show", (field.show)!true/></label> <label>必填 <@a.checkbox "required", (field.required)!false/></label></p>
    <button type="submit">保存</button>
</form>
</@a.page>
