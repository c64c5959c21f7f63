<#import "/common/admin.ftlh" as a>
<@a.page "新增模型">
<form method="post" action="/admin/model/save">
    <p><label>名称 <input type="text" name="name" value="${(model.name)!}"></label> <label>路径 <input type="text" name="path" value="${(model.path)!}"></label>
    <label>文档模板 <input type="text" name="tplDoc" value="${(model.tplDoc)!}"></label> <label>排序 <input type="text" name="priority" value="${(model.priority?c)!}"></label></p>
    <p><label>标题图宽 <input type="text" name="titleImgWidth" value="${(model.titleImgWidth?c)!}"></label> <label>标题图高 <input type="text" name="titleImgHeight" value="${(model.titleImgHeight?c)!}"></label>
    <label>有内容 <@a.checkbox "hasContent", (model.hasContent)!true/></label> <label>停用 <@a.checkbox "disabled", (model.disabled)!false/></label> <label>默认 <@a.checkbox "def", (model.def)!false/></label></p>
    <p>图标：<#list iconList as icon><label><input type="radio" name="icon" value="${icon.name}"<#if (model.icon)! == icon.name> checked</#if>>${icon.name}</label> </#list></p>
    <button type="submit">保存</button>
</form>
</@a.page>
