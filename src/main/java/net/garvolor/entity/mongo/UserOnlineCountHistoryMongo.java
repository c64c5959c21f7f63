package net.garvolor.entity.mongo;

import java.io.Serializable;
import java.util.Date;

import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;

import lombok.Data;

/** How many people of a tenant were online at a moment, as the sign-in platform records it. */
@Data
@Document
public class UserOnlineCountHistoryMongo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * This id is what UserOnlineHistoryMongo.countId refers to, linking each person online to this
     * count.
     */
    @Id
    private String id;
    private String tenantID;
    private Date saveTime;
    private Integer userCount;
}
