/*
 * Exposes a map stored behind a long handle as a java.util Map from String keys to
 * DyncardBatchRespPersonalContent values. Each operation forwards the handle and this object to a
 * static sessionJNI call. The nested Iterator is the building block: find locates a key, begin and
 * end bound a walk, and isNot tells whether a position has reached end, which get, put, remove and
 * entrySet all rely on. Entries from entrySet keep an iterator and read or write the map through
 * it. delete, or finalize when delete was skipped, releases the handle, and only frees it when
 * swigCMemOwn is true.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class MapOfStringDyncardBatchRespPersonalContent extends AbstractMap<String, DyncardBatchRespPersonalContent> {
    /**
     * Handle of the underlying map; 0 once delete has run, and getCPtr returns 0 for a null
     * wrapper.
     */
    private transient long swigCPtr;
    /**
     * Whether delete must free the handle; reset before the free so the handle cannot be freed
     * twice.
     */
    protected transient boolean swigCMemOwn;

    /**
     * Adopts a handle as is; cMemoryOwn decides whether delete frees it or only forgets it.
     */
    public MapOfStringDyncardBatchRespPersonalContent(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    /**
     * Returns a new owning Iterator at the first position; every iterator made here, in end or in
     * find carries its own handle to release.
     */
    private MapOfStringDyncardBatchRespPersonalContent.Iterator begin() {
        return new MapOfStringDyncardBatchRespPersonalContent.Iterator(sessionJNI.MapOfStringDyncardBatchRespPersonalContent_begin(this.swigCPtr, this), true);
    }

    private boolean containsImpl(String containsKey) {
        return sessionJNI.MapOfStringDyncardBatchRespPersonalContent_containsImpl(this.swigCPtr, this, containsKey);
    }

    private MapOfStringDyncardBatchRespPersonalContent.Iterator end() {
        return new MapOfStringDyncardBatchRespPersonalContent.Iterator(sessionJNI.MapOfStringDyncardBatchRespPersonalContent_end(this.swigCPtr, this), true);
    }

    private MapOfStringDyncardBatchRespPersonalContent.Iterator find(String getKey) {
        return new MapOfStringDyncardBatchRespPersonalContent.Iterator(sessionJNI.MapOfStringDyncardBatchRespPersonalContent_find(this.swigCPtr, this, getKey), true);
    }

    public static long getCPtr(MapOfStringDyncardBatchRespPersonalContent obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    /**
     * Adds a pair with no prior lookup; put reaches this only after find returned end, so the key
     * is absent at that point.
     */
    private void putUnchecked(String newKey, DyncardBatchRespPersonalContent newValue) {
        sessionJNI.MapOfStringDyncardBatchRespPersonalContent_putUnchecked(this.swigCPtr, this, newKey, DyncardBatchRespPersonalContent.getCPtr(newValue), newValue);
    }

    /**
     * Expects an iterator that find produced on this map and that is not end; remove checks that
     * before calling.
     */
    private void removeUnchecked(MapOfStringDyncardBatchRespPersonalContent.Iterator iterator) {
        sessionJNI.MapOfStringDyncardBatchRespPersonalContent_removeUnchecked(this.swigCPtr, this, MapOfStringDyncardBatchRespPersonalContent.Iterator.getCPtr(iterator), iterator);
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringDyncardBatchRespPersonalContent_sizeImpl(this.swigCPtr, this);
    }

    public void clear() {
        sessionJNI.MapOfStringDyncardBatchRespPersonalContent_clear(this.swigCPtr, this);
    }

    /**
     * Non-String keys, null among them, return false and never reach sessionJNI.
     */
    public boolean containsKey(Object key) {
        return !(key instanceof String)?false:this.containsImpl((String)key);
    }

    /**
     * Releases the handle once: the first call with a nonzero handle frees it when owned and
     * zeroes swigCPtr, and any repeat finds 0 and returns at once. For a handle not owned, only
     * the field is cleared.
     */
    public synchronized void delete() {
        if(this.swigCPtr != 0L) {
            if(this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_MapOfStringDyncardBatchRespPersonalContent(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }

    }

    /**
     * Returns a fresh HashSet filled from begin to end with one Entry per position, each wrapping
     * its own iterator. The set is not kept in step with later map changes, while setValue on an
     * entry writes into the map.
     */
    public Set<Entry<String, DyncardBatchRespPersonalContent>> entrySet() {
        HashSet set = new HashSet();

        MapOfStringDyncardBatchRespPersonalContent.Iterator it;
        MapOfStringDyncardBatchRespPersonalContent.Iterator end = this.end();
        // The loop stops when isNot reports the current position equals the end iterator taken
        // once above; each step creates a new iterator through getNextUnchecked.
        for(it = this.begin(); it.isNot(end); it = it.getNextUnchecked()) {
            Entry pair = (new Entry<String, DyncardBatchRespPersonalContent>() {
                private MapOfStringDyncardBatchRespPersonalContent.Iterator iterator;

                private Entry<String, DyncardBatchRespPersonalContent> init(MapOfStringDyncardBatchRespPersonalContent.Iterator it) {
                    this.iterator = it;
                    return this;
                }

                public String getKey() {
                    return this.iterator.getKey();
                }

                public DyncardBatchRespPersonalContent getValue() {
                    return this.iterator.getValue();
                }

                // Takes the old value first, then writes the new one at the entry's position, so
                // the return value is the value before the change.
                public DyncardBatchRespPersonalContent setValue(DyncardBatchRespPersonalContent setValue) {
                    DyncardBatchRespPersonalContent oldValue = this.iterator.getValue();
                    this.iterator.setValue(setValue);
                    return oldValue;
                }
            }).init(it);
            // Entries rely on Object's identity equals and hashCode, so no two pairs collapse into
            // one set element.
            set.add(pair);
        }

        return set;
    }

    /**
     * Calls delete so an unreleased handle is still dealt with on collection; after an explicit
     * delete the zero handle makes this do nothing.
     */
    public void finalize() {
        this.delete();
    }

    public boolean isEmpty() {
        return sessionJNI.MapOfStringDyncardBatchRespPersonalContent_isEmpty(this.swigCPtr, this);
    }

    public int size() {
        return this.sizeImpl();
    }

    /**
     * find returns end when the key is missing, in which case null comes back; a non-String key
     * also gives null. Example: with only "x" stored, get("x") returns a wrapper over its value
     * and get("y") returns null.
     */
    public DyncardBatchRespPersonalContent get(Object key) {
        if(!(key instanceof String)) {
            return null;
        } else {
            MapOfStringDyncardBatchRespPersonalContent.Iterator it = this.find((String)key);
            return it.isNot(this.end())?it.getValue():null;
        }
    }

    /**
     * An existing key has its value replaced and the previous value returned; a new key goes
     * through putUnchecked and null is returned. Example: put("k", p1) then put("k", p2) returns
     * null and then a wrapper over the value from p1, leaving one entry for "k".
     */
    public DyncardBatchRespPersonalContent put(String key, DyncardBatchRespPersonalContent value) {
        MapOfStringDyncardBatchRespPersonalContent.Iterator it = this.find(key);
        if(it.isNot(this.end())) {
            DyncardBatchRespPersonalContent oldValue = it.getValue();
            it.setValue(value);
            return oldValue;
        } else {
            this.putUnchecked(key, value);
            return null;
        }
    }

    /**
     * Reads the value before removeUnchecked drops the entry the iterator points at, so the
     * removed value can still be returned.
     */
    public DyncardBatchRespPersonalContent remove(Object key) {
        if(!(key instanceof String)) {
            return null;
        } else {
            MapOfStringDyncardBatchRespPersonalContent.Iterator it = this.find((String)key);
            if(it.isNot(this.end())) {
                DyncardBatchRespPersonalContent oldValue = it.getValue();
                this.removeUnchecked(it);
                return oldValue;
            } else {
                return null;
            }
        }
    }

    /**
     * Obtains a new map handle from sessionJNI and owns it, so delete frees it.
     */
    public MapOfStringDyncardBatchRespPersonalContent() {
        this(sessionJNI.new_MapOfStringDyncardBatchRespPersonalContent__SWIG_0(), true);
    }

    /**
     * Creates an owned map from other's handle; when other is null, getCPtr passes 0.
     */
    public MapOfStringDyncardBatchRespPersonalContent(MapOfStringDyncardBatchRespPersonalContent other) {
        this(sessionJNI.new_MapOfStringDyncardBatchRespPersonalContent__SWIG_1(getCPtr(other), other), true);
    }

    /**
     * Wraps one position of the underlying map as a separate handle, with the same delete and
     * ownership rules as the map; its accessors are private, so only the enclosing class reaches
     * them.
     */
    public static class Iterator {
        private transient long swigCPtr;
        protected transient boolean swigCMemOwn;

        public Iterator(long cPtr, boolean cMemoryOwn) {
            this.swigCMemOwn = cMemoryOwn;
            this.swigCPtr = cPtr;
        }

        private String getKey() {
            return sessionJNI.MapOfStringDyncardBatchRespPersonalContent_Iterator_getKey(this.swigCPtr, this);
        }

        private MapOfStringDyncardBatchRespPersonalContent.Iterator getNextUnchecked() {
            return new MapOfStringDyncardBatchRespPersonalContent.Iterator(sessionJNI.MapOfStringDyncardBatchRespPersonalContent_Iterator_getNextUnchecked(this.swigCPtr, this), true);
        }

        /**
         * Builds a new owning value wrapper on every call, so repeated calls do not return the
         * same object.
         */
        private DyncardBatchRespPersonalContent getValue() {
            return new DyncardBatchRespPersonalContent(sessionJNI.MapOfStringDyncardBatchRespPersonalContent_Iterator_getValue(this.swigCPtr, this), true);
        }

        /**
         * Reports whether this position and other differ; callers pass an end iterator to learn
         * whether a lookup missed or a walk finished.
         */
        private boolean isNot(MapOfStringDyncardBatchRespPersonalContent.Iterator other) {
            return sessionJNI.MapOfStringDyncardBatchRespPersonalContent_Iterator_isNot(this.swigCPtr, this, getCPtr(other), other);
        }

        private void setValue(DyncardBatchRespPersonalContent setValue) {
            sessionJNI.MapOfStringDyncardBatchRespPersonalContent_Iterator_setValue(this.swigCPtr, this, DyncardBatchRespPersonalContent.getCPtr(setValue), setValue);
        }

        public static long getCPtr(MapOfStringDyncardBatchRespPersonalContent.Iterator obj) {
            return obj == null?0L:obj.swigCPtr;
        }

        /**
         * Frees the iterator handle at most once, following the same steps as the map's delete.
         */
        public synchronized void delete() {
            if(this.swigCPtr != 0L) {
                if(this.swigCMemOwn) {
                    this.swigCMemOwn = false;
                    sessionJNI.delete_MapOfStringDyncardBatchRespPersonalContent_Iterator(this.swigCPtr);
                }

                this.swigCPtr = 0L;
            }

        }

        public void finalize() {
            this.delete();
        }
    }
}
