/*
 * Wraps a map kept behind a long handle so it can be used as a java.util Map from String keys to
 * DyncardCardContentInfo values. Every method hands the handle and this object to a static
 * sessionJNI call. Key lookups, replacement and removal use the nested Iterator: find gives a
 * position, end marks the miss case, and isNot compares the two. entrySet walks begin to end and
 * builds entries that read and write through their iterator. delete or finalize releases the
 * handle, freeing it only when this wrapper owns it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class MapOfStringDyncardCardContentInfo extends AbstractMap<String, DyncardCardContentInfo> {
    /**
     * Handle of the underlying map; zero after delete, and getCPtr gives zero for a null wrapper.
     */
    private transient long swigCPtr;
    /**
     * Ownership flag for the handle; delete clears it before freeing so a handle is never freed
     * twice.
     */
    protected transient boolean swigCMemOwn;

    /**
     * Takes a handle without copying; with cMemoryOwn false, delete leaves the underlying map
     * alive.
     */
    public MapOfStringDyncardCardContentInfo(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    /**
     * New owning Iterator per call, here at the first position; end and find follow the same
     * pattern.
     */
    private MapOfStringDyncardCardContentInfo.Iterator begin() {
        return new MapOfStringDyncardCardContentInfo.Iterator(sessionJNI.MapOfStringDyncardCardContentInfo_begin(this.swigCPtr, this), true);
    }

    private boolean containsImpl(String containsKey) {
        return sessionJNI.MapOfStringDyncardCardContentInfo_containsImpl(this.swigCPtr, this, containsKey);
    }

    private MapOfStringDyncardCardContentInfo.Iterator end() {
        return new MapOfStringDyncardCardContentInfo.Iterator(sessionJNI.MapOfStringDyncardCardContentInfo_end(this.swigCPtr, this), true);
    }

    private MapOfStringDyncardCardContentInfo.Iterator find(String getKey) {
        return new MapOfStringDyncardCardContentInfo.Iterator(sessionJNI.MapOfStringDyncardCardContentInfo_find(this.swigCPtr, this, getKey), true);
    }

    public static long getCPtr(MapOfStringDyncardCardContentInfo obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    /**
     * Inserts directly; put only calls it after find came back equal to end, meaning the key is
     * not yet present.
     */
    private void putUnchecked(String newKey, DyncardCardContentInfo newValue) {
        sessionJNI.MapOfStringDyncardCardContentInfo_putUnchecked(this.swigCPtr, this, newKey, DyncardCardContentInfo.getCPtr(newValue), newValue);
    }

    /**
     * The iterator must point at an entry of this map; remove guarantees that by checking it
     * against end.
     */
    private void removeUnchecked(MapOfStringDyncardCardContentInfo.Iterator iterator) {
        sessionJNI.MapOfStringDyncardCardContentInfo_removeUnchecked(this.swigCPtr, this, MapOfStringDyncardCardContentInfo.Iterator.getCPtr(iterator), iterator);
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringDyncardCardContentInfo_sizeImpl(this.swigCPtr, this);
    }

    public void clear() {
        sessionJNI.MapOfStringDyncardCardContentInfo_clear(this.swigCPtr, this);
    }

    /**
     * Answers false for any non-String key, including null, without calling sessionJNI.
     */
    public boolean containsKey(Object key) {
        return !(key instanceof String)?false:this.containsImpl((String)key);
    }

    /**
     * With a nonzero handle, an owned map is freed and the flag reset, then the handle is zeroed;
     * any later call sees zero and returns.
     */
    public synchronized void delete() {
        if(this.swigCPtr != 0L) {
            if(this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_MapOfStringDyncardCardContentInfo(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }

    }

    /**
     * Produces a HashSet snapshot with one Entry per position between begin and end. Adding or
     * removing keys later leaves the set unchanged, but setValue on an entry changes the map.
     */
    public Set<Entry<String, DyncardCardContentInfo>> entrySet() {
        HashSet set = new HashSet();

        MapOfStringDyncardCardContentInfo.Iterator it;
        MapOfStringDyncardCardContentInfo.Iterator end = this.end();
        // The end iterator is taken once before the loop, and each step yields a new iterator from
        // getNextUnchecked.
        for(it = this.begin(); it.isNot(end); it = it.getNextUnchecked()) {
            Entry pair = (new Entry<String, DyncardCardContentInfo>() {
                private MapOfStringDyncardCardContentInfo.Iterator iterator;

                private Entry<String, DyncardCardContentInfo> init(MapOfStringDyncardCardContentInfo.Iterator it) {
                    this.iterator = it;
                    return this;
                }

                public String getKey() {
                    return this.iterator.getKey();
                }

                public DyncardCardContentInfo getValue() {
                    return this.iterator.getValue();
                }

                // Keeps the previous value before writing the new one at the same position, and
                // returns it.
                public DyncardCardContentInfo setValue(DyncardCardContentInfo setValue) {
                    DyncardCardContentInfo oldValue = this.iterator.getValue();
                    this.iterator.setValue(setValue);
                    return oldValue;
                }
            }).init(it);
            // Each anonymous Entry uses identity equals and hashCode from Object, so every pair
            // stays a separate set element.
            set.add(pair);
        }

        return set;
    }

    /**
     * Releases the handle on collection if delete was never called; after delete the zero handle
     * makes it do nothing.
     */
    public void finalize() {
        this.delete();
    }

    public boolean isEmpty() {
        return sessionJNI.MapOfStringDyncardCardContentInfo_isEmpty(this.swigCPtr, this);
    }

    public int size() {
        return this.sizeImpl();
    }

    /**
     * Null is returned for a non-String key or when find yields end. Example: with "c1" stored,
     * get("c1") returns a wrapper over its value and get("c2") returns null.
     */
    public DyncardCardContentInfo get(Object key) {
        if(!(key instanceof String)) {
            return null;
        } else {
            MapOfStringDyncardCardContentInfo.Iterator it = this.find((String)key);
            return it.isNot(this.end())?it.getValue():null;
        }
    }

    /**
     * Returns the old value after overwriting when the key exists, else inserts and returns null.
     * Example: put("c1", a) on a map without "c1" returns null; put("c1", b) afterwards returns a
     * wrapper over the value stored from a.
     */
    public DyncardCardContentInfo put(String key, DyncardCardContentInfo value) {
        MapOfStringDyncardCardContentInfo.Iterator it = this.find(key);
        if(it.isNot(this.end())) {
            DyncardCardContentInfo oldValue = it.getValue();
            it.setValue(value);
            return oldValue;
        } else {
            this.putUnchecked(key, value);
            return null;
        }
    }

    /**
     * Copies out the value before removeUnchecked removes the entry at the iterator's position.
     */
    public DyncardCardContentInfo remove(Object key) {
        if(!(key instanceof String)) {
            return null;
        } else {
            MapOfStringDyncardCardContentInfo.Iterator it = this.find((String)key);
            if(it.isNot(this.end())) {
                DyncardCardContentInfo oldValue = it.getValue();
                this.removeUnchecked(it);
                return oldValue;
            } else {
                return null;
            }
        }
    }

    /**
     * Gets a new map handle from sessionJNI and owns it.
     */
    public MapOfStringDyncardCardContentInfo() {
        this(sessionJNI.new_MapOfStringDyncardCardContentInfo__SWIG_0(), true);
    }

    /**
     * Builds an owned map from other's handle; a null other sends 0.
     */
    public MapOfStringDyncardCardContentInfo(MapOfStringDyncardCardContentInfo other) {
        this(sessionJNI.new_MapOfStringDyncardCardContentInfo__SWIG_1(getCPtr(other), other), true);
    }

    /**
     * One position in the underlying map, kept as its own handle with the map's ownership rules;
     * only the enclosing class can use its private accessors.
     */
    public static class Iterator {
        private transient long swigCPtr;
        protected transient boolean swigCMemOwn;

        public Iterator(long cPtr, boolean cMemoryOwn) {
            this.swigCMemOwn = cMemoryOwn;
            this.swigCPtr = cPtr;
        }

        private String getKey() {
            return sessionJNI.MapOfStringDyncardCardContentInfo_Iterator_getKey(this.swigCPtr, this);
        }

        private MapOfStringDyncardCardContentInfo.Iterator getNextUnchecked() {
            return new MapOfStringDyncardCardContentInfo.Iterator(sessionJNI.MapOfStringDyncardCardContentInfo_Iterator_getNextUnchecked(this.swigCPtr, this), true);
        }

        /**
         * Returns a new owning wrapper on each call rather than one shared object.
         */
        private DyncardCardContentInfo getValue() {
            return new DyncardCardContentInfo(sessionJNI.MapOfStringDyncardCardContentInfo_Iterator_getValue(this.swigCPtr, this), true);
        }

        /**
         * True when this position differs from other; callers pass end to detect a miss or a
         * finished walk.
         */
        private boolean isNot(MapOfStringDyncardCardContentInfo.Iterator other) {
            return sessionJNI.MapOfStringDyncardCardContentInfo_Iterator_isNot(this.swigCPtr, this, getCPtr(other), other);
        }

        private void setValue(DyncardCardContentInfo setValue) {
            sessionJNI.MapOfStringDyncardCardContentInfo_Iterator_setValue(this.swigCPtr, this, DyncardCardContentInfo.getCPtr(setValue), setValue);
        }

        public static long getCPtr(MapOfStringDyncardCardContentInfo.Iterator obj) {
            return obj == null?0L:obj.swigCPtr;
        }

        /**
         * Once-only release of the iterator handle, mirroring the map's delete.
         */
        public synchronized void delete() {
            if(this.swigCPtr != 0L) {
                if(this.swigCMemOwn) {
                    this.swigCMemOwn = false;
                    sessionJNI.delete_MapOfStringDyncardCardContentInfo_Iterator(this.swigCPtr);
                }

                this.swigCPtr = 0L;
            }

        }

        public void finalize() {
            this.delete();
        }
    }
}
