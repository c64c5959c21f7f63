package net.garvolor.y9public.entity;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Date;
import java.util.stream.Collectors;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/** A stored file: where it lies in the file store (fullPath/realFileName) and what it was called. */
@Data
@Entity
@Table(name = "y9_common_file_store")
public class Y9FileStore implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Column(length = 38)
    private String id;

    /**
     * fullPath must stay within 500 characters.
     */
    @Column(length = 500)
    private String fullPath;

    /** The name of the file in the store. */
    private String realFileName;

    /** The name the file was uploaded under. */
    private String fileName;

    private String fileExt;

    private Long fileSize;

    private String url;

    private Date uploadTime;

    /** A store path of the parts that are not blank, joined by "/". */
    public static String buildFullPath(String... parts) {
        // ("/a/", null, " ", "b//") gives "a/b". Only outer slashes are cut, so "x//y" stays. No
        // leading slash is added, and no parts give "".
        return Arrays.stream(parts).filter(p -> p != null && !p.trim().isEmpty()).map(p -> p.replaceAll("^/+|/+$", ""))
            .collect(Collectors.joining("/"));
    }
}
