package net.garvolor.model.todo;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * A todo as other systems hand it over; stored as {@code TaskTodo}.
 */
@Data
public class TodoTask implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String tenantId;
    private String taskId;
    private String processInstanceId;
    private String title;
    private String docNumber;
    private String url;
    private String urgency;
    /**
     * This is held as a String, not a boolean, so Lombok's accessors are getIsNewTodo and
     * setIsNewTodo.
     */
    private String isNewTodo;
    /**
     * Primitive booleans default to false, and Lombok exposes them as isEmailAble and
     * isDeleteFlag.
     */
    private boolean emailAble;
    private boolean deleteFlag;
    private String appName;
    private String appCNName;
    private String systemName;
    private String systemCNName;
    private String receiverId;
    private String receiverName;
    private String receiverDepartmentId;
    private String receiverDepartmentName;
    private String senderId;
    private String senderName;
    private String senderDepartmentId;
    private String senderDepartmentName;
    private Date sendTime;
    private Integer zhiDingIndex;
    private Integer tabIndex;
}
