package com.baidu.hi.jsbridge.module;

/**
 * A value that crosses the bridge between JS and native code: a JS object (JBMap) or array
 * (JBArray).
 */
public interface JsObject {
}
