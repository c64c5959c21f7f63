<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>部门详情</title></head>
<body>
<h1>${time!} 部门在线详情</h1>
<form action="deptDetail"><input type="hidden" name="deptID" value="${deptID!}"><input type="hidden" name="time" value="${time!}">
租户：<input name="tenantID"> <button>查看</button></form>
</body></html>
