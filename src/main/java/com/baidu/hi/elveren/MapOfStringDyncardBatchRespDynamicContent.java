/*
 * Presents a map held outside the Java heap, reached through a long handle, as a java.util Map
 * from String keys to DyncardBatchRespDynamicContent values. Every read and write goes through
 * static sessionJNI calls that take the handle along with this object. Lookup, insertion and
 * removal are built on the nested Iterator that find, begin and end return, with isNot testing a
 * position against end. entrySet walks from begin to end and wraps each position in an Entry that
 * reads and writes through its iterator. The handle stays usable until delete or finalize clears
 * it, and it is freed only when swigCMemOwn is set.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class MapOfStringDyncardBatchRespDynamicContent extends AbstractMap<String, DyncardBatchRespDynamicContent> {
    /**
     * Handle of the underlying map; it becomes 0 after delete, and getCPtr also reports 0 for a
     * null wrapper.
     */
    private transient long swigCPtr;
    /**
     * True when this wrapper must free the handle in delete; it is cleared before the free call,
     * so a second delete cannot free the handle again.
     */
    protected transient boolean swigCMemOwn;

    /**
     * Wraps an existing handle without copying it; pass cMemoryOwn true only when this object is
     * to free it.
     */
    public MapOfStringDyncardBatchRespDynamicContent(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    /**
     * Each call returns a fresh Iterator that owns its handle, so begin, end and find results are
     * released by their own delete or finalize.
     */
    private MapOfStringDyncardBatchRespDynamicContent.Iterator begin() {
        return new MapOfStringDyncardBatchRespDynamicContent.Iterator(sessionJNI.MapOfStringDyncardBatchRespDynamicContent_begin(this.swigCPtr, this), true);
    }

    private boolean containsImpl(String containsKey) {
        return sessionJNI.MapOfStringDyncardBatchRespDynamicContent_containsImpl(this.swigCPtr, this, containsKey);
    }

    private MapOfStringDyncardBatchRespDynamicContent.Iterator end() {
        return new MapOfStringDyncardBatchRespDynamicContent.Iterator(sessionJNI.MapOfStringDyncardBatchRespDynamicContent_end(this.swigCPtr, this), true);
    }

    private MapOfStringDyncardBatchRespDynamicContent.Iterator find(String getKey) {
        return new MapOfStringDyncardBatchRespDynamicContent.Iterator(sessionJNI.MapOfStringDyncardBatchRespDynamicContent_find(this.swigCPtr, this, getKey), true);
    }

    public static long getCPtr(MapOfStringDyncardBatchRespDynamicContent obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    /**
     * Inserts without searching for the key first; put calls it only after find reached end, so
     * the key is known to be absent.
     */
    private void putUnchecked(String newKey, DyncardBatchRespDynamicContent newValue) {
        sessionJNI.MapOfStringDyncardBatchRespDynamicContent_putUnchecked(this.swigCPtr, this, newKey, DyncardBatchRespDynamicContent.getCPtr(newValue), newValue);
    }

    /**
     * The iterator must come from find on this same map and point at an entry, which remove
     * ensures by testing it against end first.
     */
    private void removeUnchecked(MapOfStringDyncardBatchRespDynamicContent.Iterator iterator) {
        sessionJNI.MapOfStringDyncardBatchRespDynamicContent_removeUnchecked(this.swigCPtr, this, MapOfStringDyncardBatchRespDynamicContent.Iterator.getCPtr(iterator), iterator);
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringDyncardBatchRespDynamicContent_sizeImpl(this.swigCPtr, this);
    }

    public void clear() {
        sessionJNI.MapOfStringDyncardBatchRespDynamicContent_clear(this.swigCPtr, this);
    }

    /**
     * A non-String key, including null, yields false without any call through sessionJNI.
     */
    public boolean containsKey(Object key) {
        return !(key instanceof String)?false:this.containsImpl((String)key);
    }

    /**
     * Frees the handle at most once: with swigCPtr nonzero and swigCMemOwn true the first call
     * frees it and resets both fields, and later calls see 0 and do nothing. A borrowed handle is
     * only forgotten, not freed.
     */
    public synchronized void delete() {
        if(this.swigCPtr != 0L) {
            if(this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_MapOfStringDyncardBatchRespDynamicContent(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }

    }

    /**
     * Builds a snapshot set with one Entry per position from begin up to end, each holding its own
     * iterator. Set membership does not follow later put or remove calls, but getValue and
     * setValue on an entry act on the map through its iterator.
     */
    public Set<Entry<String, DyncardBatchRespDynamicContent>> entrySet() {
        HashSet set = new HashSet();

        MapOfStringDyncardBatchRespDynamicContent.Iterator it;
        MapOfStringDyncardBatchRespDynamicContent.Iterator end = this.end();
        // isNot compares against the single end iterator made before the loop; getNextUnchecked
        // returns a new iterator for the following position.
        for(it = this.begin(); it.isNot(end); it = it.getNextUnchecked()) {
            Entry pair = (new Entry<String, DyncardBatchRespDynamicContent>() {
                private MapOfStringDyncardBatchRespDynamicContent.Iterator iterator;

                private Entry<String, DyncardBatchRespDynamicContent> init(MapOfStringDyncardBatchRespDynamicContent.Iterator it) {
                    this.iterator = it;
                    return this;
                }

                public String getKey() {
                    return this.iterator.getKey();
                }

                public DyncardBatchRespDynamicContent getValue() {
                    return this.iterator.getValue();
                }

                // Reads the current value before writing so the caller receives the replaced
                // value; the write lands in the map, not in a copy held by the entry.
                public DyncardBatchRespDynamicContent setValue(DyncardBatchRespDynamicContent setValue) {
                    DyncardBatchRespDynamicContent oldValue = this.iterator.getValue();
                    this.iterator.setValue(setValue);
                    return oldValue;
                }
            }).init(it);
            // The anonymous Entry keeps Object's equals and hashCode, so each pair counts as a
            // distinct element of the HashSet.
            set.add(pair);
        }

        return set;
    }

    /**
     * Lets garbage collection release the handle if delete was never called; the zero check in
     * delete makes a later call after an explicit delete do nothing.
     */
    public void finalize() {
        this.delete();
    }

    public boolean isEmpty() {
        return sessionJNI.MapOfStringDyncardBatchRespDynamicContent_isEmpty(this.swigCPtr, this);
    }

    public int size() {
        return this.sizeImpl();
    }

    /**
     * Looks the key up with find and reads the value only when the result is not end; a non-String
     * key gives null. Example: after put("a", v), get("a") returns a wrapper over the stored
     * value, while get("b") and get(7) return null.
     */
    public DyncardBatchRespDynamicContent get(Object key) {
        if(!(key instanceof String)) {
            return null;
        } else {
            MapOfStringDyncardBatchRespDynamicContent.Iterator it = this.find((String)key);
            return it.isNot(this.end())?it.getValue():null;
        }
    }

    /**
     * Replaces in place when find hits an existing key and returns the earlier value; otherwise
     * inserts and returns null. Example: put("a", v1) on a map without "a" returns null; put("a",
     * v2) then returns a wrapper over the value stored by the first call.
     */
    public DyncardBatchRespDynamicContent put(String key, DyncardBatchRespDynamicContent value) {
        MapOfStringDyncardBatchRespDynamicContent.Iterator it = this.find(key);
        if(it.isNot(this.end())) {
            DyncardBatchRespDynamicContent oldValue = it.getValue();
            it.setValue(value);
            return oldValue;
        } else {
            this.putUnchecked(key, value);
            return null;
        }
    }

    /**
     * Captures the value before removeUnchecked, because that call removes the position the
     * iterator points at.
     */
    public DyncardBatchRespDynamicContent remove(Object key) {
        if(!(key instanceof String)) {
            return null;
        } else {
            MapOfStringDyncardBatchRespDynamicContent.Iterator it = this.find((String)key);
            if(it.isNot(this.end())) {
                DyncardBatchRespDynamicContent oldValue = it.getValue();
                this.removeUnchecked(it);
                return oldValue;
            } else {
                return null;
            }
        }
    }

    /**
     * Asks sessionJNI for a new map handle and takes ownership of it, so delete will free it.
     */
    public MapOfStringDyncardBatchRespDynamicContent() {
        this(sessionJNI.new_MapOfStringDyncardBatchRespDynamicContent__SWIG_0(), true);
    }

    /**
     * Builds a new owned map from other's handle; a null other passes handle 0 to sessionJNI.
     */
    public MapOfStringDyncardBatchRespDynamicContent(MapOfStringDyncardBatchRespDynamicContent other) {
        this(sessionJNI.new_MapOfStringDyncardBatchRespDynamicContent__SWIG_1(getCPtr(other), other), true);
    }

    /**
     * Position in the underlying map, held as its own handle under the same ownership rules as the
     * map wrapper; its key, value and stepping methods are private, so only the enclosing map and
     * its entries can call them.
     */
    public static class Iterator {
        private transient long swigCPtr;
        protected transient boolean swigCMemOwn;

        public Iterator(long cPtr, boolean cMemoryOwn) {
            this.swigCMemOwn = cMemoryOwn;
            this.swigCPtr = cPtr;
        }

        private String getKey() {
            return sessionJNI.MapOfStringDyncardBatchRespDynamicContent_Iterator_getKey(this.swigCPtr, this);
        }

        private MapOfStringDyncardBatchRespDynamicContent.Iterator getNextUnchecked() {
            return new MapOfStringDyncardBatchRespDynamicContent.Iterator(sessionJNI.MapOfStringDyncardBatchRespDynamicContent_Iterator_getNextUnchecked(this.swigCPtr, this), true);
        }

        /**
         * Each call returns a new owning wrapper for the value at this position rather than a
         * cached object.
         */
        private DyncardBatchRespDynamicContent getValue() {
            return new DyncardBatchRespDynamicContent(sessionJNI.MapOfStringDyncardBatchRespDynamicContent_Iterator_getValue(this.swigCPtr, this), true);
        }

        /**
         * True while this position differs from other; lookups and the entrySet loop pass an end
         * iterator to detect the end or a missed key.
         */
        private boolean isNot(MapOfStringDyncardBatchRespDynamicContent.Iterator other) {
            return sessionJNI.MapOfStringDyncardBatchRespDynamicContent_Iterator_isNot(this.swigCPtr, this, getCPtr(other), other);
        }

        private void setValue(DyncardBatchRespDynamicContent setValue) {
            sessionJNI.MapOfStringDyncardBatchRespDynamicContent_Iterator_setValue(this.swigCPtr, this, DyncardBatchRespDynamicContent.getCPtr(setValue), setValue);
        }

        public static long getCPtr(MapOfStringDyncardBatchRespDynamicContent.Iterator obj) {
            return obj == null?0L:obj.swigCPtr;
        }

        /**
         * Same once-only release as the map's delete, applied to the iterator's handle.
         */
        public synchronized void delete() {
            if(this.swigCPtr != 0L) {
                if(this.swigCMemOwn) {
                    this.swigCMemOwn = false;
                    sessionJNI.delete_MapOfStringDyncardBatchRespDynamicContent_Iterator(this.swigCPtr);
                }

                this.swigCPtr = 0L;
            }

        }

        public void finalize() {
            this.delete();
        }
    }
}
