package net.garvolor.y9public.entity;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/** An operation (code) that can be permitted on a resource; one without a resource is a system operation. */
@Data
@Entity
@Table(name = "RS_AC_OPERATION")
public class ACOperation implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String id;

    /**
     * Null marks a system operation, which findByResourceIDIsNullOrderByTabIndex reads.
     */
    private String resourceID;

    private String code;

    private String name;

    /**
     * Position among the operations of its resource.
     */
    private Integer tabIndex;

    private String properties;
}
