/*
 * Serves stored files by id for two URL forms. The last path segment loses any extension, the file
 * is looked up in Y9FileStoreService, and its bytes are sent back with a media type guessed from
 * the stored file name.
 */
package net.garvolor.controller.noauth;

import org.apache.commons.io.FilenameUtils;
import org.springframework.http.MediaType;
import org.springframework.http.MediaTypeFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RestController;

import net.garvolor.y9public.entity.Y9FileStore;
import net.garvolor.y9public.service.Y9FileStoreService;

/**
 * The addresses of stored files that the upload code hands out: "/s/{id}" (also "/s/{id}.{ext}", a Y9FileStore's
 * url) and "/public/video/showVideo/{id}"; answers the file's bytes, 404 for an unknown id.
 */
@RestController
public class FileStoreUrlController {

    private final Y9FileStoreService y9FileStoreService;

    public FileStoreUrlController(Y9FileStoreService y9FileStoreService) {
        this.y9FileStoreService = y9FileStoreService;
    }

    @GetMapping({"/s/{fileId}", "/public/video/showVideo/{fileId}"})
    public ResponseEntity<byte[]> file(@PathVariable String fileId) {
        // FilenameUtils.getBaseName drops any extension, so "abc.pdf" and "abc" look up the same
        // id "abc".
        Y9FileStore store = y9FileStoreService.getById(FilenameUtils.getBaseName(fileId));
        if (store == null) {
            return ResponseEntity.notFound().build();
        }
        // The media type comes from the stored file name, not from the URL. For example,
        // "report.pdf" gives application/pdf, and an extension with no known type falls back to
        // application/octet-stream. The whole file is read into a byte array.
        return ResponseEntity.ok()
            .contentType(MediaTypeFactory.getMediaType(store.getFileName()).orElse(MediaType.APPLICATION_OCTET_STREAM))
            .body(y9FileStoreService.downloadFileToBytes(store.getId()));
    }
}
