/*
 * The three HTTP methods a BOS request can be sent with.
 */
package com.baidu.hi.file.bos.loader;

/**
 * BOS请求的HTTP方法：GET下载，PUT/POST上传
 */
public enum BosMethodType {
    GET,
    PUT,
    POST
}
