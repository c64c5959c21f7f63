<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>用户组</title></head>
<body>
<form method="post" action="/admin/group/saveOrUpdate">
    <input type="hidden" name="id" value="${(group.id)!}">
    <input type="hidden" name="parentID" value="${parentID!}">
    <label>名称 <input type="text" name="name" value="${(group.name)!}"></label>
    <#if IdEnabled!false><label>编号 <input type="text" name="customID" value="${(group.customID)!}"></label></#if>
    <label>描述 <input type="text" name="description" value="${(group.description)!}"></label>
    <button type="submit">保存</button>
</form>
</body>
</html>
