package net.garvolor.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/** A person's membership of a group, with the person's place in the group and the group's place among the person's groups. */
@Data
@Entity
@Table(name = "RC8_ORG_PERSONS_GROUPS")
public class ORGPersonsGroups implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String id;

    /**
     * Group and person are plain ids with no mapped relation. Because id is the key, nothing here
     * stops a duplicate pair.
     */
    private String orgGroupID;

    private String orgPersonID;

    private Integer groupOrder;

    private Integer personOrder;
}
