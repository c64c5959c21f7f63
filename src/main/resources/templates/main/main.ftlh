<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>统一待办</title></head>
<body>
<h1>统一待办</h1>
<p><#if personAvatorUrl??><img src="${personAvatorUrl}" alt="" height="32"> </#if>${(person.name)!}，${org!} ${deptName!}</p>
<p>单点登录：${serverName!} 门户：${y9homeBaseURL!}</p>
<ul>
  <li><a href="/admin/todoListShow?name=全部待办&amp;type=all">全部待办</a></li>
  <li><a href="/admin/getTodoListTreeShow">待办分类</a></li>
  <#if type?has_content>
  <li><a href="/admin/getTodoListTreeShow?type=${type}&amp;shuJiIdOrQuZhangId=${shuJiIdOrQuZhangId!}">代管待办分类</a></li>
  <li><a href="/todoTask/shujiOrQuzhangListShow?deleteFlag=0">代管待办</a>，<a href="/todoTask/shujiOrQuzhangListShow?deleteFlag=1">代管已办</a>，<a href="/todoTask/sortList?type=${type}">代管排序</a>（${shuJiIdOrQuZhangId!}）</li>
  </#if>
</ul>
</body></html>
