/*
 * Extends the JBArray read view with append methods for each value kind, nested writable arrays
 * and maps, and callbacks; Create extends WritableJBArrayFactory and is reached as
 * WritableJBArray.Create.
 */
package com.baidu.hi.jsbridge.module;

import jbfactory.WritableJBArrayFactory;

public interface WritableJBArray extends JBArray {

    void pushNull();

    void pushBoolean(boolean value);

    void pushDouble(double value);

    void pushInt(int value);

    void pushLong(long value);

    void pushString(String value);

    void pushArray(WritableJBArray array);

    void pushMap(WritableJBMap map);

    void pushCallback(IJBCallback callback);

    class Create extends WritableJBArrayFactory {
    }
}
