<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>${name!}</title></head>
<body>
<h1>${name!}</h1>
<p>${(person.name)!}</p>
<form action="/todoTask/findTodoList" method="get">
  <input type="hidden" name="name" value="${name!}"><input type="hidden" name="type" value="${type!}">
  标题 <input name="title"> 发送人 <input name="senderName">
  <input type="hidden" name="page" value="1"><input type="hidden" name="rows" value="20">
  <button type="submit">查询</button>
</form>
<form action="/todoTask/zhiding" method="post">办件id <input name="id"> <button type="submit">置顶</button></form>
<form action="/todoTask/quxiaozhiding" method="post">办件id <input name="id"> <button type="submit">取消置顶</button></form>
</body></html>
