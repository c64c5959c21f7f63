<#import "/common/admin.ftlh" as a>
<@a.page "文档管理">
<p>栏目树（JSON）：<a href="/admin/channel/getTree">根栏目</a>，下级：/admin/channel/getTree?parentId=栏目编号</p>
<p><a href="/admin/doc/v_list.do">全部文档</a></p>
<form action="/admin/doc/v_list.do"><label>栏目编号 <input type="text" name="channelId"></label> <button type="submit">栏目文档</button></form>
</@a.page>
