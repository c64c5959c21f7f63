/*
 * Serializable Lombok bean that can be built with CmsInfo.builder() or either constructor.
 * @Builder needs the explicit all-args constructor once @NoArgsConstructor is present, and the
 * no-args one allows an empty instance that setters then fill.
 */
package net.garvolor.model.datacenter;

import java.io.Serializable;
import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/** An article as the CMS hands it to the data centre. */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CmsInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String systemName;
    private String systemCNName;
    private String appCNName;
    private String title;
    private String zy;
    private String text;
    private String from;
    private Date createDate;
    private String textUrl;
    private String tenantId;
}
