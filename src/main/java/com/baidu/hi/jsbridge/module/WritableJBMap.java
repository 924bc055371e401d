/*
 * Extends the JBMap read view with put methods that store a value of each kind, a nested writable
 * array or map, or a callback under a key; Create extends WritableJBMapFactory and is reached as
 * WritableJBMap.Create.
 */
package com.baidu.hi.jsbridge.module;

import jbfactory.WritableJBMapFactory;

public interface WritableJBMap extends JBMap {

    void putNull(String key);

    void putBoolean(String key, boolean value);

    void putDouble(String key, double value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    void putString(String key, String value);

    void putArray(String key, WritableJBArray array);

    void putMap(String key, WritableJBMap map);

    void putCallback(String key, IJBCallback callback);

    class Create extends WritableJBMapFactory {
    }
}
