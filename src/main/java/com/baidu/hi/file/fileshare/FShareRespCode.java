/*
 * Maps the numeric result codes of the file-share service to named constants. parse scans the
 * constants in declaration order and returns the first one whose code matches.
 */
package com.baidu.hi.file.fileshare;

/**
 * 返回码
 */
public enum FShareRespCode {

    //成功
    OK(0),

    FAST_UPLOAD(1),

    /**
     * 文件已存在
     */
    FILE_EXIST(30005),

    // 超出配额
    EXCEED_QUOTA(30003),

    //BDUSS过期
    BDUSS_EXPIRE(30001),

    //BDUSS错误
    BDUSS_ERROR(10000),

    //参数错误
    PARAM_ERROR(10001),

    //文件名错误
    FNAME_ERROR(10002),

    //文件类型错误
    FTYPE_ERROR(10003),

    //无权限
    NO_PERMI(10004),

    //空间不足
    NO_SPACE(10005),

    //鉴权失败
    AUTH_FAIL(10006),

    /**
     * 文件不存在
     */
    FILE_NOEXIST(10007),

    DOUBLE_FILE_NOEXIST(30015),

    //服务器错误
    SERVER_ERROR(10008),

    /**
     * 缩略图不存在。
     */
    THUMB_NOEXIST(10009),

    /**
     * 该文件被禁止。
     */
    FILE_FORBIDDEN(10015),

    //错误
    ERROR(100010),

    //分享文件过期
    SHARE_EXPIRATION(30024),

    //上传超时
    SEND_TIMEOUT(20001),

    //获取网络错误
    GET_NETWORK_ERROR(20002),

    //未知异常
    UNKNOWN(20003);

    private final int code;
    FShareRespCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static FShareRespCode parse(int code) {
        for (FShareRespCode underageCode : FShareRespCode.values()) {
            if (underageCode.getCode() == code) {
                return underageCode;
            }
        }
        // Any code with no matching constant falls back to ERROR; for example, parse(99999)
        // returns ERROR, whose own code is 100010.
        return ERROR;
    }
}
