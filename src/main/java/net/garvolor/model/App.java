package net.garvolor.model;

import java.io.Serializable;

import lombok.Data;

/** An app of the platform: a resource a person may be given access to. */
@Data
public class App implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String customID;
    private String name;
    private String url;
    private String systemName;
    private String systemId;
    /**
     * Boxed, so it may be null when the source leaves it unset.
     */
    private Boolean enabled;
}
