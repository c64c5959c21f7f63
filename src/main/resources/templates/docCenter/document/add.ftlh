<#import "/common/admin.ftlh" as a>
<@a.page "新增文档">
<p>栏目：${(channel.name)!} 模型：${(model.name)!} 作者：${(user.name)!} ${RDName!} ${(bureau.name)!}</p>
<form method="post" action="/admin/doc/o_save.do">
    <input type="hidden" name="channelId" value="${(cid?c)!}">
    <input type="hidden" name="modelId" value="${model.id?c}">
    <input type="hidden" name="bureauGUID" value="${(bureau.id)!}">
    <@a.fields fieldList, typeList/>
    <p><label>附件路径 <input type="text" name="attPaths"></label> <label>附件名称 <input type="text" name="attNames"></label></p>
    <p><label>图片路径 <input type="text" name="imgPaths"></label> <label>图片说明 <input type="text" name="imgDescs"></label></p>
    <button type="submit">保存</button>
</form>

<p>附件与路径成对提交，形如 “1-0名称” 与 “1-0路径”。标题分词：<a href="/admin/doc/v_titletags.do?title=">/admin/doc/v_titletags.do?title=</a></p>
</@a.page>
