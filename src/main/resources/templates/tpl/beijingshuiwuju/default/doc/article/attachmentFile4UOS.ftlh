<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>附件</title></head>
<body><p><a href="/visit/getNTKOList?docId=${docId?c}&amp;tenantId=${tenantId}">附件列表</a></p></body></html>
