/*
 * The two HTTP methods a file-share request can be sent with.
 */
package com.baidu.hi.file.fileshare.loader;

/**
 * 文件分享请求的HTTP方法
 */
public enum FShareMethodType {
    GET,
    POST
}
