/*
 * Single-value response envelope. Every success variant ends in success(data, msg) with code 200,
 * and failure sets code 500 with data left null.
 */
package net.garvolor.pojo;

import java.io.Serializable;

import lombok.Data;

@Data
public class Y9Result<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private int code;
    private boolean success;
    private String msg;
    private T data;

    public static <T> Y9Result<T> success() {
        return success(null, "操作成功");
    }

    public static <T> Y9Result<T> success(T data) {
        return success(data, "操作成功");
    }

    public static <T> Y9Result<T> success(T data, String msg) {
        Y9Result<T> result = new Y9Result<>();
        result.setCode(200);
        result.setSuccess(true);
        result.setMsg(msg);
        result.setData(data);
        return result;
    }

    /**
     * Unlike success(T), this treats its String as the message; success("x") would make "x" the
     * data and keep the default message.
     */
    public static <T> Y9Result<T> successMsg(String msg) {
        return success(null, msg);
    }

    public static <T> Y9Result<T> failure(String msg) {
        Y9Result<T> result = new Y9Result<>();
        result.setCode(500);
        result.setSuccess(false);
        result.setMsg(msg);
        return result;
    }
}
