<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>403</title></head>
<body><h1>403</h1><p>您没有访问此页面的权限。</p></body></html>
