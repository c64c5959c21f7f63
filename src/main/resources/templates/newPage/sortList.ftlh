<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>待办排序</title></head>
<body>
<h1>待办排序</h1>
<form action="/todoTask/getSortList" method="get">
  <input type="hidden" name="type" value="${type!}">
  <#if type?has_content>书记或区长id <input name="shuJiIdOrQuZhangId"></#if>
  <button type="submit">查看排序</button>
</form>
<form action="/todoTask/saveSort" method="post">
  <input type="hidden" name="type" value="${type!}">
  办件id（按顺序，逗号分隔） <input name="ids" size="60">
  <button type="submit">保存排序</button>
</form>
</body></html>
