/*
 * Holds a map built on the native side in a LinkedHashMap, so keySet and toString list keys in the
 * order they were first put. Every put method stores its value as given, with primitives boxed.
 * The typed getters read that same map and convert on read. The numeric getters go through
 * number(), so a value stored with putString("n", "3") still reads back through getInt as 3.
 */
package jbfactory;

import com.baidu.hi.jsbridge.module.IJBCallback;
import com.baidu.hi.jsbridge.module.JBArray;
import com.baidu.hi.jsbridge.module.JBMap;
import com.baidu.hi.jsbridge.module.WritableJBArray;
import com.baidu.hi.jsbridge.module.WritableJBMap;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 原生一侧构造的JS对象：按放入顺序保存键值，数值按需转换成所取的类型
 */
public class WritableJBMapFactory implements WritableJBMap {

    /**
     * Values are boxed primitives, Strings, arrays, maps, callbacks or null. After putNull the key
     * is present but holds null, so hasKey and isNull are both true for it.
     */
    public final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public Object get(String key) {
        return values.get(key);
    }

    /**
     * A stored Number is returned as it is. A String is parsed with Double.valueOf, so "2.9" gives
     * 2.9, which getInt then truncates to 2, and text that is not a number throws
     * NumberFormatException. Any other value, including null or a missing key, throws
     * ClassCastException.
     */
    public final Number number(String key) {
        Object value = values.get(key);
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof String) {
            return Double.valueOf((String) value);
        }
        throw new ClassCastException("value of " + key + " is not a number: " + value);
    }

    @Override
    public int getInt(String key) {
        return number(key).intValue();
    }

    @Override
    public long getLong(String key) {
        return number(key).longValue();
    }

    @Override
    public double getDouble(String key) {
        return number(key).doubleValue();
    }

    @Override
    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? null : String.valueOf(value);
    }

    @Override
    public JBArray getJBArray(String key) {
        return (JBArray) values.get(key);
    }

    @Override
    public JBMap getJBMap(String key) {
        return (JBMap) values.get(key);
    }

    @Override
    public boolean getBoolean(String key) {
        Object value = values.get(key);
        // A stored Boolean is returned directly. Anything else is turned into text and is true
        // only for "true" in any letter case, so a missing key (text "null") or the number 1 gives
        // false.
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    @Override
    public IJBCallback getCallback(String key) {
        Object value = values.get(key);
        // A value of another type gives null rather than a cast failure, unlike getJBArray and
        // getJBMap, which cast directly.
        return value instanceof IJBCallback ? (IJBCallback) value : null;
    }

    @Override
    public boolean hasKey(String key) {
        return values.containsKey(key);
    }

    @Override
    public boolean isEmpty() {
        return values.isEmpty();
    }

    @Override
    public boolean isNull(String key) {
        // True both for a key put with putNull and for a key never put.
        return values.get(key) == null;
    }

    @Override
    public Set<String> keySet() {
        return values.keySet();
    }

    @Override
    public void putNull(String key) {
        values.put(key, null);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        values.put(key, value);
    }

    @Override
    public void putLong(String key, long value) {
        values.put(key, value);
    }

    @Override
    public void putString(String key, String value) {
        values.put(key, value);
    }

    @Override
    public void putArray(String key, WritableJBArray array) {
        values.put(key, array);
    }

    @Override
    public void putMap(String key, WritableJBMap map) {
        values.put(key, map);
    }

    @Override
    public void putCallback(String key, IJBCallback callback) {
        values.put(key, callback);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
