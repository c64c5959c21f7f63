<#import "/common/admin.ftlh" as a>
<@a.page "新增文档类型">
<form method="post" action="/admin/type/o_save.do">
    <p><label>名称 <input type="text" name="name"></label></p>
    <p><label>排序 <input type="text" name="orderIndex"></label></p>
    <p><label>图片宽 <input type="text" name="imgWidth"></label></p>
    <p><label>图片高 <input type="text" name="imgHeight"></label></p>
    <p><label>有图片 <input type="text" name="hasImage"></label></p>
    <p><label>停用 <input type="text" name="disabled"></label></p>
    <button type="submit">保存</button>
</form>
</@a.page>
