/*
 * Gives a String-keyed map of DeepDataItem, held behind a long handle, the java.util.Map
 * interface, with each method forwarding the handle and this wrapper to sessionJNI. get, put and
 * remove locate a key with find and treat a position equal to end() as a miss. entrySet turns each
 * position between begin() and end() into an entry inside a fresh HashSet. Every Iterator and
 * value wrapper returned is created with ownership true. delete frees the owned handle once and
 * zeroes it, and finalize calls delete.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringDeepDataItem extends AbstractMap<String, DeepDataItem> {
    /**
     * Decides whether delete frees the map; it is cleared by delete before the free.
     */
    protected transient boolean swigCMemOwn;
    /**
     * Handle to the underlying map, shared by every method; it is 0 after delete.
     */
    private transient long swigCPtr;

    /**
     * Adopts a handle; with cMemoryOwn false, delete only drops the reference.
     */
    public MapOfStringDeepDataItem(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    /**
     * First position; when the map is empty it compares equal to end().
     */
    private Iterator begin() {
        return new Iterator(sessionJNI.MapOfStringDeepDataItem_begin(swigCPtr, this), true);
    }

    private boolean containsImpl(String key) {
        return sessionJNI.MapOfStringDeepDataItem_containsImpl(swigCPtr, this, key);
    }

    private Iterator end() {
        return new Iterator(sessionJNI.MapOfStringDeepDataItem_end(swigCPtr, this), true);
    }

    /**
     * Returns end() for an absent key, which callers detect with isNot.
     */
    private Iterator find(String key) {
        return new Iterator(sessionJNI.MapOfStringDeepDataItem_find(swigCPtr, this, key), true);
    }

    public static long getCPtr(MapOfStringDeepDataItem obj) {
        if (obj == null) {
            return 0L;
        }
        return obj.swigCPtr;
    }

    /**
     * Inserts with no lookup first; put reaches it only after find returns end().
     */
    private void putUnchecked(String key, DeepDataItem value) {
        sessionJNI.MapOfStringDeepDataItem_putUnchecked(swigCPtr, this, key, DeepDataItem.getCPtr(value), value);
    }

    /**
     * Expects a position on a real entry; remove checks that with isNot before calling.
     */
    private void removeUnchecked(Iterator it) {
        sessionJNI.MapOfStringDeepDataItem_removeUnchecked(swigCPtr, this, Iterator.getCPtr(it), it);
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringDeepDataItem_sizeImpl(swigCPtr, this);
    }

    /**
     * Creates an empty map that this wrapper owns.
     */
    public MapOfStringDeepDataItem() {
        this(sessionJNI.new_MapOfStringDeepDataItem__SWIG_0(), true);
    }

    public MapOfStringDeepDataItem(MapOfStringDeepDataItem other) {
        this(sessionJNI.new_MapOfStringDeepDataItem__SWIG_1(getCPtr(other), other), true);
    }

    public void clear() {
        sessionJNI.MapOfStringDeepDataItem_clear(swigCPtr, this);
    }

    /**
     * Anything but a String, including null, is reported absent without a call into sessionJNI.
     */
    public boolean containsKey(Object key) {
        if (!(key instanceof String)) {
            return false;
        }
        return containsImpl((String) key);
    }

    /**
     * The handle check makes repeated calls harmless, and clearing ownership first keeps the free
     * to one call.
     */
    public synchronized void delete() {
        long cPtr = swigCPtr;
        if (cPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_MapOfStringDeepDataItem(cPtr);
            }
            swigCPtr = 0L;
        }
    }

    @Override
    public Set<Entry<String, DeepDataItem>> entrySet() {
        Set<Entry<String, DeepDataItem>> set = new HashSet<>();
        Iterator begin = begin();
        Iterator end = end();
        while (begin.isNot(end)) {
            // Each entry reads and writes through its own native iterator
            set.add(new Map.Entry<String, DeepDataItem>() {
                private Iterator iterator;

                // Stores the position and returns this, so construction and binding fit inside
                // set.add.
                private Map.Entry<String, DeepDataItem> init(Iterator it) {
                    iterator = it;
                    return this;
                }

                @Override
                public String getKey() {
                    return iterator.getKey();
                }

                @Override
                public DeepDataItem getValue() {
                    return iterator.getValue();
                }

                @Override
                public DeepDataItem setValue(DeepDataItem value) {
                    // The old value is captured before the write so it can be returned.
                    DeepDataItem oldValue = iterator.getValue();
                    iterator.setValue(value);
                    return oldValue;
                }
            }.init(begin));
            // Swaps in a new position; the entry just added keeps the previous one.
            begin = begin.getNextUnchecked();
        }
        return set;
    }

    public void finalize() {
        delete();
    }

    public boolean isEmpty() {
        return sessionJNI.MapOfStringDeepDataItem_isEmpty(swigCPtr, this);
    }

    public int size() {
        return sizeImpl();
    }

    /**
     * Returns null for a non-String key or for a key that is not found.
     */
    public DeepDataItem get(Object key) {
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
     * When the key exists, the value is overwritten in place and the previous one is returned;
     * otherwise the key is inserted and null is returned.
     */
    public DeepDataItem put(String key, DeepDataItem value) {
        Iterator find = find(key);
        if (find.isNot(end())) {
            DeepDataItem oldValue = find.getValue();
            find.setValue(value);
            return oldValue;
        }
        putUnchecked(key, value);
        return null;
    }

    public DeepDataItem remove(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        // Found position is reused for both the value read and the removal.
        Iterator find = find((String) key);
        if (find.isNot(end())) {
            // Must be read before removeUnchecked, since afterwards the position no longer refers
            // to an entry.
            DeepDataItem value = find.getValue();
            removeUnchecked(find);
            return value;
        }
        return null;
    }

    /**
     * Handle to one map position; its readers and writers are private to the enclosing map.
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
            return sessionJNI.MapOfStringDeepDataItem_Iterator_getKey(swigCPtr, this);
        }

        /**
         * Makes a new owned Iterator one step ahead and never checks for the end.
         */
        private Iterator getNextUnchecked() {
            return new Iterator(sessionJNI.MapOfStringDeepDataItem_Iterator_getNextUnchecked(swigCPtr, this), true);
        }

        /**
         * Each call returns a separate DeepDataItem wrapper with ownership true.
         */
        private DeepDataItem getValue() {
            return new DeepDataItem(sessionJNI.MapOfStringDeepDataItem_Iterator_getValue(swigCPtr, this), true);
        }

        private boolean isNot(Iterator it) {
            return sessionJNI.MapOfStringDeepDataItem_Iterator_isNot(swigCPtr, this, getCPtr(it), it);
        }

        private void setValue(DeepDataItem value) {
            sessionJNI.MapOfStringDeepDataItem_Iterator_setValue(swigCPtr, this, DeepDataItem.getCPtr(value), value);
        }

        /**
         * Frees an owned position at most once and always zeroes the handle.
         */
        public synchronized void delete() {
            long cPtr = swigCPtr;
            if (cPtr != 0) {
                if (swigCMemOwn) {
                    swigCMemOwn = false;
                    sessionJNI.delete_MapOfStringDeepDataItem_Iterator(cPtr);
                }
                swigCPtr = 0L;
            }
        }

        public void finalize() {
            delete();
        }
    }
}
