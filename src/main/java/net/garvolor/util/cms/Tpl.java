package net.garvolor.util.cms;

import java.util.Date;

/**
 * A template file entry. getLastModified is in milliseconds, while getLastModifiedDate is precise
 * only to the second.
 */
public interface Tpl {

    /**
     * 获得模板名称
     * <p>
     * 例如： list.html
     *
     * @return 模板名称
     */
    String getName();

    /**
     * 获得模板路径
     * <p>
     * 例如： /WEB-INF/template/default/content/list.html
     *
     * @return 模板路径
     */
    String getPath();

    /**
     * 获得模板文件名
     * <p>
     * 例如： list.html
     *
     * @return 模板文件名
     */
    String getFilename();

    /**
     * 获得模板来源
     * <p>
     * 例如： /resources/common/table/datatable.html
     *
     * @return 模板来源
     */
    String getSource();

    /**
     * 最后修改时间
     * <p>
     * 精确到毫秒
     *
     * @return 最后修改时间
     */
    long getLastModified();

    /**
     * 最后修改日期
     * <p>
     * 精确到秒
     *
     * @return 最后修改日期
     */
    Date getLastModifiedDate();

    /**
     * 获得文件长度
     *
     * @return 文件长度
     */
    long getLength();

    /**
     * 获得文件大小
     *
     * @return 文件大小
     */
    int getSize();

    /**
     * 是否是目录
     */
    boolean isDirectory();
}
