/*
 * A JPA entity on RC8_ORG_PERSON_EXT. It holds one person's personal details, keyed by the
 * person's id.
 */
package net.garvolor.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;

import lombok.Data;

/** The personal details of a person, one row per person. */
@Data
@Entity
@Table(name = "RC8_ORG_PERSON_EXT")
public class ORGPersonExt implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The key is the person's id itself, with the same column length of 38 as the ORGBase ids, so
     * each person has at most one row here.
     */
    @Id
    @Column(length = 38)
    private String personID;

    private String name;

    private Integer maritalStatus;

    private String homeAddress;

    private String homePhone;

    private String IDNum;

    private String IDType;

    private String country;

    private String education;

    private String city;

    private String policitalStatus;

    private String professional;

    private String province;

    /**
     * The photo is held as a String in a large-object column.
     */
    @Lob
    private String photo;

    /**
     * The sign is held as raw bytes in a large-object column.
     */
    @Lob
    private byte[] sign;

    private Date worktime;

    private Date birthday;
}
