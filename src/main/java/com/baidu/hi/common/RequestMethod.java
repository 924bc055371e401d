package com.baidu.hi.common;

/**
 * The HTTP method of a loader's request.
 */
public enum RequestMethod {
    GET, POST
}
