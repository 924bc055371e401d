/*
 * Read-only, index-based view of an array received from JavaScript, with typed getters, null and
 * type checks, a size, and nested arrays, maps or callbacks.
 */
package com.baidu.hi.jsbridge.module;

/**
 * 用于接收js数组数据
 */
public interface JBArray extends JsObject {

    Object get(int index);

    int getInt(int index);

    long getLong(int index);

    double getDouble(int index);

    String getString(int index);

    JBArray getArray(int index);

    JBMap getMap(int index);

    boolean getBoolean(int index);

    boolean isNull(int index);

    int getType(int index);

    IJBCallback getCallback(int index);

    boolean isEmpty();

    int size();
}
