<#import "/common/admin.ftlh" as a>
<@a.page "系统设置">
<ul>
    <li><a href="/admin/sysConf/sys_edit.do">基本设置</a></li>
    <li><a href="/admin/sysConf/tpl_edit">首页模板</a></li>
    <li><a href="/admin/sysConf/editDevSysConf">开发商设置</a></li>
</ul>
</@a.page>
