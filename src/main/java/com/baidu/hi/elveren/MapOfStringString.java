package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Java Map view over a native string-to-string map reached through swigCPtr.
 */
public class MapOfStringString extends AbstractMap<String, String> {

    private transient long swigCPtr;
    public transient boolean swigCMemOwn;

    public MapOfStringString(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    public boolean containsKey(Object key) {
        if (!(key instanceof String)) {
            return false;
        }

        return containsImpl((String)key);
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_MapOfStringString(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    public Set<Map.Entry<String, String>> entrySet() {
        final Set<Map.Entry<String, String>> set = new HashSet<Map.Entry<String, String>>();
        Iterator iter = begin();
        Iterator end = end();
        while (iter.isNot(end)) {
            set.add((new Map.Entry<String, String>() {
                private Iterator iterator;

                public String getKey() {
                    return iterator.getKey();
                }

                public String getValue() {
                    return iterator.getValue();
                }

                public String setValue(String obj) {
                    String value = iterator.getValue();
                    iterator.setValue(obj);
                    return value;
                }

                private Map.Entry<String, String> init(Iterator iter) {
                    iterator = iter;
                    return this;
                }
            }).init(iter));
            iter = iter.getNextUnchecked();
        }
        return set;
    }

    public String get(Object key) {
        if (!(key instanceof String)) {
            return null;
        }

        Iterator iter = find((String)key);
        if (iter.isNot(end()))
            return iter.getValue();
        else
            return null;
    }

    public String put(String key, String value) {
        Iterator iter = find(key);
        if (iter.isNot(end())) {
            String old = iter.getValue();
            iter.setValue(value);
            return old;
        }

        putUnchecked(key, value);
        return null;
    }

    public String remove(Object key) {
        if (!(key instanceof String)) {
            return null;
        }

        Iterator iter = find((String)key);
        if (iter.isNot(end())) {
            String old = iter.getValue();
            removeUnchecked(iter);
            return old;
        }

        return null;
    }

    @Override
    public void finalize() {
        delete();
    }

    public MapOfStringString() {
        this(sessionJNI.new_MapOfStringString__SWIG_0(), true);
    }

    public MapOfStringString(MapOfStringString other) {
        this(sessionJNI.new_MapOfStringString__SWIG_1(MapOfStringString.getCPtr(other), other), true);
    }

    private Iterator begin() {
        return new Iterator(sessionJNI.MapOfStringString_begin(swigCPtr, this), true);
    }

    private boolean containsImpl(String key) {
        return sessionJNI.MapOfStringString_containsImpl(swigCPtr, this, key);
    }

    private Iterator end() {
        return new Iterator(sessionJNI.MapOfStringString_end(swigCPtr, this), true);
    }

    private Iterator find(String key) {
        return new Iterator(sessionJNI.MapOfStringString_find(swigCPtr, this, key), true);
    }

    public static long getCPtr(MapOfStringString obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    private void putUnchecked(String key, String value) {
        sessionJNI.MapOfStringString_putUnchecked(swigCPtr, this, key, value);
    }

    private void removeUnchecked(Iterator position) {
        sessionJNI.MapOfStringString_removeUnchecked(swigCPtr, this, Iterator.getCPtr(position), position);
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringString_sizeImpl(swigCPtr, this);
    }

    public void clear() {
        sessionJNI.MapOfStringString_clear(swigCPtr, this);
    }

    public boolean isEmpty() {
        return sessionJNI.MapOfStringString_isEmpty(swigCPtr, this);
    }

    public int size() {
        return sizeImpl();
    }

    public static class Iterator {
        private transient long swigCPtr;
        public transient boolean swigCMemOwn;

        public Iterator(long cPtr, boolean cMemoryOwn) {
            swigCMemOwn = cMemoryOwn;
            swigCPtr = cPtr;
        }

        public synchronized void delete() {
            if (swigCPtr != 0) {
                if (swigCMemOwn) {
                    swigCMemOwn = false;
                    sessionJNI.delete_MapOfStringString_Iterator(swigCPtr);
                }
                swigCPtr = 0;
            }
        }

        @Override
        public void finalize() {
            delete();
        }

        public static long getCPtr(Iterator obj) {
            return (obj == null) ? 0 : obj.swigCPtr;
        }

        private String getKey() {
            return sessionJNI.MapOfStringString_Iterator_getKey(swigCPtr, this);
        }

        private Iterator getNextUnchecked() {
            return new Iterator(sessionJNI.MapOfStringString_Iterator_getNextUnchecked(swigCPtr, this), true);
        }

        private String getValue() {
            return sessionJNI.MapOfStringString_Iterator_getValue(swigCPtr, this);
        }

        private boolean isNot(Iterator other) {
            return sessionJNI.MapOfStringString_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
        }

        private void setValue(String value) {
            sessionJNI.MapOfStringString_Iterator_setValue(swigCPtr, this, value);
        }

    }

}
