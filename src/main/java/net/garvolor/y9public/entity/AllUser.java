package net.garvolor.y9public.entity;

import org.springframework.data.mongodb.core.mapping.Document;

import lombok.Data;
import lombok.EqualsAndHashCode;

/** The user store of the public side as kept in MongoDB: a copy of each ORGUser. */
@Data
@EqualsAndHashCode(callSuper = true)
@Document(collection = "allUser")
public class AllUser extends ORGUser {

    /**
     * No fields of its own: each document has exactly ORGUser's fields.
     */
    private static final long serialVersionUID = 1L;
}
