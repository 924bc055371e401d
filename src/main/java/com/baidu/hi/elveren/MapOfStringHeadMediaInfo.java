/*
 * Presents a String-keyed map of HeadMediaInfo values that lives on the native side as a
 * java.util.Map, sending every read and write through sessionJNI calls on the stored pointer.
 * Lookup, update and removal share one pattern: find the key to get a native iterator, compare it
 * with end(), then read, overwrite or erase through that iterator. Iteration walks from begin() to
 * end() with getNextUnchecked and wraps each position as a live entry. The map and its iterators
 * each pair a pointer with an ownership flag, and delete frees native memory only when that flag
 * is set.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringHeadMediaInfo extends AbstractMap<String, HeadMediaInfo> {
    /**
     * Each instance made by begin, end, find or getNextUnchecked is marked as owning its native
     * position, so each one is freed by its own delete or finalize.
     */
    public static class Iterator {
        protected transient boolean swigCMemOwn;
        private transient long swigCPtr;

        public Iterator(long cPtr, boolean cMemoryOwn) {
            swigCMemOwn = cMemoryOwn;
            swigCPtr = cPtr;
        }

        public static long getCPtr(Iterator obj) {
            return (obj == null) ? 0L: obj.swigCPtr;
        }

        private String getKey() {
            return sessionJNI.MapOfStringHeadMediaInfo_Iterator_getKey(swigCPtr, this);
        }

        private Iterator getNextUnchecked() {
            return new Iterator(sessionJNI.MapOfStringHeadMediaInfo_Iterator_getNextUnchecked(swigCPtr, this), true);
        }

        private HeadMediaInfo getValue() {
            return new HeadMediaInfo(sessionJNI.MapOfStringHeadMediaInfo_Iterator_getValue(swigCPtr, this), true);
        }

        private boolean isNot(Iterator rhs) {
            return sessionJNI.MapOfStringHeadMediaInfo_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(rhs), rhs);
        }

        private void setValue(HeadMediaInfo value) {
            sessionJNI.MapOfStringHeadMediaInfo_Iterator_setValue(swigCPtr, this, HeadMediaInfo.getCPtr(value), value);
        }

        /**
         * Frees only when owned, then zeroes the pointer, so a later call, such as finalize after
         * an explicit delete, does nothing.
         */
        public synchronized void delete() {
            if(swigCPtr != 0) {
                if(swigCMemOwn) {
                    swigCMemOwn = false;
                    sessionJNI.delete_MapOfStringHeadMediaInfo_Iterator(swigCPtr);
                }
                swigCPtr = 0L;
            }
        }

        public void finalize() {
            delete();
        }
    }

    protected transient boolean swigCMemOwn;

    private transient long swigCPtr;

    /**
     * Adopts an existing native pointer; when cMemoryOwn is false, delete just drops the pointer
     * and leaves the native map alone.
     */
    public MapOfStringHeadMediaInfo(long cPtr, boolean cMemoryOwn) {
        super();
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    private Iterator begin() {
        return new Iterator(sessionJNI.MapOfStringHeadMediaInfo_begin(swigCPtr, this), true);
    }

    private boolean containsImpl(String key) {
        return sessionJNI.MapOfStringHeadMediaInfo_containsImpl(swigCPtr, this, key);
    }

    private Iterator end() {
        return new Iterator(sessionJNI.MapOfStringHeadMediaInfo_end(swigCPtr, this), true);
    }

    private Iterator find(String key) {
        return new Iterator(sessionJNI.MapOfStringHeadMediaInfo_find(swigCPtr, this, key), true);
    }

    public static long getCPtr(MapOfStringHeadMediaInfo obj) {
        return (obj == null) ? 0L: obj.swigCPtr;
    }

    private void putUnchecked(String key, HeadMediaInfo value) {
        sessionJNI.MapOfStringHeadMediaInfo_putUnchecked(swigCPtr, this, key, HeadMediaInfo.getCPtr(value), value);
    }

    private void removeUnchecked(Iterator pos) {
        sessionJNI.MapOfStringHeadMediaInfo_removeUnchecked(swigCPtr, this, Iterator.getCPtr(pos), pos);
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringHeadMediaInfo_sizeImpl(swigCPtr, this);
    }

    /**
     * Overridden because AbstractMap's default clears through entrySet, which here returns a
     * HashSet copy, so the native map would stay full.
     */
    public void clear() {
        sessionJNI.MapOfStringHeadMediaInfo_clear(swigCPtr, this);
    }

    public boolean containsKey(Object key) {
        if(!(key instanceof String)) {
            return false;
        }
        return containsImpl((String)key);
    }

    public synchronized void delete() {
        if(swigCPtr != 0) {
            if(swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_MapOfStringHeadMediaInfo(swigCPtr);
            }
            swigCPtr = 0L;
        }
    }

    /**
     * Builds a new HashSet on every call, so adding to or removing from the set leaves the map
     * alone, while each entry reads and writes the native map live. Entries define no equals or
     * hashCode, so they stay distinct by identity.
     */
    public Set<Map.Entry<String, HeadMediaInfo>> entrySet() {
        Set<Map.Entry <String, HeadMediaInfo> > ret = new HashSet<Map.Entry <String, HeadMediaInfo> >();
        Iterator it = begin();
        // end() is fetched once before the loop; each step makes a new iterator and leaves the
        // previous one held by the entry just built.
        for(Iterator end = end(); it.isNot(end); it = it.getNextUnchecked()) {
            Map.Entry<String, HeadMediaInfo> entry = new Map.Entry<String, HeadMediaInfo>() {
                private Iterator iterator;

                private Map.Entry<String, HeadMediaInfo> init(Iterator i) {
                    iterator = i;
                    return this;
                }

                public String getKey() {
                    return iterator.getKey();
                }

                public HeadMediaInfo getValue() {
                    return iterator.getValue();
                }

                public HeadMediaInfo setValue(HeadMediaInfo value) {
                    HeadMediaInfo oldValue = iterator.getValue();
                    iterator.setValue(value);
                    return oldValue;
                }
            }.init(it);
            ret.add(entry);
        }
        return ret;
    }

    public void finalize() {
        delete();
    }

    public boolean isEmpty() {
        return sessionJNI.MapOfStringHeadMediaInfo_isEmpty(swigCPtr, this);
    }

    public int size() {
        return sizeImpl();
    }
    /**
     * A non-String key returns null without any native call; a hit returns a new wrapper that owns
     * its pointer.
     */
    public HeadMediaInfo get(Object key) {
        if(!(key instanceof String)) {
            return null;
        }
        Iterator it = find((String)key);
        if(it.isNot(end())) {
            return it.getValue();
        }
        return null;
    }

    /**
     * Example: put("a", v1) on an empty map finds nothing, inserts through putUnchecked and
     * returns null; put("a", v2) then finds the entry, overwrites it through the iterator and
     * returns the v1 wrapper.
     */
    public HeadMediaInfo put(String key, HeadMediaInfo value) {
        Iterator it = find(key);
        if(it.isNot(end())) {
            HeadMediaInfo oldVal = it.getValue();
            it.setValue(value);
            return oldVal;
        }
        putUnchecked(key, value);
        return null;
    }

    public HeadMediaInfo remove(Object key) {
        if(!(key instanceof String)) {
            return null;
        }
        Iterator it = find((String)key);
        if(it.isNot(end())) {
            // The value is read before removeUnchecked, because that call erases the entry the
            // iterator points at.
            HeadMediaInfo oldVal = it.getValue();
            removeUnchecked(it);
            return oldVal;
        } else {
            return null;
        }
    }

    public MapOfStringHeadMediaInfo() {
        this(sessionJNI.new_MapOfStringHeadMediaInfo__SWIG_0(), true);
    }

    public MapOfStringHeadMediaInfo(MapOfStringHeadMediaInfo other) {
        this(sessionJNI.new_MapOfStringHeadMediaInfo__SWIG_1(MapOfStringHeadMediaInfo.getCPtr(other), other), true);
    }
}
