<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>在线用户监控</title></head>
<body>
<h1>在线用户监控</h1>
<p>当前日期：${currentTime!}　租户：${tenantID!}</p>
<form action="main"><input name="tenantID" value="${tenantID!}"> <input name="initTime" value="${initTime!}"> <button>查看</button></form>
<ul>
<li><a href="latest?tenantID=${(tenantID!)?url('UTF-8')}">最新在线人数</a></li>
<li><a href="all?tenantID=${(tenantID!)?url('UTF-8')}&initTime=${(initTime!)?url('UTF-8')}">${initTime!} 在线人数</a></li>
</ul>
<form action="forward"><input type="hidden" name="tenantID" value="${tenantID!}"> 时间（毫秒）：<input name="time"> <button>在线用户列表</button></form>
<form action="loginStatisticPage">时间：<input name="time"> <button>登录统计</button></form>
<form action="ipStatisticPage">时间：<input name="time"> <button>IP统计</button></form>
<form action="moduleStatisticPage">时间：<input name="time"> <button>模块统计</button></form>
</body></html>
