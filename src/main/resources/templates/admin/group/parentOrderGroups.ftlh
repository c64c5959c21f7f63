<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>用户组排序</title></head>
<body>
<a href="/admin/group/getGroupOrders?parentID=${parentID!}">用户组列表</a>
<form method="post" action="/admin/group/saveOrder">
    <input type="text" name="groupIDs">
    <button type="submit">保存排序</button>
</form>
</body>
</html>
