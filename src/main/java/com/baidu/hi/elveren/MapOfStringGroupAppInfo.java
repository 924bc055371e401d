/*
 * Gives Java code a java.util.Map view of a native map from String keys to GroupAppInfo values;
 * nothing is cached in Java and each call goes through sessionJNI. The key is found with find and
 * compared with end() before get, put or remove act through the returned Iterator. entrySet
 * collects one entry per native position, each holding its Iterator. Native memory for the map and
 * for each Iterator is released by delete when owned, and finalize calls delete.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 群应用
 */
public class MapOfStringGroupAppInfo extends AbstractMap<String, GroupAppInfo> {
    private transient long swigCPtr;
    /**
     * Set by the constructor; delete turns it off before freeing, so a second delete or the
     * finalizer cannot free the map again.
     */
    protected transient boolean swigCMemOwn;

    public MapOfStringGroupAppInfo(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    @Override
    public void clear() {
        // Clears the native map directly instead of using AbstractMap's clear through entrySet.
        sessionJNI.MapOfStringGroupAppInfo_clear(swigCPtr, this);
    }

    @Override
    public boolean containsKey(Object key) {
        if (!(key instanceof String)) {
            return false;
        }
        return containsImpl((String) key);
    }

    public static long getCPtr(MapOfStringGroupAppInfo obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @Override
    public void finalize() {
        delete();
    }

    @Override
    public boolean isEmpty() {
        // Asks native code directly, while size goes through sizeImpl; neither builds the entry
        // set.
        return sessionJNI.MapOfStringGroupAppInfo_isEmpty(swigCPtr, this);
    }

    @Override
    public int size() {
        return sizeImpl();
    }

    public MapOfStringGroupAppInfo() {
        this(sessionJNI.new_MapOfStringGroupAppInfo__SWIG_0(), true);
    }

    @Override
    public GroupAppInfo get(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        // Both find and end() return new owning Iterators, whose native memory is left to their
        // own finalize.
        Iterator iter = find((String) key);
        if (iter.isNot(end())) {
            return iter.getValue();
        }
        return null;
    }

    public MapOfStringGroupAppInfo(MapOfStringGroupAppInfo other) {
        this(sessionJNI.new_MapOfStringGroupAppInfo__SWIG_1(getCPtr(other), other), true);
    }

    @Override
    public GroupAppInfo put(String key, GroupAppInfo value) {
        // If the key exists its value is overwritten where it lies and the earlier value returned;
        // otherwise putUnchecked inserts it and null is returned.
        Iterator iter = find(key);
        if (iter.isNot(end())) {
            GroupAppInfo oldValue = iter.getValue();
            iter.setValue(value);
            return oldValue;
        }
        putUnchecked(key, value);
        return null;
    }

    @Override
    public GroupAppInfo remove(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        Iterator iter = find((String) key);
        if (iter.isNot(end())) {
            GroupAppInfo oldValue = iter.getValue();
            removeUnchecked(iter);
            return oldValue;
        }
        return null;
    }

    /**
     * Synchronized so that explicit and finalizer calls do not race; zeroing the pointer makes
     * later calls no-ops.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_MapOfStringGroupAppInfo(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    private MapOfStringGroupAppInfo.Iterator begin() {
        return new MapOfStringGroupAppInfo.Iterator(sessionJNI.MapOfStringGroupAppInfo_begin(swigCPtr, this), true);
    }

    private MapOfStringGroupAppInfo.Iterator end() {
        return new MapOfStringGroupAppInfo.Iterator(sessionJNI.MapOfStringGroupAppInfo_end(swigCPtr, this), true);
    }

    private MapOfStringGroupAppInfo.Iterator find(String key) {
        return new MapOfStringGroupAppInfo.Iterator(sessionJNI.MapOfStringGroupAppInfo_find(swigCPtr, this, key), true);
    }

    private boolean containsImpl(String key) {
        return sessionJNI.MapOfStringGroupAppInfo_containsImpl(swigCPtr, this, key);
    }

    /**
     * The value goes to native code as its native address plus the Java object.
     */
    private void putUnchecked(String key, GroupAppInfo value) {
        sessionJNI.MapOfStringGroupAppInfo_putUnchecked(swigCPtr, this, key, GroupAppInfo.getCPtr(value), value);
    }

    private void removeUnchecked(MapOfStringGroupAppInfo.Iterator iter) {
        sessionJNI.MapOfStringGroupAppInfo_removeUnchecked(swigCPtr, this, MapOfStringGroupAppInfo.Iterator.getCPtr(iter), iter);
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringGroupAppInfo_sizeImpl(swigCPtr, this);
    }

    @Override
    public Set<Map.Entry<String, GroupAppInfo>> entrySet() {
        // A fresh HashSet on every call; adding to or removing from it leaves the native map
        // unchanged, while an entry's setValue writes through.
        Set<Map.Entry<String, GroupAppInfo>> entrySet = new HashSet<Map.Entry<String, GroupAppInfo>>();
        MapOfStringGroupAppInfo.Iterator iter = begin();
        MapOfStringGroupAppInfo.Iterator end = end();
        // Example: a map holding one key gives begin() at that key, one entry is added,
        // getNextUnchecked reaches end, and the set returned holds one entry.
        while (iter.isNot(end)) {
            entrySet.add(new Map.Entry<String, GroupAppInfo>() {
                private MapOfStringGroupAppInfo.Iterator iter;

                // Lets the anonymous entry receive its iterator inside the single add expression,
                // since anonymous classes cannot declare constructors.
                private Map.Entry<String, GroupAppInfo> init(MapOfStringGroupAppInfo.Iterator iter) {
                    this.iter = iter;
                    return this;
                }

                @Override
                public String getKey() {
                    return iter.getKey();
                }

                @Override
                public GroupAppInfo getValue() {
                    return iter.getValue();
                }

                // Returns the value read before writing, matching the Map.Entry contract.
                @Override
                public GroupAppInfo setValue(GroupAppInfo value) {
                    GroupAppInfo oldValue = iter.getValue();
                    iter.setValue(value);
                    return oldValue;
                }
            }.init(iter));
            iter = iter.getNextUnchecked();
        }
        return entrySet;
    }

    /**
     * The map creates these through begin, end, find and getNextUnchecked, each marked as owner.
     */
    public static class Iterator {
        private transient long swigCPtr;
        protected transient boolean swigCMemOwn;

        public Iterator(long cPtr, boolean cMemoryOwn) {
            swigCMemOwn = cMemoryOwn;
            swigCPtr = cPtr;
        }

        public static long getCPtr(MapOfStringGroupAppInfo.Iterator obj) {
            return (obj == null) ? 0 : obj.swigCPtr;
        }

        @Override
        public void finalize() {
            delete();
        }

        /**
         * Frees the native iterator once if owned; after the first call the zeroed pointer makes
         * further calls do nothing.
         */
        public synchronized void delete() {
            if (swigCPtr != 0) {
                if (swigCMemOwn) {
                    swigCMemOwn = false;
                    sessionJNI.delete_MapOfStringGroupAppInfo_Iterator(swigCPtr);
                }
                swigCPtr = 0;
            }
        }

        private String getKey() {
            return sessionJNI.MapOfStringGroupAppInfo_Iterator_getKey(swigCPtr, this);
        }

        private GroupAppInfo getValue() {
            return new GroupAppInfo(sessionJNI.MapOfStringGroupAppInfo_Iterator_getValue(swigCPtr, this), true);
        }

        private boolean isNot(MapOfStringGroupAppInfo.Iterator other) {
            return sessionJNI.MapOfStringGroupAppInfo_Iterator_isNot(swigCPtr, this, MapOfStringGroupAppInfo.Iterator.getCPtr(other), other);
        }

        /**
         * Does not test for end; entrySet checks isNot(end) before each step.
         */
        private MapOfStringGroupAppInfo.Iterator getNextUnchecked() {
            return new MapOfStringGroupAppInfo.Iterator(sessionJNI.MapOfStringGroupAppInfo_Iterator_getNextUnchecked(swigCPtr, this), true);
        }

        private void setValue(GroupAppInfo value) {
            sessionJNI.MapOfStringGroupAppInfo_Iterator_setValue(swigCPtr, this, GroupAppInfo.getCPtr(value), value);
        }
    }
}
