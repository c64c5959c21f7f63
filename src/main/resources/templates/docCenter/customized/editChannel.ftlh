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
</@a.page>
