/*
 * Exposes a String-keyed map of CurLoginUserInfo, held behind a long handle, through the
 * java.util.Map interface by passing the handle and this wrapper to sessionJNI on each call. get,
 * put and remove each call find, then test the result against a fresh end() with isNot to decide
 * between the hit and miss paths. entrySet copies every position from begin() to end() into a new
 * HashSet whose entries read and write the map. delete frees the handle only when owned and zeroes
 * it either way; finalize calls delete.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringCurLoginUserInfo extends AbstractMap<String, CurLoginUserInfo> {
    /**
     * Ownership flag; when false, delete only forgets the handle and leaves the map alive.
     */
    protected transient boolean swigCMemOwn;
    /**
     * Handle of the underlying map; 0 after delete.
     */
    private transient long swigCPtr;

    /**
     * Takes an existing handle without copying anything on the Java side; cMemoryOwn sets who
     * frees it.
     */
    public MapOfStringCurLoginUserInfo(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    private Iterator begin() {
        return new Iterator(sessionJNI.MapOfStringCurLoginUserInfo_begin(swigCPtr, this), true);
    }

    /**
     * Only reached for String keys, because containsKey filters everything else out first.
     */
    private boolean containsImpl(String key) {
        return sessionJNI.MapOfStringCurLoginUserInfo_containsImpl(swigCPtr, this, key);
    }

    /**
     * Past-the-end position; a new owned Iterator is made on every call, so get, put and remove
     * each make their own.
     */
    private Iterator end() {
        return new Iterator(sessionJNI.MapOfStringCurLoginUserInfo_end(swigCPtr, this), true);
    }

    private Iterator find(String key) {
        return new Iterator(sessionJNI.MapOfStringCurLoginUserInfo_find(swigCPtr, this, key), true);
    }

    /**
     * Returns 0 for null, which lets callers pass a null wrapper through to sessionJNI.
     */
    public static long getCPtr(MapOfStringCurLoginUserInfo obj) {
        if (obj == null) {
            return 0L;
        }
        return obj.swigCPtr;
    }

    /**
     * Adds the pair with no duplicate check; only put calls it, and only once find has missed.
     */
    private void putUnchecked(String key, CurLoginUserInfo value) {
        sessionJNI.MapOfStringCurLoginUserInfo_putUnchecked(swigCPtr, this, key, CurLoginUserInfo.getCPtr(value), value);
    }

    /**
     * The position must be a real entry, never end(); remove guarantees this with its isNot test.
     */
    private void removeUnchecked(Iterator it) {
        sessionJNI.MapOfStringCurLoginUserInfo_removeUnchecked(swigCPtr, this, Iterator.getCPtr(it), it);
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringCurLoginUserInfo_sizeImpl(swigCPtr, this);
    }

    public MapOfStringCurLoginUserInfo() {
        this(sessionJNI.new_MapOfStringCurLoginUserInfo__SWIG_0(), true);
    }

    /**
     * Copy constructor; the result owns a separate handle built from other's.
     */
    public MapOfStringCurLoginUserInfo(MapOfStringCurLoginUserInfo other) {
        this(sessionJNI.new_MapOfStringCurLoginUserInfo__SWIG_1(getCPtr(other), other), true);
    }

    public void clear() {
        sessionJNI.MapOfStringCurLoginUserInfo_clear(swigCPtr, this);
    }

    public boolean containsKey(Object key) {
        if (!(key instanceof String)) {
            return false;
        }
        return containsImpl((String) key);
    }

    /**
     * Ownership is cleared before the release call, so a second delete, including the one from
     * finalize, frees nothing again.
     */
    public synchronized void delete() {
        long cPtr = swigCPtr;
        if (cPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_MapOfStringCurLoginUserInfo(cPtr);
            }
            swigCPtr = 0L;
        }
    }

    @Override
    public Set<Entry<String, CurLoginUserInfo>> entrySet() {
        Set<Entry<String, CurLoginUserInfo>> set = new HashSet<>();
        Iterator begin = begin();
        Iterator end = end();
        while (begin.isNot(end)) {
            // Each entry reads and writes through its own native iterator
            set.add(new Map.Entry<String, CurLoginUserInfo>() {
                private Iterator iterator;

                // Binds the entry to the position current at this step, before begin is reassigned
                // below.
                private Map.Entry<String, CurLoginUserInfo> init(Iterator it) {
                    iterator = it;
                    return this;
                }

                @Override
                public String getKey() {
                    return iterator.getKey();
                }

                @Override
                public CurLoginUserInfo getValue() {
                    return iterator.getValue();
                }

                @Override
                public CurLoginUserInfo setValue(CurLoginUserInfo value) {
                    // Reads the previous value first so that it can be returned after the write.
                    CurLoginUserInfo value2 = iterator.getValue();
                    iterator.setValue(value);
                    return value2;
                }
            }.init(begin));
            // Replaces begin with the next position; the entry just added keeps the old Iterator.
            begin = begin.getNextUnchecked();
        }
        return set;
    }

    public void finalize() {
        delete();
    }

    /**
     * Forwards straight to sessionJNI rather than going through sizeImpl.
     */
    public boolean isEmpty() {
        return sessionJNI.MapOfStringCurLoginUserInfo_isEmpty(swigCPtr, this);
    }

    public int size() {
        return sizeImpl();
    }

    /**
     * A non-String key returns null without a lookup; otherwise a miss is found by find comparing
     * equal to end().
     */
    public CurLoginUserInfo get(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        Iterator find = find((String) key);
        if (find.isNot(end())) {
            return find.getValue();
        }
        return null;
    }

    /**
     * Two outcomes: an existing key gets its value overwritten through the iterator and the old
     * value is returned, while a new key goes through putUnchecked and null is returned.
     */
    public CurLoginUserInfo put(String key, CurLoginUserInfo value) {
        Iterator find = find(key);
        if (find.isNot(end())) {
            CurLoginUserInfo value2 = find.getValue();
            find.setValue(value);
            return value2;
        }
        putUnchecked(key, value);
        return null;
    }

    /**
     * Returns null both for a non-String key and for a key that is absent.
     */
    public CurLoginUserInfo remove(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        Iterator find = find((String) key);
        if (find.isNot(end())) {
            // Read while find still points at the entry, before removeUnchecked erases it.
            CurLoginUserInfo value = find.getValue();
            removeUnchecked(find);
            return value;
        }
        return null;
    }

    /**
     * Wraps one map position as a handle; its private methods are used only by the enclosing map.
     */
    public static class Iterator {
        protected transient boolean swigCMemOwn;
        private transient long swigCPtr;

        public Iterator(long cPtr, boolean cMemoryOwn) {
            swigCMemOwn = cMemoryOwn;
            swigCPtr = cPtr;
        }

        public static long getCPtr(Iterator obj) {
            if (obj == null) {
                return 0L;
            }
            return obj.swigCPtr;
        }

        private String getKey() {
            return sessionJNI.MapOfStringCurLoginUserInfo_Iterator_getKey(swigCPtr, this);
        }

        /**
         * No check against the end position; callers test isNot(end) first.
         */
        private Iterator getNextUnchecked() {
            return new Iterator(sessionJNI.MapOfStringCurLoginUserInfo_Iterator_getNextUnchecked(swigCPtr, this), true);
        }

        /**
         * Returns a new CurLoginUserInfo wrapper with ownership true on each call.
         */
        private CurLoginUserInfo getValue() {
            return new CurLoginUserInfo(sessionJNI.MapOfStringCurLoginUserInfo_Iterator_getValue(swigCPtr, this), true);
        }

        /**
         * Compares this position with it by handle; false means both are the same position.
         */
        private boolean isNot(Iterator it) {
            return sessionJNI.MapOfStringCurLoginUserInfo_Iterator_isNot(swigCPtr, this, getCPtr(it), it);
        }

        private void setValue(CurLoginUserInfo value) {
            sessionJNI.MapOfStringCurLoginUserInfo_Iterator_setValue(swigCPtr, this, CurLoginUserInfo.getCPtr(value), value);
        }

        /**
         * Releases the position once when owned and zeroes the handle.
         */
        public synchronized void delete() {
            long cPtr = swigCPtr;
            if (cPtr != 0) {
                if (swigCMemOwn) {
                    swigCMemOwn = false;
                    sessionJNI.delete_MapOfStringCurLoginUserInfo_Iterator(cPtr);
                }
                swigCPtr = 0L;
            }
        }

        public void finalize() {
            delete();
        }
    }
}
