package net.garvolor.model.cms;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/** A template file or folder as the CMS hands it to other systems. */
@Data
public class CmsTpl implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String path;
    private String filename;
    private String source;
    /**
     * Primitive fields default to 0 or false, so an unset value cannot be told from a real zero or
     * false.
     */
    private long lastModified;
    private Date lastModifiedDate;
    private long length;
    private int size;
    private boolean directory;
}
