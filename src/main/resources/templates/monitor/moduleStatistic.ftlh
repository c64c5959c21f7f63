<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>模块统计</title></head>
<body>
<h1>${time!} 模块统计</h1>
<form action="moduleStatistic"><input type="hidden" name="time" value="${time!}"> <button>统计</button></form>
</body></html>
