/*
 * Stores JS-bridge array elements in an ArrayList and reads them back with lenient conversion. The
 * numeric getters accept numbers or numeric strings, getString turns any non-null value into text,
 * and getBoolean parses non-Boolean values by their text. getType classifies an element by
 * checking its runtime type in a fixed order. Out-of-range indexes fail with the list's
 * IndexOutOfBoundsException.
 */
package jbfactory;

import com.baidu.hi.jsbridge.module.IJBCallback;
import com.baidu.hi.jsbridge.module.JBArray;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.WritableJBArray;
import com.baidu.hi.jsbridge.module.WritableJBMap;

import java.util.ArrayList;
import java.util.List;

/**
 * 原生一侧构造的JS数组；getType按TYPE_*给出元素的种类
 */
public class WritableJBArrayFactory implements WritableJBArray {

    public static final int TYPE_NULL = 0;
    public static final int TYPE_BOOLEAN = 1;
    public static final int TYPE_NUMBER = 2;
    public static final int TYPE_STRING = 3;
    public static final int TYPE_MAP = 4;
    public static final int TYPE_ARRAY = 5;
    public static final int TYPE_CALLBACK = 6;

    public final List<Object> values = new ArrayList<>();

    @Override
    public Object get(int index) {
        return values.get(index);
    }

    /**
     * A pushed "3.7" becomes Double 3.7, so getInt and getLong return 3 because intValue
     * truncates. "abc" throws NumberFormatException, and null, a Boolean or a map throws
     * ClassCastException.
     */
    public final Number number(int index) {
        Object value = values.get(index);
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof String) {
            return Double.valueOf((String) value);
        }
        throw new ClassCastException("element " + index + " is not a number: " + value);
    }

    @Override
    public int getInt(int index) {
        return number(index).intValue();
    }

    @Override
    public long getLong(int index) {
        return number(index).longValue();
    }

    @Override
    public double getDouble(int index) {
        return number(index).doubleValue();
    }

    @Override
    public String getString(int index) {
        Object value = values.get(index);
        // Numbers are rendered by String.valueOf, so pushInt(3) reads back as "3" but
        // pushDouble(3) reads back as "3.0".
        return value == null ? null : String.valueOf(value);
    }

    @Override
    public JBArray getArray(int index) {
        // The cast throws ClassCastException when the element is not a JBArray, for example a map;
        // a null element returns null.
        return (JBArray) values.get(index);
    }

    @Override
    public JBMap getMap(int index) {
        return (JBMap) values.get(index);
    }

    @Override
    public boolean getBoolean(int index) {
        Object value = values.get(index);
        // Non-Boolean elements are judged by their text: "TRUE" and "true" give true, while null
        // (text "null"), numbers such as 1 and any other string give false.
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    @Override
    public boolean isNull(int index) {
        return values.get(index) == null;
    }

    @Override
    public int getType(int index) {
        Object value = values.get(index);
        // The checks run in this order and the first match wins. Anything unmatched, including a
        // String or any other object, reports TYPE_STRING, and every Number kind, whether int,
        // long or double, reports TYPE_NUMBER.
        if (value == null) {
            return TYPE_NULL;
        } else if (value instanceof Boolean) {
            return TYPE_BOOLEAN;
        } else if (value instanceof Number) {
            return TYPE_NUMBER;
        } else if (value instanceof JBMap) {
            return TYPE_MAP;
        } else if (value instanceof JBArray) {
            return TYPE_ARRAY;
        } else if (value instanceof IJBCallback) {
            return TYPE_CALLBACK;
        }
        return TYPE_STRING;
    }

    @Override
    public IJBCallback getCallback(int index) {
        Object value = values.get(index);
        // Unlike getArray and getMap, a wrong element type gives null rather than an exception.
        return value instanceof IJBCallback ? (IJBCallback) value : null;
    }

    @Override
    public boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public void pushNull() {
        values.add(null);
    }

    @Override
    public void pushBoolean(boolean value) {
        values.add(value);
    }

    @Override
    public void pushDouble(double value) {
        // Values are boxed as pushed, so pushInt stores an Integer and pushDouble a Double; both
        // can be read back through any numeric getter.
        values.add(value);
    }

    @Override
    public void pushInt(int value) {
        values.add(value);
    }

    @Override
    public void pushLong(long value) {
        values.add(value);
    }

    @Override
    public void pushString(String value) {
        values.add(value);
    }

    @Override
    public void pushArray(WritableJBArray array) {
        values.add(array);
    }

    @Override
    public void pushMap(WritableJBMap map) {
        values.add(map);
    }

    @Override
    public void pushCallback(IJBCallback callback) {
        values.add(callback);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
