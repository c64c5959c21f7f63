<#import "/common/admin.ftlh" as a>
<@a.page "删除栏目">
<p>栏目：${channel.name} (${channel.id?c})</p>
<form method="post" action="/admin/channel/deleteChannelByChnlId">
    <input type="hidden" name="chnlId" value="${channel.id?c}">
    <input type="hidden" name="cid" value="${((channel.site.id)!0)?c}">
    <label>有文档时不删除 <input type="checkbox" name="del" value="true" checked></label>
    <button type="submit">删除</button> <button type="submit" formaction="/admin/channel/o_delchnl.do">删除并返回</button>
</form>
</@a.page>
