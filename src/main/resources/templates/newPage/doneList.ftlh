<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>代管已办</title></head>
<body>
<h1>代管已办</h1>
<p>${(person.name)!}</p>
<form action="/todoTask/shujiOrQuzhangList" method="get">
  <input type="hidden" name="deleteFlag" value="${deleteFlag!}">
  书记或区长id <input name="shuJiIdOrQuZhangId"> 标题 <input name="title">
  <input type="hidden" name="page" value="1"><input type="hidden" name="rows" value="20">
  <button type="submit">查询</button>
</form>
<p><a href="/todoTask/shujiOrQuzhangListShow?deleteFlag=0">代管待办</a></p>
</body></html>
