<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>统一待办</title></head>
<body>
<h1>统一待办</h1>
<ul>
  <li><a href="/todoTask/todoListShow?name=全部待办&amp;type=all">全部待办</a> (<a href="/todoTask/getTodoListTreeShow">待办分类</a>)</li>
  <li><a href="/todoTask/sortList">待办排序</a></li>
  <li><a href="/todoTask/userinfo">所在委办局</a></li>
  <li><a href="/admin/todoIndex">待办管理</a></li>
  <li><a href="/todoTask/logout">退出</a></li>
</ul>
</body></html>
