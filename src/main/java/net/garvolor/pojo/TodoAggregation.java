package net.garvolor.pojo;

import java.io.Serializable;

import lombok.Data;

/** One group of a todo count: the app or system name and how many open todos it has. */
@Data
public class TodoAggregation implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appCNName;
    private String systemCNName;
    /**
     * Primitive, so a missing count reads as 0.
     */
    private int total;
}
