<#import "/common/admin.ftlh" as a>
<@a.page "栏目树">
<p>栏目树（JSON）：<a href="/admin/channel/getroot">根节点</a> · <a href="/admin/channel/getTree">下级栏目</a>（?parentId=）</p>
</@a.page>
