<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>登录统计</title></head>
<body>
<h1>${time!} 登录统计（按委办局）</h1>
<form action="loginStatistic"><input type="hidden" name="time" value="${time!}"> 租户：<input name="tenantId"> <button>统计</button></form>
<form action="deptDetailPage"><input type="hidden" name="time" value="${time!}"> 委办局ID：<input name="deptID"> <button>部门详情</button></form>
</body></html>
