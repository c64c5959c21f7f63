<#import "/common/admin.ftlh" as a>
<@a.page "新增栏目">
<p>上级：${(parent.name)!"根栏目"} 关联部门：${tag!} (${deptId!}) 默认栏目页：${channelModel!}</p>
<form method="post" action="/admin/channel/o_save.do">
    <#if parentId??><input type="hidden" name="parentId" value="${parentId?c}"></#if>
    <@a.channelFields modelList, {"tag": tag!""}/>
    <button type="submit">保存</button>
</form>
<p>路径检查：/admin/channel/checkChannelPath.do?path=</p>
</@a.page>
