<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>用户组详情</title></head>
<body>
<dl>
    <dt>名称</dt><dd>${(group.name)!}</dd>
    <dt>编号</dt><dd>${(group.customID)!}</dd>
    <dt>DN</dt><dd>${(group.dn)!}</dd>
    <dt>描述</dt><dd>${(group.description)!}</dd>
</dl>
<a href="/admin/group/newOrModify?groupID=${(group.id)!}">修改</a>
<a href="/admin/group/extendProperties?groupID=${(group.id)!}">扩展属性</a>
</body>
</html>
