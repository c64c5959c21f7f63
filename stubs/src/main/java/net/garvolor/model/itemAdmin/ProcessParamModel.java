/*
 * Stand-in for the item admin's process parameter model: what a process instance is about.
 */
package net.garvolor.model.itemAdmin;

import java.io.Serializable;

import lombok.Data;

@Data
public class ProcessParamModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private String processInstanceId;
    private String itemId;
    private String itemName;
    private String systemName;
    private String systemCNName;
    private String title;
    private String customNumber;
    private String customLevel;
    private String todoTaskURLPrefix;
}
