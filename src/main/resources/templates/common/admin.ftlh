<#-- Pieces of the CMS back-office pages. -->
<#macro page title><!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>${title}</title></head>
<body>
<h1>${title}</h1>
<#if msg?? && msg?has_content><p class="msg">${msg}</p></#if>
<#nested>
</body></html></#macro>
<#-- A form that posts ids[] (one id, or several separated by commas) to each action. -->
<#macro ids actions extra="">
<form method="post" action="${actions?keys[0]}">
    <label>编号 <input type="text" name="ids[]"></label>${extra?no_esc}
    <#list actions as action, label><button type="submit" formaction="${action}">${label}</button></#list>
</form></#macro>
<#macro checkbox name value><input type="checkbox" name="${name}" value="true"<#if value!false> checked</#if>></#macro>
<#-- The fields of an article's model: the model's own fields are sent as attr_<name>. -->
<#macro fields fieldList typeList article={}>
<#list fieldList as f>
    <#if f.name == "channelId"><#continue></#if>
    <#assign v = (f.economy!false)?then((article[f.name])!"", ((article.attr[f.name])!""))>
    <#if f.name == "txt"><#assign v = (article.txtValue)!""></#if>
    <#if v?is_date><#assign v = v?string("yyyy-MM-dd HH:mm:ss")></#if>
    <#assign name = (f.economy!false)?then(f.name, "attr_" + f.name)>
    <p><label>${f.label!f.name}<#if f.required!false> *</#if>
    <#if f.name == "typeId"><select name="type.id"><option value=""></option><#list typeList as t><option value="${t.id?c}"<#if (article.typeId)?? && article.typeId == t.id> selected</#if>>${t.name}</option></#list></select>
    <#elseif f.name == "txt" || f.dataType == 2 || f.dataType == 8><textarea name="${name}">${v}</textarea>
    <#else><input type="text" name="${name}" value="${v?is_boolean?then(v?c, v?is_number?then(v?c, v))}"></#if></label></p>
</#list></#macro>
<#-- The fields of a channel form; models are offered with the template of their documents (tpl_<model id>). -->
<#macro channelFields modelList channel={} modelIds=[]>
    <p><label>名称 <input type="text" name="name" value="${(channel.name)!}"></label>
    <label>路径 <input type="text" name="path" value="${(channel.path)!}"></label>
    <label>排序 <input type="text" name="priority" value="${((channel.priority)!10)?c}"></label>
    <label>标签 <input type="text" name="tag" value="${(channel.tag)!}"></label>
    <label>文档类型 <input type="text" name="articleTypeIds" value="${(channel.articleTypeIds)!}"></label>
    <label>编号 <input type="text" name="customID" value="${(channel.customID)!}"></label>
    <label>显示 <@checkbox "show", (channel.show)!true/></label></p>
    <p><label>栏目模板 <input type="text" name="tplChannel" value="${(channel.ext.tplChannel)!}"></label>
    <label>外部链接 <input type="text" name="link" value="${(channel.ext.link)!}"></label>
    <label>标题 <input type="text" name="title" value="${(channel.ext.title)!}"></label>
    <label>关键字 <input type="text" name="keywords" value="${(channel.ext.keywords)!}"></label>
    <label>描述 <input type="text" name="description" value="${(channel.ext.description)!}"></label>
    <label>静态栏目 <@checkbox "staticChannel", (channel.ext.staticChannel)!false/></label>
    <label>静态文档 <@checkbox "staticDoc", (channel.ext.staticDoc)!false/></label></p>
    <p><label>内容 <textarea name="txtval">${(channel.txt.txtval)!}</textarea></label></p>
    <p>模型：<#list modelList as m><label><input type="checkbox" name="modelIds" value="${m.id?c}"<#if modelIds?seq_contains(m.id)> checked</#if>>${m.name}</label>
    <input type="text" name="tpl_${m.id?c}" value="${m.tplDoc!}"> </#list></p></#macro>
<#-- A site's settings; the named ones can be edited, the others are sent as they are. -->
<#macro siteForm site editable>
<form method="post" action="/admin/sysConf/sys_update.do">
    <input type="hidden" name="id" value="${site.id?c}">
    <#list {"name":"名称", "shortName":"简称", "domain":"域名", "contextPath":"部署路径", "port":"端口", "https":"https",
        "title":"首页标题", "keywords":"关键字", "description":"描述", "tplStyle":"模板风格", "tplIndex":"首页模板",
        "path":"静态页目录", "staticChannel":"栏目静态化", "staticDoc":"文档静态化", "staticSuffix":"静态页后缀",
        "terminus":"终端", "updateTime":"更新时间"} as key, label>
    <#assign v = (site[key])!"">
    <#if v?is_date><#assign v = v?string("yyyy-MM-dd HH:mm:ss")><#elseif v?is_boolean || v?is_number><#assign v = v?c></#if>
    <#if editable?seq_contains(key)><p><label>${label} <input type="text" name="${key}" value="${v}"></label></p><#else><input type="hidden" name="${key}" value="${v}"></#if>
    </#list>
    <button type="submit">保存</button>
</form></#macro>
