package net.garvolor.y9public.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * A node that a person administers: type "1" a department, "2" a resource, "3" a role. A person
 * with such nodes administers only those (and what lies below them).
 */
@Data
@Entity
@Table(name = "RS_COMMON_PERSON_NODE_MAPPING")
public class PersonNodeMapping implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String id;

    private String personId;

    private String nodeId;

    private String tenantID;

    /**
     * Stored as text, so queries pass "1", "2" or "3", not numbers.
     */
    private String type;
}
