<#import "/common/admin.ftlh" as a>
<@a.page "文档配置">
<ul>
    <li><a href="/admin/model/listPage">文档模型</a></li>
    <li><a href="/admin/type/v_list.do">文档类型</a></li>
    <li><a href="/admin/keyword/v_list.do">关键字</a></li>
    <li><a href="/admin/sensitivity/v_list.do">敏感词</a></li>
</ul>
</@a.page>
