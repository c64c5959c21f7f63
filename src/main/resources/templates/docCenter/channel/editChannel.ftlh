<#import "/common/admin.ftlh" as a>
<@a.page "修改栏目">
<#if msge??><p class="msg">${msge}</p></#if>
<form method="post" action="/admin/channel/o_update.do">
    <input type="hidden" name="id" value="${channel.id?c}">
    <#if channel.parent??><input type="hidden" name="parentId" value="${channel.parent.id?c}"></#if>
    <@a.channelFields modelList, channel, modelIds![]/>
    <button type="submit">保存</button>
</form>
<p>栏目模型：<#list chnlmodelList as m>${m.name} </#list></p>

<p><a href="/admin/channel/moveDocPage?chnlId=${channel.id?c}">移动文档</a> · <a href="/admin/channel/deleteChannelPage?chnlId=${channel.id?c}">删除栏目</a>
· <a href="/admin/channel/channelList?parentId=${channel.id?c}">下级栏目</a> · <a href="/admin/doc/v_list.do?channelId=${channel.id?c}">栏目文档</a></p>
<form method="post" action="/admin/channel/o_static.do"><input type="hidden" name="chnlId" value="${channel.id?c}"><button type="submit">生成静态页</button></form>
<form method="post" action="/admin/channel/o_priority.do"><input type="hidden" name="id" value="${channel.id?c}"><label>排序 <input type="text" name="priority" value="${channel.priority?c}"></label> <button type="submit">保存排序</button></form>
</@a.page>
