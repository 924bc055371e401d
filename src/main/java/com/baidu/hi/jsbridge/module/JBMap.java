/*
 * Key-based read view of an object received from JavaScript: typed getters, nested arrays and
 * maps, callbacks, key presence and null checks, and its key set.
 */
package com.baidu.hi.jsbridge.module;

import java.util.Set;

/**
 * 用于接收js对象数据
 */
public interface JBMap extends JsObject {

    Object get(String key);

    int getInt(String key);

    long getLong(String key);

    double getDouble(String key);

    String getString(String key);

    JBArray getJBArray(String key);

    JBMap getJBMap(String key);

    boolean getBoolean(String key);

    IJBCallback getCallback(String key);

    boolean hasKey(String key);

    boolean isEmpty();

    boolean isNull(String key);

    Set<String> keySet();
}
