package net.garvolor.service.datacenter.impl;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.apache.commons.io.FilenameUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

import net.garvolor.service.datacenter.FileService;
import net.garvolor.y9.util.Y9Guid;
import net.garvolor.y9public.entity.Y9FileStore;
import net.garvolor.y9public.service.Y9FileStoreService;

/**
 * Files of the CMS: paths are relative to the file store folder (y9.fileStore.dir) and the URLs given back are
 * those paths; uploads go into the file store and give the stored file's id.
 */
@Service("fileService")
public class FileServiceImpl implements FileService {

    private final Y9FileStoreService y9FileStoreService;

    private final Path root;

    public FileServiceImpl(Y9FileStoreService y9FileStoreService,
        @Value("${y9.fileStore.dir:${java.io.tmpdir}/garvolor-files}") String dir) {
        this.y9FileStoreService = y9FileStoreService;
        // root is absolute and normalized so the startsWith check in resolve compares paths of the
        // same form; without y9.fileStore.dir it lies under java.io.tmpdir.
        this.root = Paths.get(dir).toAbsolutePath().normalize();
    }

    @Override
    public void deleteByFileId(String path) {
        y9FileStoreService.deletFile(path);
    }

    @Override
    public File retrieve(String path) {
        return resolve(path).toFile();
    }

    @Override
    public void store(File src, File dest) throws IOException {
        // Missing parent folders are created first, because Files.copy does not create them; an
        // existing dest is overwritten.
        Files.createDirectories(dest.toPath().toAbsolutePath().getParent());
        Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    @Override
    public void store(MultipartFile src, File dest) throws IOException {
        // Parent folders are created before transferTo writes the upload to dest.
        Files.createDirectories(dest.toPath().toAbsolutePath().getParent());
        src.transferTo(dest.toPath());
    }

    /** Stores the file under path with a new name of the extension ext. */
    @Override
    public String storeByExt(String path, String ext, File src) throws IOException {
        String url = newName(path, ext, null);
        store(src, retrieve(url));
        return url;
    }

    @Override
    public String storeByExt(String path, String ext, MultipartFile src, String filenum) {
        String url = newName(path, ext, filenum);
        try {
            store(src, retrieve(url));
        } catch (IOException e) {
            // This overload declares no IOException, so the failure is rethrown unchecked.
            throw new UncheckedIOException(e);
        }
        return url;
    }

    @Override
    public String storeByFilename(String path, File src) throws IOException {
        // The name is kept as given, so a file already stored there is replaced.
        String url = path;
        store(src, retrieve(url));
        return url;
    }

    @Override
    public String storeByFilename(String path, MultipartFile src) throws IOException {
        String url = path;
        store(src, retrieve(url));
        return url;
    }

    /** Puts the bytes into the file store under path; token is not needed here. */
    @Override
    public String uploadFile(byte[] bytes, String fileName, String path, String token) {
        return y9FileStoreService.uploadFile(bytes, path, fileName);
    }

    /** Puts the file into the file store under the folder lcId, named with the extension exName. */
    @Override
    public String uploadFile(MultipartFile file, String exName, String lcId) {
        // The original extension is replaced: "a.png" with exName "jpg" becomes "a.jpg".
        String name = FilenameUtils.getBaseName(file.getOriginalFilename()) + "." + exName;
        return y9FileStoreService.uploadFile(file, Y9FileStore.buildFullPath(lcId), name);
    }

    private String newName(String path, String ext, String filenum) {
        // Name is a 32-character guid, "_" and filenum when given, then ext, e.g. filenum "3" and
        // ext "jpg" give "<guid>_3.jpg", joined with path.
        return Y9FileStore.buildFullPath(path, Y9Guid.genGuid32() + (filenum == null ? "" : "_" + filenum) + "." + ext);
    }

    private Path resolve(String path) {
        // Leading slashes are stripped, since resolving an absolute path would replace root; after
        // normalize, "a/../../x" ends outside root and is rejected.
        Path file = root.resolve(path.replaceAll("^/+", "")).normalize();
        if (!file.startsWith(root)) {
            throw new IllegalArgumentException("非法路径");
        }
        return file;
    }
}
