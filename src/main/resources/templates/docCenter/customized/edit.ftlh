<#import "/common/admin.ftlh" as a>
<@a.page "修改文档">
<p>栏目：${(channel.name)!} 模型：${(article.model.name)!} 状态：${(article.status?c)!}</p>
<form method="post" action="/admin/customized/updateArticle/${(channel.path)!}">
    <input type="hidden" name="id" value="${article.id?c}">
    <input type="hidden" name="channelId" value="${(channel.id?c)!}">
    <input type="hidden" name="modelId" value="${(article.model.id?c)!}">
    <@a.fields fieldList, typeList, article/>
    <#list article.atts as att><p>附件 <input type="hidden" name="attPaths" value="${att.path!}"><input type="hidden" name="attNames" value="${att.name!}">${att.name!} (${att.path!})</p></#list>
    <#list article.pics as pic><p>图片 <input type="hidden" name="imgPaths" value="${pic.imgPath!}"><input type="hidden" name="imgDescs" value="${pic.description!}">${pic.imgPath!}</p></#list>
    <button type="submit">保存</button>
</form>
</@a.page>
