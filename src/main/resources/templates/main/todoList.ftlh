<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>${name!}</title></head>
<body>
<h1>${name!}</h1>
<p>${(person.name)!}</p>
<form action="/admin/findTodoList" method="get">
  <input type="hidden" name="name" value="${name!}"><input type="hidden" name="type" value="${type!}">
  标题 <input name="title"> 发送人 <input name="senderName">
  <input type="hidden" name="page" value="1"><input type="hidden" name="rows" value="20">
  <button type="submit">查询</button>
</form>
</body></html>
