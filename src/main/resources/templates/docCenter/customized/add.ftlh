<#import "/common/admin.ftlh" as a>
<@a.page "新增文档">
<p>栏目：${(channel.name)!} 模型：${(model.name)!} 作者：${(user.name)!} ${RDName!} ${(bureau.name)!}</p>
<form method="post" action="/admin/customized/saveArticle/${(channel.path)!}">
    <input type="hidden" name="channelId" value="${(cid?c)!}">
    <input type="hidden" name="modelId" value="${model.id?c}">
    <input type="hidden" name="bureauGUID" value="${(bureau.id)!}">
    <@a.fields fieldList, typeList/>
    <p><label>仅内部可见 <input type="checkbox" name="isPrivate" value="1"></label></p>
    <p><label>附件路径 <input type="text" name="attPaths"></label> <label>附件名称 <input type="text" name="attNames"></label></p>
    <p><label>图片路径 <input type="text" name="imgPaths"></label> <label>图片说明 <input type="text" name="imgDescs"></label></p>
    <button type="submit">保存</button>
</form>
</@a.page>
