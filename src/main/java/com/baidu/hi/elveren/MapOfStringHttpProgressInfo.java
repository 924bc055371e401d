/*
 * Makes a native map from strings to HttpProgressInfo usable as a java.util.Map by keeping its
 * address and forwarding each call to sessionJNI. Every keyed operation first calls find and
 * checks the result against end(): any difference marks a hit, and the returned iterator reads,
 * replaces or erases that entry. The map and its nested Iterator share one ownership rule: delete,
 * also run from finalize, frees the native object only when the wrapper owns it, then zeroes the
 * address.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "unused"})
public class MapOfStringHttpProgressInfo
        extends AbstractMap<String, HttpProgressInfo> {
    protected transient boolean swigCMemOwn;
    // Native address; it becomes zero after delete and is passed unchanged to every sessionJNI
    // call.
    private transient long swigCPtr;

    // Adopts an existing native map; cMemoryOwn decides whether delete frees it or only drops the
    // address.
    public MapOfStringHttpProgressInfo(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    private Iterator begin() {
        return new Iterator(sessionJNI.MapOfStringHttpProgressInfo_begin(this.swigCPtr, this), true);
    }

    private boolean containsImpl(String key) {
        return sessionJNI.MapOfStringHttpProgressInfo_containsImpl(this.swigCPtr, this, key);
    }

    private Iterator end() {
        return new Iterator(sessionJNI.MapOfStringHttpProgressInfo_end(this.swigCPtr, this), true);
    }

    private Iterator find(String key) {
        return new Iterator(sessionJNI.MapOfStringHttpProgressInfo_find(this.swigCPtr, this, key), true);
    }

    public static long getCPtr(MapOfStringHttpProgressInfo obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    // Inserts without a lookup; put calls it only after find has shown the key is missing.
    private void putUnchecked(String key, HttpProgressInfo value) {
        sessionJNI.MapOfStringHttpProgressInfo_putUnchecked(this.swigCPtr, this, key, HttpProgressInfo.getCPtr(value), value);
    }

    // Erases the entry under the iterator; remove passes one from find only after checking it is
    // not end().
    private void removeUnchecked(Iterator it) {
        sessionJNI.MapOfStringHttpProgressInfo_removeUnchecked(this.swigCPtr, this, Iterator.getCPtr(it), it);
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringHttpProgressInfo_sizeImpl(this.swigCPtr, this);
    }

    public void clear() {
        sessionJNI.MapOfStringHttpProgressInfo_clear(this.swigCPtr, this);
    }

    // Non-String keys cannot match, so they return false before any native call.
    public boolean containsKey(Object key) {
        if (!(key instanceof String)) {
            return false;
        }
        return containsImpl((String) key);
    }

    // Clearing the ownership flag before the free and zeroing the address afterward make repeated
    // calls harmless, and the lock keeps two threads from freeing together.
    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_MapOfStringHttpProgressInfo(this.swigCPtr);
            }
            this.swigCPtr = 0L;
        }
    }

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
            return sessionJNI.MapOfStringHttpProgressInfo_Iterator_getKey(this.swigCPtr, this);
        }

        /**
         * Returns a new owned Iterator wrapper for the next entry; entrySet reassigns its loop
         * variable to it.
         */
        private Iterator getNextUnchecked() {
            return new Iterator(sessionJNI.MapOfStringHttpProgressInfo_Iterator_getNextUnchecked(this.swigCPtr, this), true);
        }

        private HttpProgressInfo getValue() {
            return new HttpProgressInfo(sessionJNI.MapOfStringHttpProgressInfo_Iterator_getValue(this.swigCPtr, this), true);
        }

        /**
         * True while the two cursors differ; loops and lookups here test against end() this way.
         */
        private boolean isNot(Iterator other) {
            return sessionJNI.MapOfStringHttpProgressInfo_Iterator_isNot(this.swigCPtr, this, getCPtr(other), other);
        }

        private void setValue(HttpProgressInfo value) {
            sessionJNI.MapOfStringHttpProgressInfo_Iterator_setValue(this.swigCPtr, this, HttpProgressInfo.getCPtr(value), value);
        }

        public synchronized void delete() {
            if (this.swigCPtr != 0L) {
                if (this.swigCMemOwn) {
                    this.swigCMemOwn = false;
                    sessionJNI.delete_MapOfStringHttpProgressInfo_Iterator(this.swigCPtr);
                }
                this.swigCPtr = 0L;
            }
        }

        public void finalize() {
            delete();
        }
    }

    // Copies one entry object per native element into a HashSet; each entry holds its iterator, so
    // getValue and setValue act on the native map at call time.
    public Set<Map.Entry<String, HttpProgressInfo>> entrySet() {
        final Set<Map.Entry<String, HttpProgressInfo>> _smap = new HashSet();
        Iterator it = begin();
        Iterator endIterator = end();
        for (; it.isNot(endIterator); it = it.getNextUnchecked()) {
            Map.Entry e = new Map.Entry<String, HttpProgressInfo>() {
                private Iterator iterator;

                private Map.Entry<String, HttpProgressInfo> init(Iterator it) {
                    this.iterator = it;
                    return this;
                }

                public String getKey() {
                    return this.iterator.getKey();
                }

                public HttpProgressInfo getValue() {
                    return this.iterator.getValue();
                }

                public HttpProgressInfo setValue(HttpProgressInfo value) {
                    HttpProgressInfo ret = this.iterator.getValue();
                    this.iterator.setValue(value);
                    return ret;
                }

            }.init(it);
            _smap.add(e);
        }
        return _smap;
    }

    // Lets garbage collection free an owned native map when delete was never called.
    public void finalize() {
        delete();
    }

    public boolean isEmpty() {
        return sessionJNI.MapOfStringHttpProgressInfo_isEmpty(this.swigCPtr, this);
    }

    public int size() {
        return sizeImpl();
    }

    public HttpProgressInfo get(Object key) {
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

    // On a hit the value is replaced through the iterator and the old one returned; on a miss
    // putUnchecked inserts and null is returned, for example the first put("k", p) returns null
    // and the next returns the earlier p entry.
    public HttpProgressInfo put(String key, HttpProgressInfo value) {
        Iterator it = find(key);
        if (it.isNot(end())) {
            HttpProgressInfo ret = it.getValue();
            it.setValue(value);
            return ret;
        }
        putUnchecked(key, value);
        return null;
    }

    public HttpProgressInfo remove(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        String __key = (String) key;
        Iterator it = find(__key);
        if (it.isNot(end())) {
            // Captured before removeUnchecked, while the iterator still refers to the entry.
            HttpProgressInfo ret = it.getValue();
            removeUnchecked(it);
            return ret;
        }
        return null;
    }

    // Creates a new native map owned by this wrapper.
    public MapOfStringHttpProgressInfo() {
        this(sessionJNI.new_MapOfStringHttpProgressInfo__SWIG_0(), true);
    }

    public MapOfStringHttpProgressInfo(MapOfStringHttpProgressInfo other) {
        this(sessionJNI.new_MapOfStringHttpProgressInfo__SWIG_1(getCPtr(other), other), true);
    }
}
