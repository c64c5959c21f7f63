/*
 * Serializable video entry whose accessors and equality methods are generated by Lombok @Data.
 */
package net.garvolor.pojo;

import java.io.Serializable;

import lombok.Data;

@Data
public class VideoResult implements Serializable {

    private static final long serialVersionUID = -9012062632186548165L;

    private String name;

    private String videoPath;

    private String description;
}
