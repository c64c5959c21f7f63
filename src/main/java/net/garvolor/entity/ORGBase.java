package net.garvolor.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Lob;
import javax.persistence.PostLoad;

import lombok.Data;

/**
 * Common columns of the organisation units; each kind has its own table, and a lookup by id over
 * this type finds a unit of any kind.
 */
@Data
@Entity
@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
public abstract class ORGBase implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Column(length = 38)
    private String id;

    private String customID;

    private String name;

    @Column(length = 2000)
    private String dn;

    private String orgType;

    /**
     * It has the same length as id, since it holds another unit's id.
     */
    @Column(length = 38)
    private String parentID;

    @Column(length = 38)
    private String tenantID;

    private Integer tabIndex;

    /**
     * This is false only in a new object. A row loaded with a null column leaves it null, because
     * fields are read directly.
     */
    private Boolean disabled = false;

    private Date createTime;

    @Lob
    private String properties;

    private String description;

    /** The plain date it was saved as, not the database's Timestamp, which the history takes for another value. */
    @PostLoad
    private void loadCreateTimeAsDate() {
        // The copy keeps the same milliseconds, and a null column stays null.
        createTime = createTime == null ? null : new Date(createTime.getTime());
    }
}
