<#import "/common/admin.ftlh" as a>
<@a.page "欢迎使用内容管理系统">
<p><a href="/admin/index">返回首页</a></p>
</@a.page>
