/*
 * Presents a native string-keyed map of HttpResponseInfo values as a java.util.Map, with each
 * operation sent to a sessionJNI call on the handle in swigCPtr. Lookups, puts and removals first
 * locate the key with find and compare the resulting Iterator against end(), so Iterator is the
 * cursor these operations go through. entrySet walks from begin() to end() and wraps each position
 * in an Entry, which AbstractMap uses for its other views. Each wrapper frees its native object in
 * delete, which finalize also calls, and only when swigCMemOwn is set.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class MapOfStringHttpResponseInfo extends AbstractMap<String, HttpResponseInfo> {
    /**
     * Native handle for the map; becomes 0 after delete, and getCPtr also yields 0 for a null
     * wrapper.
     */
    private transient long swigCPtr;
    /**
     * When true, delete frees the native map; when false the handle is only borrowed and freeing
     * stays with whoever owns it.
     */
    protected transient boolean swigCMemOwn;

    /**
     * Wraps an existing handle as is; pass cMemoryOwn true only if this wrapper should free it.
     */
    public MapOfStringHttpResponseInfo(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    /**
     * Every call builds a new owning Iterator, so positions are compared with isNot and never with
     * Java equality between wrapper objects.
     */
    private Iterator begin() {
        return new Iterator(sessionJNI.MapOfStringHttpResponseInfo_begin(this.swigCPtr, this), true);
    }

    private boolean containsImpl(String key) {
        return sessionJNI.MapOfStringHttpResponseInfo_containsImpl(this.swigCPtr, this, key);
    }

    private Iterator end() {
        return new Iterator(sessionJNI.MapOfStringHttpResponseInfo_end(this.swigCPtr, this), true);
    }

    /**
     * When the key is absent the result compares equal to end(), so callers test it with isNot
     * before reading from it.
     */
    private Iterator find(String key) {
        return new Iterator(sessionJNI.MapOfStringHttpResponseInfo_find(this.swigCPtr, this, key), true);
    }

    public static long getCPtr(MapOfStringHttpResponseInfo obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    /**
     * Only reached from put after find has shown the key is absent, so no existing entry is looked
     * for here.
     */
    private void putUnchecked(String key, HttpResponseInfo val) {
        sessionJNI.MapOfStringHttpResponseInfo_putUnchecked(this.swigCPtr, this, key, HttpResponseInfo.getCPtr(val), val);
    }

    /**
     * pos must not be the end position; remove checks that with isNot before calling.
     */
    private void removeUnchecked(Iterator pos) {
        sessionJNI.MapOfStringHttpResponseInfo_removeUnchecked(this.swigCPtr, this, Iterator.getCPtr(pos), pos);
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringHttpResponseInfo_sizeImpl(this.swigCPtr, this);
    }

    public void clear() {
        sessionJNI.MapOfStringHttpResponseInfo_clear(this.swigCPtr, this);
    }

    public boolean containsKey(Object key) {
        // Keys that are not Strings give false without a native call, since the native lookup
        // takes only a String.
        return !(key instanceof String)?false:this.containsImpl((String)key);
    }

    /**
     * The ownership flag is cleared before the native free, so a second call, or finalize after an
     * explicit delete, frees nothing; the handle is zeroed even when this wrapper did not own it.
     */
    public synchronized void delete() {
        if(this.swigCPtr != 0L) {
            if(this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_MapOfStringHttpResponseInfo(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }

    }

    public Set<Entry<String, HttpResponseInfo>> entrySet() {
        // The set is built fresh on each call, but its entries read and write the native map when
        // used.
        HashSet entries = new HashSet();
        Iterator iterator = this.begin();
        Iterator endIterator = this.end();

        // Example: with keys "a" and "b", two entries are added and the third iterator tests equal
        // to end, ending the loop; an empty map adds none.
        while(iterator.isNot(endIterator)) {
            // The anonymous Entry does not override equals or hashCode, so the HashSet keeps every
            // entry by identity.
            entries.add((new Entry<String, HttpResponseInfo>() {
                private Iterator it;

                private Entry<String, HttpResponseInfo> init(Iterator iterator) {
                    this.it = iterator;
                    return this;
                }

                public String getKey() {
                    return this.it.getKey();
                }

                public HttpResponseInfo getValue() {
                    return this.it.getValue();
                }

                // Reads the old value before overwriting it through the iterator.
                public HttpResponseInfo setValue(HttpResponseInfo val) {
                    HttpResponseInfo old = this.it.getValue();
                    this.it.setValue(val);
                    return old;
                }
            }).init(iterator));
            // getNextUnchecked returns a new Iterator, leaving the previous one to the entry just
            // added.
            iterator = iterator.getNextUnchecked();
        }

        return entries;
    }

    public void finalize() {
        this.delete();
    }

    public boolean isEmpty() {
        return sessionJNI.MapOfStringHttpResponseInfo_isEmpty(this.swigCPtr, this);
    }

    public int size() {
        return this.sizeImpl();
    }

    /**
     * Returns null both for a non-String key and for an absent key; a found value comes back as a
     * new owning wrapper.
     */
    public HttpResponseInfo get(Object key) {
        if(!(key instanceof String)) {
            return null;
        } else {
            Iterator entryIterator = this.find((String)key);
            return entryIterator.isNot(this.end())?entryIterator.getValue():null;
        }
    }

    /**
     * Example: on an empty map, put("k", v1) finds end, inserts through putUnchecked and returns
     * null; a later put("k", v2) overwrites through the iterator and returns a wrapper for v1.
     */
    public HttpResponseInfo put(String key, HttpResponseInfo val) {
        Iterator entryIterator = this.find(key);
        if(entryIterator.isNot(this.end())) {
            HttpResponseInfo entryIterator1 = entryIterator.getValue();
            entryIterator.setValue(val);
            return entryIterator1;
        } else {
            this.putUnchecked(key, val);
            return null;
        }
    }

    public HttpResponseInfo remove(Object key) {
        if(!(key instanceof String)) {
            return null;
        } else {
            Iterator entryIterator = this.find((String)key);
            if(entryIterator.isNot(this.end())) {
                // The value is read first because after removeUnchecked the entry it points at is
                // gone.
                HttpResponseInfo val = entryIterator.getValue();
                this.removeUnchecked(entryIterator);
                return val;
            } else {
                return null;
            }
        }
    }

    public MapOfStringHttpResponseInfo() {
        this(sessionJNI.new_MapOfStringHttpResponseInfo__SWIG_0(), true);
    }

    /**
     * Asks the native side to copy other's map, and this wrapper owns the copy; a null other
     * passes handle 0.
     */
    public MapOfStringHttpResponseInfo(MapOfStringHttpResponseInfo other) {
        this(sessionJNI.new_MapOfStringHttpResponseInfo__SWIG_1(getCPtr(other), other), true);
    }

    /**
     * Cursor into the native map; each wrapper holds its own native cursor and frees it in delete
     * when it owns it.
     */
    public static class Iterator {
        private transient long swigCPtr;
        protected transient boolean swigCMemOwn;

        public Iterator(long cPtr, boolean cMemoryOwn) {
            this.swigCMemOwn = cMemoryOwn;
            this.swigCPtr = cPtr;
        }

        public static long getCPtr(Iterator obj) {
            return obj == null ? 0L : obj.swigCPtr;
        }

        private String getKey() {
            return sessionJNI.MapOfStringHttpResponseInfo_Iterator_getKey(this.swigCPtr, this);
        }

        private Iterator getNextUnchecked() {
            return new Iterator(sessionJNI.MapOfStringHttpResponseInfo_Iterator_getNextUnchecked(this.swigCPtr, this), true);
        }

        /**
         * Wraps the returned handle as an owning HttpResponseInfo, a new object on every call.
         */
        private HttpResponseInfo getValue() {
            return new HttpResponseInfo(sessionJNI.MapOfStringHttpResponseInfo_Iterator_getValue(this.swigCPtr, this), true);
        }

        private boolean isNot(Iterator other) {
            return sessionJNI.MapOfStringHttpResponseInfo_Iterator_isNot(this.swigCPtr, this, getCPtr(other), other);
        }

        private void setValue(HttpResponseInfo val) {
            sessionJNI.MapOfStringHttpResponseInfo_Iterator_setValue(this.swigCPtr, this, HttpResponseInfo.getCPtr(val), val);
        }

        public synchronized void delete() {
            if(this.swigCPtr != 0L) {
                if(this.swigCMemOwn) {
                    this.swigCMemOwn = false;
                    sessionJNI.delete_MapOfStringHttpResponseInfo_Iterator(this.swigCPtr);
                }

                this.swigCPtr = 0L;
            }

        }

        public void finalize() {
            this.delete();
        }
    }
}
