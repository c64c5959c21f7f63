<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>人员的用户组</title></head>
<body>
<a href="/admin/group/getGroupsByPersonID?personID=${personID!}">用户组列表</a>
<form method="post" action="/admin/group/orderGroups">
    <input type="hidden" name="personID" value="${personID!}">
    <input type="text" name="groupIDs">
    <button type="submit">保存排序</button>
</form>
</body>
</html>
