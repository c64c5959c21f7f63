package net.garvolor.entity.mongo;

import java.io.Serializable;
import java.util.Date;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

import lombok.Data;

/** One person online at the moment of a count record (countId), as the sign-in platform records it. */
@Data
@Document
public class UserOnlineHistoryMongo implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    private String id;
    /**
     * The id of the UserOnlineCountHistoryMongo record whose moment this person was online at.
     */
    private String countId;
    private String tenantID;
    private String personID;
    private String loginName;
    private Date accessTime;
}
