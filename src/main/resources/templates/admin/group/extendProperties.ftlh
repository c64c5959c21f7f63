<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>扩展属性</title></head>
<body>
<form method="post" action="/admin/group/saveExtendProperties">
    <input type="hidden" name="groupID" value="${groupID!}">
    <textarea name="properties">${properties!}</textarea>
    <button type="submit">保存</button>
</form>
<a href="/admin/group/newOrModifyProperty">新增属性</a>
</body>
</html>
