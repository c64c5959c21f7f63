<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>附件</title></head>
<body><p>无附件</p></body></html>
