package net.garvolor.pojo;

import java.io.Serializable;

import lombok.Data;

/** The page a list request asks for: its number (from 1) and size. */
@Data
public class Y9PageQuery implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Spring Data's PageRequest counts from 0, so its index is page minus 1; size defaults to 15.
     */
    private int page = 1;
    private int size = 15;
}
