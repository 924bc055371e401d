/*
 * Lets Java code use a native map from strings to HttpRequestInfo through the java.util.Map
 * interface, keeping only its address and calling sessionJNI for every operation. A key is located
 * with find, and an iterator that differs from end() signals a hit whose entry is then read,
 * overwritten or erased. Both the map and its nested Iterator free their native object in delete,
 * which finalize also calls, only when they own it, and then set the address to zero.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "unused"})
public class MapOfStringHttpRequestInfo
        extends AbstractMap<String, HttpRequestInfo> {
    // Ownership flag; delete clears it before the free so an owned map is freed at most once.
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    public MapOfStringHttpRequestInfo(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    private Iterator begin() {
        return new Iterator(sessionJNI.MapOfStringHttpRequestInfo_begin(this.swigCPtr, this), true);
    }

    // Backs containsKey after its String check.
    private boolean containsImpl(String key) {
        return sessionJNI.MapOfStringHttpRequestInfo_containsImpl(this.swigCPtr, this, key);
    }

    private Iterator end() {
        return new Iterator(sessionJNI.MapOfStringHttpRequestInfo_end(this.swigCPtr, this), true);
    }

    private Iterator find(String key) {
        return new Iterator(sessionJNI.MapOfStringHttpRequestInfo_find(this.swigCPtr, this, key), true);
    }

    // Returns zero for null instead of throwing, so null wrappers reach native calls as a zero
    // address.
    public static long getCPtr(MapOfStringHttpRequestInfo obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    private void putUnchecked(String key, HttpRequestInfo value) {
        sessionJNI.MapOfStringHttpRequestInfo_putUnchecked(this.swigCPtr, this, key, HttpRequestInfo.getCPtr(value), value);
    }

    private void removeUnchecked(Iterator it) {
        sessionJNI.MapOfStringHttpRequestInfo_removeUnchecked(this.swigCPtr, this, Iterator.getCPtr(it), it);
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringHttpRequestInfo_sizeImpl(this.swigCPtr, this);
    }

    public void clear() {
        sessionJNI.MapOfStringHttpRequestInfo_clear(this.swigCPtr, this);
    }

    public boolean containsKey(Object key) {
        if (!(key instanceof String)) {
            return false;
        }
        return containsImpl((String) key);
    }

    // Synchronized and guarded by the zero check, so a second call, or finalize after an explicit
    // delete, frees nothing again.
    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_MapOfStringHttpRequestInfo(this.swigCPtr);
            }
            this.swigCPtr = 0L;
        }
    }

    // Native cursor wrapper; begin, end, find and getNextUnchecked all create it as owning.
    public static class Iterator {
        protected transient boolean swigCMemOwn;
        private transient long swigCPtr;

        public Iterator(long cPtr, boolean cMemoryOwn) {
            this.swigCMemOwn = cMemoryOwn;
            this.swigCPtr = cPtr;
        }

        public static long getCPtr(Iterator obj) {
            return obj == null ? 0L : obj.swigCPtr;
        }

        private String getKey() {
            return sessionJNI.MapOfStringHttpRequestInfo_Iterator_getKey(this.swigCPtr, this);
        }

        private Iterator getNextUnchecked() {
            return new Iterator(sessionJNI.MapOfStringHttpRequestInfo_Iterator_getNextUnchecked(this.swigCPtr, this), true);
        }

        /**
         * Wraps the native value in a new HttpRequestInfo marked as owning, so each call returns a
         * distinct Java object.
         */
        private HttpRequestInfo getValue() {
            return new HttpRequestInfo(sessionJNI.MapOfStringHttpRequestInfo_Iterator_getValue(this.swigCPtr, this), true);
        }

        private boolean isNot(Iterator other) {
            return sessionJNI.MapOfStringHttpRequestInfo_Iterator_isNot(this.swigCPtr, this, getCPtr(other), other);
        }

        private void setValue(HttpRequestInfo value) {
            sessionJNI.MapOfStringHttpRequestInfo_Iterator_setValue(this.swigCPtr, this, HttpRequestInfo.getCPtr(value), value);
        }

        public synchronized void delete() {
            if (this.swigCPtr != 0L) {
                if (this.swigCMemOwn) {
                    this.swigCMemOwn = false;
                    sessionJNI.delete_MapOfStringHttpRequestInfo_Iterator(this.swigCPtr);
                }
                this.swigCPtr = 0L;
            }
        }

        public void finalize() {
            delete();
        }
    }

    // Builds a HashSet by stepping from begin() until isNot(endIterator) fails; entries hold their
    // iterators and read the native map lazily.
    public Set<Map.Entry<String, HttpRequestInfo>> entrySet() {
        final Set<Map.Entry<String, HttpRequestInfo>> _smap = new HashSet();
        Iterator it = begin();
        Iterator endIterator = end();
        for (; it.isNot(endIterator); it = it.getNextUnchecked()) {
            Map.Entry e = new Map.Entry<String, HttpRequestInfo>() {
                private Iterator iterator;

                private Map.Entry<String, HttpRequestInfo> init(Iterator it) {
                    this.iterator = it;
                    return this;
                }

                public String getKey() {
                    return this.iterator.getKey();
                }

                public HttpRequestInfo getValue() {
                    return this.iterator.getValue();
                }

                // Returns the value seen before the write, following the Map.Entry contract.
                public HttpRequestInfo setValue(HttpRequestInfo value) {
                    HttpRequestInfo ret = this.iterator.getValue();
                    this.iterator.setValue(value);
                    return ret;
                }

            }.init(it);
            _smap.add(e);
        }
        return _smap;
    }

    // Releases an owned native map at collection time if delete was never called.
    public void finalize() {
        delete();
    }

    public boolean isEmpty() {
        return sessionJNI.MapOfStringHttpRequestInfo_isEmpty(this.swigCPtr, this);
    }

    // Delegates to the native size rather than counting entrySet.
    public int size() {
        return sizeImpl();
    }

    // A non-String key returns null at once; otherwise null means find reached end().
    public HttpRequestInfo get(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        String __key = (String) key;
        Iterator it = find(__key);
        if (it.isNot(end())) {
            return it.getValue();
        }
        return null;
    }

    public HttpRequestInfo put(String key, HttpRequestInfo value) {
        Iterator it = find(key);
        if (it.isNot(end())) {
            HttpRequestInfo ret = it.getValue();
            it.setValue(value);
            return ret;
        }
        // Reached only on a miss: put("x", r) on an empty map inserts and returns null, and a
        // repeat put("x", s) takes the branch above and returns the r entry.
        putUnchecked(key, value);
        return null;
    }

    public HttpRequestInfo remove(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        String __key = (String) key;
        Iterator it = find(__key);
        if (it.isNot(end())) {
            // Read first, since the entry is gone after removeUnchecked.
            HttpRequestInfo ret = it.getValue();
            removeUnchecked(it);
            return ret;
        }
        return null;
    }

    public MapOfStringHttpRequestInfo() {
        this(sessionJNI.new_MapOfStringHttpRequestInfo__SWIG_0(), true);
    }

    // Creates a new owned native map from other's address; a null other passes zero.
    public MapOfStringHttpRequestInfo(MapOfStringHttpRequestInfo other) {
        this(sessionJNI.new_MapOfStringHttpRequestInfo__SWIG_1(getCPtr(other), other), true);
    }
}
