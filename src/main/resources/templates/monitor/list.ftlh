<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>在线用户列表</title></head>
<body>
<h1>${strtime} 在线用户</h1>
<form action="list"><input type="hidden" name="time" value="${time?c}"><input type="hidden" name="tenantID" value="${tenantID!}">
第 <input name="page" value="1"> 页，每页 <input name="rows" value="10"> 条 <button>列表</button></form>
<form action="sreach"><input type="hidden" name="time" value="${time?c}"><input type="hidden" name="tenantID" value="${tenantID!}">
<input type="hidden" name="page" value="1"><input type="hidden" name="rows" value="10">
用户名：<input name="userName"> <button>查询</button></form>
</body></html>
