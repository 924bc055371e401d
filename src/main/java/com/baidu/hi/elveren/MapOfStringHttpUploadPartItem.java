/*
 * Exposes a native map from String keys to HttpUploadPartItem values as a java.util.Map,
 * forwarding each call through sessionJNI with the handle in swigCPtr. get, put and remove call
 * find and test the returned Iterator against end() before touching the entry, while containsKey,
 * size, isEmpty and clear ask the native side directly. entrySet steps an Iterator from begin() to
 * end(), giving each Entry its own cursor so reads and writes go to the live map. Native memory is
 * released in delete, reached also from finalize, and only if swigCMemOwn is true.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class MapOfStringHttpUploadPartItem extends AbstractMap<String, HttpUploadPartItem> {
    /**
     * Native handle; 0 marks a deleted wrapper and is also what getCPtr returns for null.
     */
    private transient long swigCPtr;
    /**
     * Decides whether delete frees the native map; a borrowed handle leaves freeing to its owner.
     */
    protected transient boolean swigCMemOwn;

    public MapOfStringHttpUploadPartItem(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    /**
     * Creates a new owning Iterator on every call; equality with end() is tested through isNot,
     * not by comparing wrappers.
     */
    private Iterator begin() {
        return new Iterator(sessionJNI.MapOfStringHttpUploadPartItem_begin(this.swigCPtr, this), true);
    }

    private boolean containsImpl(String key) {
        return sessionJNI.MapOfStringHttpUploadPartItem_containsImpl(this.swigCPtr, this, key);
    }

    private Iterator end() {
        return new Iterator(sessionJNI.MapOfStringHttpUploadPartItem_end(this.swigCPtr, this), true);
    }

    /**
     * An absent key gives an iterator equal to end(), which callers must rule out before calling
     * getValue or setValue on it.
     */
    private Iterator find(String key) {
        return new Iterator(sessionJNI.MapOfStringHttpUploadPartItem_find(this.swigCPtr, this, key), true);
    }

    public static long getCPtr(MapOfStringHttpUploadPartItem obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    /**
     * Called by put only after find returned end, so this inserts without a lookup of its own.
     */
    private void putUnchecked(String key, HttpUploadPartItem val) {
        sessionJNI.MapOfStringHttpUploadPartItem_putUnchecked(this.swigCPtr, this, key, HttpUploadPartItem.getCPtr(val), val);
    }

    /**
     * Expects pos not to be at end; remove checks it with isNot first.
     */
    private void removeUnchecked(Iterator pos) {
        sessionJNI.MapOfStringHttpUploadPartItem_removeUnchecked(this.swigCPtr, this, Iterator.getCPtr(pos), pos);
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringHttpUploadPartItem_sizeImpl(this.swigCPtr, this);
    }

    public void clear() {
        sessionJNI.MapOfStringHttpUploadPartItem_clear(this.swigCPtr, this);
    }

    public boolean containsKey(Object key) {
        // A non-String key cannot reach the native lookup and is reported as absent.
        return !(key instanceof String)?false:this.containsImpl((String)key);
    }

    /**
     * Clearing swigCMemOwn before the native free means a later call, such as from finalize, does
     * not free again; swigCPtr is then zeroed whether or not it was owned.
     */
    public synchronized void delete() {
        if(this.swigCPtr != 0L) {
            if(this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_MapOfStringHttpUploadPartItem(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }

    }

    public Set<Entry<String, HttpUploadPartItem>> entrySet() {
        // A new HashSet on each call; its entries are not copies but read and write the native map
        // through their iterators.
        HashSet entries = new HashSet();
        Iterator iterator = this.begin();
        Iterator endIterator = this.end();

        // Example: three entries give three adds, then the fourth iterator tests equal to end; for
        // an empty map begin already equals end and the set stays empty.
        while(iterator.isNot(endIterator)) {
            entries.add((new Entry<String, HttpUploadPartItem>() {
                // Each entry keeps the iterator it was built with, so getKey and getValue answer
                // from the map at call time.
                private Iterator it;

                private Entry<String, HttpUploadPartItem> init(Iterator iterator) {
                    this.it = iterator;
                    return this;
                }

                public String getKey() {
                    return this.it.getKey();
                }

                public HttpUploadPartItem getValue() {
                    return this.it.getValue();
                }

                // Returns the value as it was just before the overwrite.
                public HttpUploadPartItem setValue(HttpUploadPartItem val) {
                    HttpUploadPartItem old = this.it.getValue();
                    this.it.setValue(val);
                    return old;
                }
            }).init(iterator));
            // Advancing creates a new Iterator rather than moving the old one, which the previous
            // entry still holds.
            iterator = iterator.getNextUnchecked();
        }

        return entries;
    }

    public void finalize() {
        this.delete();
    }

    public boolean isEmpty() {
        return sessionJNI.MapOfStringHttpUploadPartItem_isEmpty(this.swigCPtr, this);
    }

    public int size() {
        return this.sizeImpl();
    }

    /**
     * null covers both a non-String key and a missing key; a found value is a fresh owning
     * wrapper.
     */
    public HttpUploadPartItem get(Object key) {
        if(!(key instanceof String)) {
            return null;
        } else {
            Iterator entryIterator = this.find((String)key);
            return entryIterator.isNot(this.end())?entryIterator.getValue():null;
        }
    }

    /**
     * Example: put("p", a) on an empty map hits end, inserts, returns null; put("p", b) then
     * replaces through the iterator and returns a wrapper for a.
     */
    public HttpUploadPartItem put(String key, HttpUploadPartItem val) {
        Iterator entryIterator = this.find(key);
        if(entryIterator.isNot(this.end())) {
            HttpUploadPartItem entryIterator1 = entryIterator.getValue();
            entryIterator.setValue(val);
            return entryIterator1;
        } else {
            this.putUnchecked(key, val);
            return null;
        }
    }

    public HttpUploadPartItem remove(Object key) {
        if(!(key instanceof String)) {
            return null;
        } else {
            Iterator entryIterator = this.find((String)key);
            if(entryIterator.isNot(this.end())) {
                // Must be read before removeUnchecked, because afterwards the entry the iterator
                // points at is gone.
                HttpUploadPartItem val = entryIterator.getValue();
                this.removeUnchecked(entryIterator);
                return val;
            } else {
                return null;
            }
        }
    }

    /**
     * Allocates a new empty native map that this wrapper owns.
     */
    public MapOfStringHttpUploadPartItem() {
        this(sessionJNI.new_MapOfStringHttpUploadPartItem__SWIG_0(), true);
    }

    /**
     * The native side copies other's map into a new one owned here; null other is passed as handle
     * 0.
     */
    public MapOfStringHttpUploadPartItem(MapOfStringHttpUploadPartItem other) {
        this(sessionJNI.new_MapOfStringHttpUploadPartItem__SWIG_1(getCPtr(other), other), true);
    }

    /**
     * Cursor over the native map; every instance owns its native cursor when built by the map
     * methods and frees it in delete.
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
            return sessionJNI.MapOfStringHttpUploadPartItem_Iterator_getKey(this.swigCPtr, this);
        }

        private Iterator getNextUnchecked() {
            return new Iterator(sessionJNI.MapOfStringHttpUploadPartItem_Iterator_getNextUnchecked(this.swigCPtr, this), true);
        }

        /**
         * Builds a new owning HttpUploadPartItem around the returned handle each time it is
         * called.
         */
        private HttpUploadPartItem getValue() {
            return new HttpUploadPartItem(sessionJNI.MapOfStringHttpUploadPartItem_Iterator_getValue(this.swigCPtr, this), true);
        }

        private boolean isNot(Iterator other) {
            return sessionJNI.MapOfStringHttpUploadPartItem_Iterator_isNot(this.swigCPtr, this, getCPtr(other), other);
        }

        private void setValue(HttpUploadPartItem val) {
            sessionJNI.MapOfStringHttpUploadPartItem_Iterator_setValue(this.swigCPtr, this, HttpUploadPartItem.getCPtr(val), val);
        }

        /**
         * The same guard as the map's delete: ownership is dropped before freeing and the handle
         * is zeroed, so repeat calls do nothing.
         */
        public synchronized void delete() {
            if(this.swigCPtr != 0L) {
                if(this.swigCMemOwn) {
                    this.swigCMemOwn = false;
                    sessionJNI.delete_MapOfStringHttpUploadPartItem_Iterator(this.swigCPtr);
                }

                this.swigCPtr = 0L;
            }

        }

        public void finalize() {
            this.delete();
        }
    }
}
