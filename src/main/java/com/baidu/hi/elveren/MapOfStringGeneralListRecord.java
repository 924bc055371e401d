/*
 * Exposes a native map from String keys to GeneralListRecord values as a java.util.Map, forwarding
 * each operation through sessionJNI with the stored pointer. get, put and remove call find for a
 * native Iterator and compare it with end() to tell whether the key is present before reading,
 * overwriting or erasing through that Iterator. entrySet walks from begin() to end(), and its
 * entries keep their own Iterator, so reads and setValue reach native memory. delete, called
 * directly or from finalize, frees the native map only while this wrapper owns it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 传递过程中map<string, generalListRecord>的类型
 */
public class MapOfStringGeneralListRecord extends AbstractMap<String, GeneralListRecord> {
    /**
     * Native address of the map, handed to the sessionJNI calls that act on it; delete sets it to
     * zero.
     */
    private transient long swigCPtr;
    /**
     * True while this wrapper is responsible for freeing the native map; delete clears it before
     * freeing so the native delete runs at most once.
     */
    protected transient boolean swigCMemOwn;

    public MapOfStringGeneralListRecord(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    @Override
    public void clear() {
        sessionJNI.MapOfStringGeneralListRecord_clear(swigCPtr, this);
    }

    @Override
    public boolean containsKey(Object key) {
        if (!(key instanceof String)) {
            return false;
        }
        return containsImpl((String) key);
    }

    public static long getCPtr(MapOfStringGeneralListRecord obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @Override
    public void finalize() {
        delete();
    }

    @Override
    public boolean isEmpty() {
        return sessionJNI.MapOfStringGeneralListRecord_isEmpty(swigCPtr, this);
    }

    @Override
    public int size() {
        return sizeImpl();
    }

    public MapOfStringGeneralListRecord() {
        this(sessionJNI.new_MapOfStringGeneralListRecord__SWIG_0(), true);
    }

    @Override
    public GeneralListRecord get(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        // isNot against a fresh end() separates a hit from a miss; a miss, like a non-String key,
        // returns null.
        Iterator iter = find((String) key);
        if (iter.isNot(end())) {
            return iter.getValue();
        }
        return null;
    }

    /**
     * Creates a native map from other's pointer and owns the result, whether or not other owns its
     * own.
     */
    public MapOfStringGeneralListRecord(MapOfStringGeneralListRecord other) {
        this(sessionJNI.new_MapOfStringGeneralListRecord__SWIG_1(getCPtr(other), other), true);
    }

    @Override
    public GeneralListRecord put(String key, GeneralListRecord value) {
        // Example: on an empty map put("a", x) misses, calls putUnchecked and returns null; a
        // second put("a", y) hits, reads the old value, overwrites it in place through the
        // iterator and returns what was read.
        Iterator iter = find(key);
        if (iter.isNot(end())) {
            GeneralListRecord oldValue = iter.getValue();
            iter.setValue(value);
            return oldValue;
        }
        putUnchecked(key, value);
        return null;
    }

    @Override
    public GeneralListRecord remove(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        Iterator iter = find((String) key);
        if (iter.isNot(end())) {
            GeneralListRecord oldValue = iter.getValue();
            removeUnchecked(iter);
            return oldValue;
        }
        return null;
    }

    /**
     * synchronized so an explicit call and the finalizer cannot both free the pointer; a wrapper
     * that does not own the map only forgets its address.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_MapOfStringGeneralListRecord(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    /**
     * begin, end and find each hand back a new Iterator marked as owner, so every native iterator
     * they create is freed by that wrapper's delete or finalize.
     */
    private MapOfStringGeneralListRecord.Iterator begin() {
        return new MapOfStringGeneralListRecord.Iterator(sessionJNI.MapOfStringGeneralListRecord_begin(swigCPtr, this), true);
    }

    private MapOfStringGeneralListRecord.Iterator end() {
        return new MapOfStringGeneralListRecord.Iterator(sessionJNI.MapOfStringGeneralListRecord_end(swigCPtr, this), true);
    }

    private MapOfStringGeneralListRecord.Iterator find(String key) {
        return new MapOfStringGeneralListRecord.Iterator(sessionJNI.MapOfStringGeneralListRecord_find(swigCPtr, this, key), true);
    }

    private boolean containsImpl(String key) {
        return sessionJNI.MapOfStringGeneralListRecord_containsImpl(swigCPtr, this, key);
    }

    /**
     * Inserts with no check for an existing key; put calls it only after find has missed.
     */
    private void putUnchecked(String key, GeneralListRecord value) {
        sessionJNI.MapOfStringGeneralListRecord_putUnchecked(swigCPtr, this, key, GeneralListRecord.getCPtr(value), value);
    }

    private void removeUnchecked(MapOfStringGeneralListRecord.Iterator iter) {
        sessionJNI.MapOfStringGeneralListRecord_removeUnchecked(swigCPtr, this, MapOfStringGeneralListRecord.Iterator.getCPtr(iter), iter);
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringGeneralListRecord_sizeImpl(swigCPtr, this);
    }

    @Override
    public Set<Map.Entry<String, GeneralListRecord>> entrySet() {
        // A new HashSet is built on every call, so adding to or removing from the returned set
        // does not change the native map; only an entry's setValue writes back.
        Set<Map.Entry<String, GeneralListRecord>> entrySet = new HashSet<Map.Entry<String, GeneralListRecord>>();
        MapOfStringGeneralListRecord.Iterator iter = begin();
        MapOfStringGeneralListRecord.Iterator end = end();
        // Example: with two entries the loop wraps the begin() iterator, steps to the second and
        // wraps it, then steps to a position equal to end and stops with two entries.
        while (iter.isNot(end)) {
            entrySet.add(new Map.Entry<String, GeneralListRecord>() {
                private MapOfStringGeneralListRecord.Iterator iter;

                // An anonymous class has no constructor, so init stores the iterator and returns
                // this, letting the entry be built and added in one expression.
                private Map.Entry<String, GeneralListRecord> init(MapOfStringGeneralListRecord.Iterator iter) {
                    this.iter = iter;
                    return this;
                }

                @Override
                public String getKey() {
                    return iter.getKey();
                }

                @Override
                public GeneralListRecord getValue() {
                    return iter.getValue();
                }

                @Override
                public GeneralListRecord setValue(GeneralListRecord value) {
                    GeneralListRecord oldValue = iter.getValue();
                    iter.setValue(value);
                    return oldValue;
                }
            }.init(iter));
            iter = iter.getNextUnchecked();
        }
        return entrySet;
    }

    public static class Iterator {
        private transient long swigCPtr;
        protected transient boolean swigCMemOwn;

        public Iterator(long cPtr, boolean cMemoryOwn) {
            swigCMemOwn = cMemoryOwn;
            swigCPtr = cPtr;
        }

        public static long getCPtr(MapOfStringGeneralListRecord.Iterator obj) {
            return (obj == null) ? 0 : obj.swigCPtr;
        }

        @Override
        public void finalize() {
            delete();
        }

        public synchronized void delete() {
            if (swigCPtr != 0) {
                if (swigCMemOwn) {
                    swigCMemOwn = false;
                    sessionJNI.delete_MapOfStringGeneralListRecord_Iterator(swigCPtr);
                }
                swigCPtr = 0;
            }
        }

        private String getKey() {
            return sessionJNI.MapOfStringGeneralListRecord_Iterator_getKey(swigCPtr, this);
        }

        private GeneralListRecord getValue() {
            return new GeneralListRecord(sessionJNI.MapOfStringGeneralListRecord_Iterator_getValue(swigCPtr, this), true);
        }

        private boolean isNot(MapOfStringGeneralListRecord.Iterator other) {
            return sessionJNI.MapOfStringGeneralListRecord_Iterator_isNot(swigCPtr, this, MapOfStringGeneralListRecord.Iterator.getCPtr(other), other);
        }

        /**
         * Makes no end check, so it is only called after isNot(end) has held, as in entrySet.
         */
        private MapOfStringGeneralListRecord.Iterator getNextUnchecked() {
            return new MapOfStringGeneralListRecord.Iterator(sessionJNI.MapOfStringGeneralListRecord_Iterator_getNextUnchecked(swigCPtr, this), true);
        }

        private void setValue(GeneralListRecord value) {
            sessionJNI.MapOfStringGeneralListRecord_Iterator_setValue(swigCPtr, this, GeneralListRecord.getCPtr(value), value);
        }
    }
}
