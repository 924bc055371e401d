/*
 * Makes a native map from String keys to HttpFileRequestInfo values usable as a java.util.Map,
 * routing every query and change through sessionJNI calls that receive the held pointer. Keyed
 * operations call find, compare the returned iterator with end() to tell hit from miss, and then
 * read, write or erase through that iterator. entrySet walks begin() to end() using
 * getNextUnchecked and exposes each position as an entry that reads and writes through its
 * iterator. The map and each iterator keep a native pointer together with an ownership flag, and
 * delete releases the native object only when that flag is true.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringHttpFileRequestInfo extends AbstractMap<String, HttpFileRequestInfo> {
    /**
     * All instances returned by begin, end, find and getNextUnchecked are created as owners of
     * their native position, so each one's delete or finalize frees that position.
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
            return sessionJNI.MapOfStringHttpFileRequestInfo_Iterator_getKey(swigCPtr, this);
        }

        private Iterator getNextUnchecked() {
            return new Iterator(sessionJNI.MapOfStringHttpFileRequestInfo_Iterator_getNextUnchecked(swigCPtr, this), true);
        }

        private HttpFileRequestInfo getValue() {
            return new HttpFileRequestInfo(sessionJNI.MapOfStringHttpFileRequestInfo_Iterator_getValue(swigCPtr, this), true);
        }

        private boolean isNot(Iterator rhs) {
            return sessionJNI.MapOfStringHttpFileRequestInfo_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(rhs), rhs);
        }

        private void setValue(HttpFileRequestInfo value) {
            sessionJNI.MapOfStringHttpFileRequestInfo_Iterator_setValue(swigCPtr, this, HttpFileRequestInfo.getCPtr(value), value);
        }

        /**
         * Releases native memory only if owned, then clears the pointer to zero, so a second
         * delete, for instance from finalize, has no effect.
         */
        public synchronized void delete() {
            if(swigCPtr != 0) {
                if(swigCMemOwn) {
                    swigCMemOwn = false;
                    sessionJNI.delete_MapOfStringHttpFileRequestInfo_Iterator(swigCPtr);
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
     * Wraps a pointer obtained elsewhere; if cMemoryOwn is false, delete clears the pointer but
     * never frees the native map.
     */
    public MapOfStringHttpFileRequestInfo(long cPtr, boolean cMemoryOwn) {
        super();
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    private Iterator begin() {
        return new Iterator(sessionJNI.MapOfStringHttpFileRequestInfo_begin(swigCPtr, this), true);
    }

    private boolean containsImpl(String key) {
        return sessionJNI.MapOfStringHttpFileRequestInfo_containsImpl(swigCPtr, this, key);
    }

    private Iterator end() {
        return new Iterator(sessionJNI.MapOfStringHttpFileRequestInfo_end(swigCPtr, this), true);
    }

    private Iterator find(String key) {
        return new Iterator(sessionJNI.MapOfStringHttpFileRequestInfo_find(swigCPtr, this, key), true);
    }

    public static long getCPtr(MapOfStringHttpFileRequestInfo obj) {
        return (obj == null) ? 0L: obj.swigCPtr;
    }

    private void putUnchecked(String key, HttpFileRequestInfo value) {
        sessionJNI.MapOfStringHttpFileRequestInfo_putUnchecked(swigCPtr, this, key, HttpFileRequestInfo.getCPtr(value), value);
    }

    private void removeUnchecked(Iterator pos) {
        sessionJNI.MapOfStringHttpFileRequestInfo_removeUnchecked(swigCPtr, this, Iterator.getCPtr(pos), pos);
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringHttpFileRequestInfo_sizeImpl(swigCPtr, this);
    }

    /**
     * Kept as a direct native call because AbstractMap's version clears the set returned by
     * entrySet, which is only a HashSet copy, and would leave the native map unchanged.
     */
    public void clear() {
        sessionJNI.MapOfStringHttpFileRequestInfo_clear(swigCPtr, this);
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
                sessionJNI.delete_MapOfStringHttpFileRequestInfo(swigCPtr);
            }
            swigCPtr = 0L;
        }
    }

    /**
     * A new HashSet is filled on every call, so changes to the returned set never touch the map,
     * though entry getValue and setValue act on the native map directly. The entries declare no
     * equals or hashCode, so each stays distinct in the set by identity.
     */
    public Set<Map.Entry<String, HttpFileRequestInfo>> entrySet() {
        Set<Map.Entry <String, HttpFileRequestInfo> > ret = new HashSet<Map.Entry <String, HttpFileRequestInfo> >();
        Iterator it = begin();
        // end is taken once before looping; each pass creates a new iterator, and the entry built
        // in the body keeps hold of the old one.
        for(Iterator end = end(); it.isNot(end); it = it.getNextUnchecked()) {
            Map.Entry<String, HttpFileRequestInfo> entry = new Map.Entry<String, HttpFileRequestInfo>() {
                private Iterator iterator;

                private Map.Entry<String, HttpFileRequestInfo> init(Iterator i) {
                    iterator = i;
                    return this;
                }

                public String getKey() {
                    return iterator.getKey();
                }

                public HttpFileRequestInfo getValue() {
                    return iterator.getValue();
                }

                public HttpFileRequestInfo setValue(HttpFileRequestInfo value) {
                    HttpFileRequestInfo oldValue = iterator.getValue();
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
        return sessionJNI.MapOfStringHttpFileRequestInfo_isEmpty(swigCPtr, this);
    }

    public int size() {
        return sizeImpl();
    }
    /**
     * A key that is not a String gives null without reaching native code; a found key gives a new
     * HttpFileRequestInfo wrapper that owns its pointer.
     */
    public HttpFileRequestInfo get(Object key) {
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
     * Example: put("r", h1) on an empty map misses, inserts through putUnchecked and returns null;
     * a following put("r", h2) hits, replaces the value through the iterator and returns the h1
     * wrapper.
     */
    public HttpFileRequestInfo put(String key, HttpFileRequestInfo value) {
        Iterator it = find(key);
        if(it.isNot(end())) {
            HttpFileRequestInfo oldVal = it.getValue();
            it.setValue(value);
            return oldVal;
        }
        putUnchecked(key, value);
        return null;
    }

    public HttpFileRequestInfo remove(Object key) {
        if(!(key instanceof String)) {
            return null;
        }
        Iterator it = find((String)key);
        if(it.isNot(end())) {
            // Taken before removeUnchecked runs, because that call erases the entry the iterator
            // refers to.
            HttpFileRequestInfo oldVal = it.getValue();
            removeUnchecked(it);
            return oldVal;
        } else {
            return null;
        }
    }

    public MapOfStringHttpFileRequestInfo() {
        this(sessionJNI.new_MapOfStringHttpFileRequestInfo__SWIG_0(), true);
    }

    public MapOfStringHttpFileRequestInfo(MapOfStringHttpFileRequestInfo other) {
        this(sessionJNI.new_MapOfStringHttpFileRequestInfo__SWIG_1(MapOfStringHttpFileRequestInfo.getCPtr(other), other), true);
    }
}
