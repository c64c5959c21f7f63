<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>文件同步</title></head>
<body><p>旧文件已转入文件系统。</p></body></html>
