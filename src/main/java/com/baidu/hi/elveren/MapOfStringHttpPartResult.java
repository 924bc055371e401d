/*
 * Presents a native string-keyed map of HttpPartResult values as a java.util.Map by holding its
 * address and passing every operation to sessionJNI. Lookups, updates and removals call find and
 * then compare the result with end(): a mismatch means the key is present, and the iterator then
 * reads or writes that entry. The map and its nested Iterator each free their native memory in
 * delete, which finalize also calls, and only when they own it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "unused"})
public class MapOfStringHttpPartResult
        extends AbstractMap<String, HttpPartResult> {
    // True when delete must free the native map; it is cleared before the free so the free happens
    // at most once.
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    // Wraps an existing native map; with cMemoryOwn false, delete only forgets the address and
    // leaves freeing to the other owner.
    public MapOfStringHttpPartResult(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    private Iterator begin() {
        return new Iterator(sessionJNI.MapOfStringHttpPartResult_begin(this.swigCPtr, this), true);
    }

    private boolean containsImpl(String key) {
        return sessionJNI.MapOfStringHttpPartResult_containsImpl(this.swigCPtr, this, key);
    }

    private Iterator end() {
        return new Iterator(sessionJNI.MapOfStringHttpPartResult_end(this.swigCPtr, this), true);
    }

    // Returns an owned iterator that compares equal to end() when the key is absent, which is how
    // get, put and remove detect a miss.
    private Iterator find(String key) {
        return new Iterator(sessionJNI.MapOfStringHttpPartResult_find(this.swigCPtr, this, key), true);
    }

    // A null wrapper gives zero, so callers can pass null without a NullPointerException here.
    public static long getCPtr(MapOfStringHttpPartResult obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    private void putUnchecked(String key, HttpPartResult value) {
        sessionJNI.MapOfStringHttpPartResult_putUnchecked(this.swigCPtr, this, key, HttpPartResult.getCPtr(value), value);
    }

    private void removeUnchecked(Iterator it) {
        sessionJNI.MapOfStringHttpPartResult_removeUnchecked(this.swigCPtr, this, Iterator.getCPtr(it), it);
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringHttpPartResult_sizeImpl(this.swigCPtr, this);
    }

    public void clear() {
        sessionJNI.MapOfStringHttpPartResult_clear(this.swigCPtr, this);
    }

    // A non-String key can never be stored here, so containsKey(5) returns false without a native
    // call.
    public boolean containsKey(Object key) {
        if (!(key instanceof String)) {
            return false;
        }
        return containsImpl((String) key);
    }

    // The first call frees an owned map and zeroes the address, and later calls see zero and do
    // nothing; synchronized so two threads cannot both free it.
    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_MapOfStringHttpPartResult(this.swigCPtr);
            }
            this.swigCPtr = 0L;
        }
    }

    // Wraps a native cursor; every Iterator made in this class is created as owning its cursor.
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
            return sessionJNI.MapOfStringHttpPartResult_Iterator_getKey(this.swigCPtr, this);
        }

        private Iterator getNextUnchecked() {
            return new Iterator(sessionJNI.MapOfStringHttpPartResult_Iterator_getNextUnchecked(this.swigCPtr, this), true);
        }

        private HttpPartResult getValue() {
            return new HttpPartResult(sessionJNI.MapOfStringHttpPartResult_Iterator_getValue(this.swigCPtr, this), true);
        }

        private boolean isNot(Iterator other) {
            return sessionJNI.MapOfStringHttpPartResult_Iterator_isNot(this.swigCPtr, this, getCPtr(other), other);
        }

        private void setValue(HttpPartResult value) {
            sessionJNI.MapOfStringHttpPartResult_Iterator_setValue(this.swigCPtr, this, HttpPartResult.getCPtr(value), value);
        }

        public synchronized void delete() {
            if (this.swigCPtr != 0L) {
                if (this.swigCMemOwn) {
                    this.swigCMemOwn = false;
                    sessionJNI.delete_MapOfStringHttpPartResult_Iterator(this.swigCPtr);
                }
                this.swigCPtr = 0L;
            }
        }

        public void finalize() {
            delete();
        }
    }

    // Walks begin() to end() into a HashSet; each entry keeps its own iterator, so key and value
    // reads hit the native map when called, not when the set is built.
    public Set<Map.Entry<String, HttpPartResult>> entrySet() {
        final Set<Map.Entry<String, HttpPartResult>> _smap = new HashSet();
        Iterator it = begin();
        Iterator endIterator = end();
        for (; it.isNot(endIterator); it = it.getNextUnchecked()) {
            Map.Entry e = new Map.Entry<String, HttpPartResult>() {
                private Iterator iterator;

                private Map.Entry<String, HttpPartResult> init(Iterator it) {
                    this.iterator = it;
                    return this;
                }

                public String getKey() {
                    return this.iterator.getKey();
                }

                public HttpPartResult getValue() {
                    return this.iterator.getValue();
                }

                // The old value is read before overwriting so it can be returned, as Map.Entry
                // requires.
                public HttpPartResult setValue(HttpPartResult value) {
                    HttpPartResult ret = this.iterator.getValue();
                    this.iterator.setValue(value);
                    return ret;
                }

            }.init(it);
            _smap.add(e);
        }
        return _smap;
    }

    public void finalize() {
        delete();
    }

    // Asks the native map directly rather than computing size() == 0.
    public boolean isEmpty() {
        return sessionJNI.MapOfStringHttpPartResult_isEmpty(this.swigCPtr, this);
    }

    public int size() {
        return sizeImpl();
    }

    // Returns null for a missing or non-String key; a present key always yields a new wrapper.
    public HttpPartResult get(Object key) {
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

    // Updates in place on a hit and returns the old value, else inserts and returns null: put("a",
    // v1) on an empty map returns null, and a second put("a", v2) returns the v1 entry while size
    // stays 1.
    public HttpPartResult put(String key, HttpPartResult value) {
        Iterator it = find(key);
        if (it.isNot(end())) {
            HttpPartResult ret = it.getValue();
            it.setValue(value);
            return ret;
        }
        putUnchecked(key, value);
        return null;
    }

    public HttpPartResult remove(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        String __key = (String) key;
        Iterator it = find(__key);
        if (it.isNot(end())) {
            // The value is read before removal, while the iterator still points at the entry.
            HttpPartResult ret = it.getValue();
            removeUnchecked(it);
            return ret;
        }
        return null;
    }

    public MapOfStringHttpPartResult() {
        this(sessionJNI.new_MapOfStringHttpPartResult__SWIG_0(), true);
    }

    // Builds a new owned native map from other's address; a null other passes zero.
    public MapOfStringHttpPartResult(MapOfStringHttpPartResult other) {
        this(sessionJNI.new_MapOfStringHttpPartResult__SWIG_1(getCPtr(other), other), true);
    }
}
