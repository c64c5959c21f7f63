/*
 * Paged response envelope. Both factories fill the paging fields through the private of helper,
 * then set the code, success flag and message. success always sets code 200, while failure keeps
 * whatever code the caller passes.
 */
package net.garvolor.pojo;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class Y9Page<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * currPage is an Integer, so it is null only on instances built without a factory, because the
     * factories always set it.
     */
    private Integer currPage;
    private int totalPages;
    private long total;
    private List<T> rows;
    private long code;
    private boolean success;
    private String msg;

    /**
     * For example, success(2, 5, 73, rows) gives currPage 2, totalPages 5, total 73, code 200,
     * success true and the fixed message.
     */
    public static <T> Y9Page<T> success(int currPage, int totalPages, long total, List<T> rows) {
        Y9Page<T> page = of(currPage, totalPages, total, rows);
        page.setCode(200);
        page.setSuccess(true);
        page.setMsg("获取数据成功");
        return page;
    }

    /**
     * Failure pages still carry paging data and rows; the message and code come from the caller
     * unchanged.
     */
    public static <T> Y9Page<T> failure(int currPage, int totalPages, long total, List<T> rows, String msg,
        long code) {
        Y9Page<T> page = of(currPage, totalPages, total, rows);
        page.setCode(code);
        page.setSuccess(false);
        page.setMsg(msg);
        return page;
    }

    private static <T> Y9Page<T> of(int currPage, int totalPages, long total, List<T> rows) {
        Y9Page<T> page = new Y9Page<>();
        page.setCurrPage(currPage);
        page.setTotalPages(totalPages);
        page.setTotal(total);
        page.setRows(rows);
        return page;
    }
}
