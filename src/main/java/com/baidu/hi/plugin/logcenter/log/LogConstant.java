/*
 * Holds only the UPLOAD_TYPE enum that names the two upload modes for file logs.
 */
package com.baidu.hi.plugin.logcenter.log;

public class LogConstant {

    /**
     * 文件Log的上传方式：NORMAL随整体上传，PERIODIC定时上传
     */
    public enum UPLOAD_TYPE {
        NORMAL,
        PERIODIC
    }
}
