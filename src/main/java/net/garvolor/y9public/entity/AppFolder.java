/*
 * A JPA entity of RS_COMMON_APP_FOLDER with Lombok accessors. It holds a folder's name and its
 * icon data.
 */
package net.garvolor.y9public.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

import lombok.Data;

/** A folder of app icons on a person's desk. */
@Data
@Entity
@Table(name = "RS_COMMON_APP_FOLDER")
public class AppFolder implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String id;

    private String folderName;

    @Lob
    private String iconData;
}
