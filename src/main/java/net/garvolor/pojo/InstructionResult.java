/*
 * Serializable holder for one instruction entry, used in DocResultWithComment's instruction list;
 * Lombok @Data generates its getters, setters, equals, hashCode and toString.
 */
package net.garvolor.pojo;

import java.io.Serializable;

import lombok.Data;

/**
 * @Description:当前指示的返回的信息
 */
@Data
public class InstructionResult implements Serializable {

    private static final long serialVersionUID = 3971090424418516429L;

    private Integer writtenId;

    private String writtenContent;

    private String writtenName;

    private String writtenUserId;

    private Integer parentWrittenId;

    private String writtenTime;
}
