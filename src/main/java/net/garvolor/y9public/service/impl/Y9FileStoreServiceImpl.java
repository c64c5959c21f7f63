/*
 * Keeps uploaded files on the local disk under one root folder, with a database record per file
 * that holds its folder, stored name and public address. Downloads and deletes look that record up
 * by id and rebuild the disk path with the same helper the upload used, so record and file only
 * meet while root, full path and stored name agree. Old file-manager addresses are fetched and
 * sent through the byte upload. Disk failures come out as UncheckedIOException.
 */
package net.garvolor.y9public.service.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;

import org.apache.commons.io.FilenameUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

import net.garvolor.y9.util.Y9Guid;
import net.garvolor.y9public.entity.Y9FileStore;
import net.garvolor.y9public.repository.Y9FileStoreRepository;
import net.garvolor.y9public.service.Y9FileStoreService;

@Service("y9FileStoreService")
public class Y9FileStoreServiceImpl implements Y9FileStoreService {

    private final Y9FileStoreRepository repository;

    /**
     * Made absolute and normalized once at start-up; the upload check compares normalized paths
     * against it, and startsWith only matches when both sides are in that form.
     */
    private final Path root;

    public Y9FileStoreServiceImpl(Y9FileStoreRepository repository,
        @Value("${y9.fileStore.dir:${java.io.tmpdir}/garvolor-files}") String dir) {
        this.repository = repository;
        // Without y9.fileStore.dir set, files go to a garvolor-files folder inside the JVM's temp
        // directory.
        this.root = Paths.get(dir).toAbsolutePath().normalize();
    }

    @Override
    @Transactional
    public void deletFile(String id) {
        Y9FileStore store = getById(id);
        if (store != null) {
            try {
                // The file goes first: if it can't be removed the exception leaves the record in
                // place. A file that is already gone is not an error, and the record is still
                // deleted.
                Files.deleteIfExists(file(store));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            repository.delete(store);
        }
    }

    @Override
    public byte[] downloadFileToBytes(String id) {
        try {
            // An unknown id fails in require with IllegalArgumentException, and the whole file is
            // held in memory.
            return Files.readAllBytes(file(require(id)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void downloadFileToOutputStream(String id, OutputStream out) {
        try {
            // Streams the file into out and leaves out open for the caller to close.
            Files.copy(file(require(id)), out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public Y9FileStore getById(String id) {
        return id == null ? null : repository.findById(id).orElse(null);
    }

    /** An address of the old file manager ("/fileManager/...") is fetched and stored; others stay as they are. */
    @Override
    @Transactional
    public String syncHistoryFile4Url(String url) {
        if (url == null || !url.contains("/fileManager")) {
            return url;
        }
        try (InputStream in = new URL(url).openStream()) {
            // Only the last segment of the address path is kept, e.g. /fileManager/a/b.doc gives
            // b.doc, which becomes the new file's name and extension.
            String name = FilenameUtils.getName(new URL(url).getPath());
            // The copy is filed under sync/fileManager, and its own address, such as /s/<new
            // id>.doc, is returned in place of the old one.
            return getById(uploadFile(in.readAllBytes(), Y9FileStore.buildFullPath("sync", "fileManager"), name))
                .getUrl();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    @Transactional
    public String uploadFile(byte[] bytes, String fullPath, String fileName) {
        Y9FileStore store = new Y9FileStore();
        store.setId(Y9Guid.genGuid32());
        store.setFileName(fileName);
        // Lower-cases the extension: Report.PDF gives pdf, and a name without a dot gives an empty
        // extension.
        store.setFileExt(FilenameUtils.getExtension(fileName).toLowerCase());
        // The disk name is the new id plus extension, e.g. id abc with pdf gives abc.pdf and with
        // no extension just abc, so two uploads with the same name never share a file.
        store.setRealFileName(store.getId() + (store.getFileExt().isEmpty() ? "" : "." + store.getFileExt()));
        store.setFullPath(Y9FileStore.buildFullPath(fullPath));
        store.setFileSize((long)bytes.length);
        store.setUploadTime(new Date());
        // The public address is /s/ plus the disk name, without the folder.
        store.setUrl("/s/" + store.getRealFileName());
        Path file = file(store);
        // A full path that normalizes to somewhere outside the root, for example through enough ..
        // segments, is refused before any folder or file is made.
        if (!file.startsWith(root)) {
            throw new IllegalArgumentException("非法路径");
        }
        try {
            // Creates missing folders first, since Files.write needs an existing parent.
            Files.createDirectories(file.getParent());
            Files.write(file, bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The record is saved only after the bytes are on disk; the caller gets its new id.
        return repository.save(store).getId();
    }

    @Override
    @Transactional
    public String uploadFile(MultipartFile file, String fullPath, String fileName) {
        try {
            // Reads the whole upload into memory and passes it to the byte version with the same
            // path and name.
            return uploadFile(file.getBytes(), fullPath, fileName);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Y9FileStore require(String id) {
        Y9FileStore store = getById(id);
        if (store == null) {
            throw new IllegalArgumentException("文件不存在: " + id);
        }
        return store;
    }

    private Path file(Y9FileStore store) {
        // One resolution for upload, download and delete: root, then full path, then disk name,
        // normalized.
        return root.resolve(store.getFullPath()).resolve(store.getRealFileName()).normalize();
    }
}
