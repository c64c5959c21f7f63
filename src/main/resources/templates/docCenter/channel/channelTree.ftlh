<#import "/common/admin.ftlh" as a>
<@a.page "选择栏目">
<p>栏目树（JSON）：<a href="/admin/channel/ztree.do?id=-1">根栏目</a>（?id=栏目编号）</p>
</@a.page>
