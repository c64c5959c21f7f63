<#import "/common/admin.ftlh" as a>
<@a.page "栏目列表">
<p>上级栏目：<#if parent??>${parent.name} (${parentId?c}) · <a href="/admin/channel/editChannel?id=${parentId?c}">修改</a><#else>根栏目</#if></p>
<p><a href="/admin/channel/getChannelList.do?<#if parentId??>parentId=${parentId?c}&amp;</#if>page=1&amp;rows=20">下级栏目（JSON）</a>
· <a href="/admin/channel/filejsonData.do?<#if parentId??>parentId=${parentId?c}&amp;</#if>page=1&amp;rows=20">栏目表格（JSON）</a>
· <a href="/admin/channel/addChannel<#if parentId??>?parentId=${parentId?c}</#if>">新增栏目</a></p>
<form method="post" action="/admin/channel/deleteChannels"><label>栏目编号 <input type="text" name="ids"></label> <button type="submit">删除栏目</button></form>
</@a.page>
