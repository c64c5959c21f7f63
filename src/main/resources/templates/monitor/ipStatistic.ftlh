<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>IP统计</title></head>
<body>
<h1>${time!} IP统计</h1>
<form action="ipStatistic"><input type="hidden" name="time" value="${time!}"> 租户：<input name="tenantID"> <button>统计</button></form>
</body></html>
