<#import "/common/admin.ftlh" as a>
<@a.page "文档审核">
<p><a href="/admin/doc/getDocCheckList">待审核文档</a></p>
<form action="/admin/doc/getDocCheckList"><label>栏目编号 <input type="text" name="channelId"></label> <button type="submit">栏目文档</button></form>
</@a.page>
