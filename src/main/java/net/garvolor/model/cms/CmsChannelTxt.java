package net.garvolor.model.cms;

import java.io.Serializable;

import lombok.Data;

/** The text of a channel as the CMS hands it to other systems. */
@Data
public class CmsChannelTxt implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer id;
    /**
     * Lombok keeps the lowercase name: getTxtval and setTxtval.
     */
    private String txtval;
}
