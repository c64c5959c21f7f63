package net.garvolor.y9public.service;

import java.io.OutputStream;

import org.springframework.web.multipart.MultipartFile;

import net.garvolor.y9public.entity.Y9FileStore;

/** The file store: files under the folder y9.fileStore.dir, each with a Y9FileStore row. */
public interface Y9FileStoreService {

    /** Deletes a stored file and its row. */
    void deletFile(String id);

    byte[] downloadFileToBytes(String id);

    /**
     * Writes into the given stream, which the caller supplies.
     */
    void downloadFileToOutputStream(String id, OutputStream out);

    Y9FileStore getById(String id);

    /** Stores a file found at an old address of the file manager and gives its address in the store. */
    String syncHistoryFile4Url(String url);

    /** Stores the bytes under fullPath and gives the new file's id. */
    String uploadFile(byte[] bytes, String fullPath, String fileName);

    /**
     * Takes a multipart upload instead of raw bytes.
     */
    String uploadFile(MultipartFile file, String fullPath, String fileName);
}
