<#import "/common/admin.ftlh" as a>
<@a.page "专题文档列表">
<#assign addUrl = "/admin/doc/add">
<p>栏目：${type!} <#if channelId??>(${channelId?c})</#if> 发布权限：${managerFlag}</p>
<p>新增：<#list modelList as m><a href="${addUrl}?<#if channelId??>cid=${channelId?c}&amp;</#if>modelId=${m.id?c}">${m.name}</a> </#list></p>
<form action="/admin/doc/getList.do">
    <#if channelId??><input type="hidden" name="channelId" value="${channelId?c}"></#if>
    <label>标题 <input type="text" name="title"></label>
    <label>类型 <select name="typeIds[]"><option value=""></option><#list typeList as t><option value="${t.id?c}">${t.name}</option></#list></select></label>
    <label>模型 <select name="modelIds[]"><option value=""></option><#list allModel as m><option value="${m.id?c}">${m.name}</option></#list></select></label>
    <label>状态 <input type="text" name="status[]"></label>
    <input type="hidden" name="page" value="1"><input type="hidden" name="rows" value="20">
    <button type="submit">查询（JSON）</button>
</form>

<@a.ids {"/admin/doc/o_ajax_cycle.do":"放入回收站", "/admin/doc/o_ajax_delete.do":"删除", "/admin/doc/o_check.do":"审核"}/>
</@a.page>
