<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>属性</title></head>
<body>
<form>
    <label>属性名 <input type="text" name="key" value="${key!}"></label>
    <label>属性值 <input type="text" name="value" value="${value!}"></label>
</form>
</body>
</html>
