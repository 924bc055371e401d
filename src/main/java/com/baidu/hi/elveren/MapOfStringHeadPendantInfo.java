/*
 * Wraps a native map from String keys to HeadPendantInfo values so Java code can use it through
 * the java.util.Map interface, with each operation delegated to a sessionJNI call on the held
 * pointer. get, put and remove each call find and test the resulting iterator against end() to
 * decide between the found and missing cases, then act through that same iterator. entrySet walks
 * begin() to end() with getNextUnchecked, turning each position into an entry backed by its
 * iterator. Both the map and the nested iterator hold a native pointer plus an ownership flag that
 * decides whether delete releases the native object.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringHeadPendantInfo extends AbstractMap<String, HeadPendantInfo> {
    /**
     * Every instance created by begin, end, find or getNextUnchecked is flagged as the owner of
     * its native position, so delete or finalize on that instance releases it.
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
            return sessionJNI.MapOfStringHeadPendantInfo_Iterator_getKey(swigCPtr, this);
        }

        private Iterator getNextUnchecked() {
            return new Iterator(sessionJNI.MapOfStringHeadPendantInfo_Iterator_getNextUnchecked(swigCPtr, this), true);
        }

        private HeadPendantInfo getValue() {
            return new HeadPendantInfo(sessionJNI.MapOfStringHeadPendantInfo_Iterator_getValue(swigCPtr, this), true);
        }

        private boolean isNot(Iterator rhs) {
            return sessionJNI.MapOfStringHeadPendantInfo_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(rhs), rhs);
        }

        private void setValue(HeadPendantInfo value) {
            sessionJNI.MapOfStringHeadPendantInfo_Iterator_setValue(swigCPtr, this, HeadPendantInfo.getCPtr(value), value);
        }

        /**
         * Releases the native iterator only while owned and then sets the pointer to zero, which
         * makes repeated calls harmless.
         */
        public synchronized void delete() {
            if(swigCPtr != 0) {
                if(swigCMemOwn) {
                    swigCMemOwn = false;
                    sessionJNI.delete_MapOfStringHeadPendantInfo_Iterator(swigCPtr);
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
     * Takes over an existing native pointer; with cMemoryOwn false, delete forgets the pointer
     * without freeing it.
     */
    public MapOfStringHeadPendantInfo(long cPtr, boolean cMemoryOwn) {
        super();
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    private Iterator begin() {
        return new Iterator(sessionJNI.MapOfStringHeadPendantInfo_begin(swigCPtr, this), true);
    }

    private boolean containsImpl(String key) {
        return sessionJNI.MapOfStringHeadPendantInfo_containsImpl(swigCPtr, this, key);
    }

    private Iterator end() {
        return new Iterator(sessionJNI.MapOfStringHeadPendantInfo_end(swigCPtr, this), true);
    }

    private Iterator find(String key) {
        return new Iterator(sessionJNI.MapOfStringHeadPendantInfo_find(swigCPtr, this, key), true);
    }

    public static long getCPtr(MapOfStringHeadPendantInfo obj) {
        return (obj == null) ? 0L: obj.swigCPtr;
    }

    private void putUnchecked(String key, HeadPendantInfo value) {
        sessionJNI.MapOfStringHeadPendantInfo_putUnchecked(swigCPtr, this, key, HeadPendantInfo.getCPtr(value), value);
    }

    private void removeUnchecked(Iterator pos) {
        sessionJNI.MapOfStringHeadPendantInfo_removeUnchecked(swigCPtr, this, Iterator.getCPtr(pos), pos);
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringHeadPendantInfo_sizeImpl(swigCPtr, this);
    }

    /**
     * Must stay overridden: AbstractMap would clear via entrySet, and that set is a fresh HashSet,
     * so the native entries would remain.
     */
    public void clear() {
        sessionJNI.MapOfStringHeadPendantInfo_clear(swigCPtr, this);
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
                sessionJNI.delete_MapOfStringHeadPendantInfo(swigCPtr);
            }
            swigCPtr = 0L;
        }
    }

    /**
     * Returns a new HashSet each time, so edits to the set itself never reach the map, but each
     * entry's getValue and setValue go straight to the native map. Entries have no equals or
     * hashCode, so the set compares them by identity.
     */
    public Set<Map.Entry<String, HeadPendantInfo>> entrySet() {
        Set<Map.Entry <String, HeadPendantInfo> > ret = new HashSet<Map.Entry <String, HeadPendantInfo> >();
        Iterator it = begin();
        // end is computed once; every step allocates a new iterator while the entry built in the
        // body keeps the previous one.
        for(Iterator end = end(); it.isNot(end); it = it.getNextUnchecked()) {
            Map.Entry<String, HeadPendantInfo> entry = new Map.Entry<String, HeadPendantInfo>() {
                private Iterator iterator;

                private Map.Entry<String, HeadPendantInfo> init(Iterator i) {
                    iterator = i;
                    return this;
                }

                public String getKey() {
                    return iterator.getKey();
                }

                public HeadPendantInfo getValue() {
                    return iterator.getValue();
                }

                public HeadPendantInfo setValue(HeadPendantInfo value) {
                    HeadPendantInfo oldValue = iterator.getValue();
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
        return sessionJNI.MapOfStringHeadPendantInfo_isEmpty(swigCPtr, this);
    }

    public int size() {
        return sizeImpl();
    }
    /**
     * Non-String keys yield null with no native call; a match yields a fresh HeadPendantInfo
     * wrapper owning its pointer.
     */
    public HeadPendantInfo get(Object key) {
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
     * Example: on an empty map put("k", p1) misses, goes through putUnchecked and returns null;
     * put("k", p2) then hits, overwrites through the iterator and returns the p1 wrapper.
     */
    public HeadPendantInfo put(String key, HeadPendantInfo value) {
        Iterator it = find(key);
        if(it.isNot(end())) {
            HeadPendantInfo oldVal = it.getValue();
            it.setValue(value);
            return oldVal;
        }
        putUnchecked(key, value);
        return null;
    }

    public HeadPendantInfo remove(Object key) {
        if(!(key instanceof String)) {
            return null;
        }
        Iterator it = find((String)key);
        if(it.isNot(end())) {
            // Captured before removeUnchecked, since afterwards the iterator's entry no longer
            // exists.
            HeadPendantInfo oldVal = it.getValue();
            removeUnchecked(it);
            return oldVal;
        } else {
            return null;
        }
    }

    public MapOfStringHeadPendantInfo() {
        this(sessionJNI.new_MapOfStringHeadPendantInfo__SWIG_0(), true);
    }

    public MapOfStringHeadPendantInfo(MapOfStringHeadPendantInfo other) {
        this(sessionJNI.new_MapOfStringHeadPendantInfo__SWIG_1(MapOfStringHeadPendantInfo.getCPtr(other), other), true);
    }
}
