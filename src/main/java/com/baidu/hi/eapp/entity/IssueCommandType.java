/*
 * Maps a command's numeric code or its string name to one of three command types, returning
 * UNKNOWN for anything unmatched. The code and name stay private and are reached only inside the
 * enum by the two parse methods.
 */
package com.baidu.hi.eapp.entity;

/**
 * 指令类型
 */
public enum IssueCommandType {
    /**
     * 未知指令类型
     */
    UNKNOWN(0, "unknown"),

    /**
     * 上传日志
     */
    UPLOAD_LOG(1, "upload_log"),

    /**
     * 设置日志级别
     */
    SET_LOG_LEVEL(2, "set_log_level");



    private final int code;
    private final String name;

    private IssueCommandType(final int code, final String name) {
        this.code = code;
        this.name = name;
    }

    /**
     * 解析指令
     *
     * @param code 指令代码
     * @return 指令类型，如未识别，则返回unknown
     */
    public static IssueCommandType parse(final int code) {
        // Scans values() in order. parse(0) yields UNKNOWN through its own code, and parse(5)
        // matches nothing and falls through to UNKNOWN.
        for (IssueCommandType s : values()) {
            if (s.getCode() == code) {
                return s;
            }
        }
        return UNKNOWN;
    }

    /**
     * 解析指令
     *
     * @param name 指令名
     * @return 指令类型，如未识别，则返回unknown
     */
    public static IssueCommandType parse(final String name) {
        for (IssueCommandType s : values()) {
            // equals is called on the constant's name, so the match is case-sensitive. A null
            // argument or "Upload_Log" matches nothing and returns UNKNOWN.
            if (s.getName().equals(name)) {
                return s;
            }
        }
        return UNKNOWN;
    }

    private int getCode() {
        return code;
    }

    private String getName() {
        return name;
    }
}
