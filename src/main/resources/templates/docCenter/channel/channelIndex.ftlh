<#import "/common/admin.ftlh" as a>
<@a.page "栏目管理">
<ul>
    <li><a href="/admin/channel/channelList">栏目列表</a> · <a href="/admin/channel/addChannel">新增根栏目</a></li>
    <li>JSON：<a href="/admin/channel/getroot">根节点</a> · <a href="/admin/channel/getTree">栏目树</a> · <a href="/admin/channel/ztree.do?id=-1">ztree</a></li>
    <li><a href="/admin/channel/getChnlTree">栏目树页</a> · <a href="/admin/channel/getChannelTree">选择栏目</a></li>
</ul>
</@a.page>
