package net.garvolor.service.datacenter;

import java.io.File;
import java.io.IOException;

import org.springframework.web.multipart.MultipartFile;

/**
 * 文件操作类
 */
public interface FileService {
    /**
     * 删除文件
     *
     * @param path
     */
    void deleteByFileId(String path);

    /**
     * Returns a java.io.File for the given path and declares no IOException.
     */
    File retrieve(String path);

    /**
     * 将src文件保存到目的地址dest
     *
     * @param src
     * @param dest
     * @throws IOException
     */
    void store(File src, File dest) throws IOException;

    /**
     * 将文件保存到目的地址
     *
     * @param src
     * @param dest
     * @throws IOException
     */
    void store(MultipartFile src, File dest) throws IOException;

    /**
     * 更改文件上传路径.并重命文件名
     *
     * @param path
     * @param ext
     * @param src
     * @return 文件URL
     * @throws IOException
     */
    String storeByExt(String path, String ext, File src) throws IOException;

    /**
     * 更改文件上传路径.并重命文件名
     *
     * @param path
     * @param ext
     * @param src
     * @param filenum
     * @return 文件URL
     */
    String storeByExt(String path, String ext, MultipartFile src, String filenum);

    /**
     * 创建文件
     *
     * @param path
     * @param src
     * @return 文件URL
     * @throws IOException
     */
    String storeByFilename(String path, File src) throws IOException;

    /**
     * 上传文件
     *
     * @param path     相对路径
     * @param src      文件
     * @return 文件URL
     * @throws IOException
     */
    String storeByFilename(String path, MultipartFile src) throws IOException;

    /**
     * This upload takes raw bytes with a file name, target path and token. Unlike the store
     * methods, it declares no checked IOException.
     */
    String uploadFile(byte[] bytes, String fileName, String path, String token);

    /**
     * 上传文件
     *
     * @param file
     * @param exName
     * @param lcId
     * @return
     */
    String uploadFile(MultipartFile file, String exName, String lcId);
}
