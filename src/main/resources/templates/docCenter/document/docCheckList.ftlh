<#import "/common/admin.ftlh" as a>
<@a.page "待审核文档">
<p>栏目：${type!} <#if channelId??>(${channelId?c})</#if></p>
<form action="/admin/doc/getList.do">
    <#if channelId??><input type="hidden" name="channelId" value="${channelId?c}"></#if>
    <input type="hidden" name="status[]" value="1">
    <label>类型 <select name="typeIds[]"><option value=""></option><#list typeList as t><option value="${t.id?c}">${t.name}</option></#list></select></label>
    <label>模型 <select name="modelIds[]"><option value=""></option><#list allModel as m><option value="${m.id?c}">${m.name}</option></#list></select></label>
    <input type="hidden" name="page" value="1"><input type="hidden" name="rows" value="20">
    <button type="submit">查询（JSON）</button>
</form>
<@a.ids {"/admin/doc/o_check.do":"审核", "/admin/doc/o_ajax_recover.do":"取消审核"}/>
</@a.page>
