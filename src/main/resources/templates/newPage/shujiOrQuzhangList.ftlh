<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>代管待办</title></head>
<body>
<h1>代管待办</h1>
<p>${(person.name)!}</p>
<form action="/todoTask/shujiOrQuzhangList" method="get">
  <input type="hidden" name="deleteFlag" value="${deleteFlag!}">
  书记或区长id <input name="shuJiIdOrQuZhangId"> 标题 <input name="title">
  <input type="hidden" name="page" value="1"><input type="hidden" name="rows" value="20">
  <button type="submit">查询</button>
</form>
<form action="/todoTask/zhiding" method="post">
  办件id <input name="id"> 书记或区长id <input name="shuJiIdOrQuZhangId"> <button type="submit">置顶</button>
</form>
<form action="/todoTask/quxiaozhiding" method="post">办件id <input name="id"> <button type="submit">取消置顶</button></form>
<p><a href="/todoTask/shujiOrQuzhangListShow?deleteFlag=1">代管已办</a></p>
</body></html>
