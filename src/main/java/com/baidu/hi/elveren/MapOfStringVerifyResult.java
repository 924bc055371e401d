/*
 * Wraps a native string-keyed map of VerifyResult values as a java.util.Map, with the native
 * address in swigCPtr and the ownership flag in swigCMemOwn. Each operation calls sessionJNI with
 * that address. Key lookups obtain a position from find and check it against end through the
 * nested Iterator's isNot. Values move in and out through Iterator.getValue and Iterator.setValue.
 * entrySet copies positions into a HashSet of live entries. delete frees the native map once when
 * owned, with finalize as a fallback.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class MapOfStringVerifyResult extends AbstractMap<String, VerifyResult> {

    /**
     * Native address of the wrapped map, set to 0 by delete.
     */
    private transient long swigCPtr;

    /**
     * Marks that delete must free the native map; it is reset before the free so the map is
     * released once.
     */
    protected transient boolean swigCMemOwn;

    /**
     * Adopts an existing native map address as is; cMemoryOwn says whether delete frees it.
     */
    public MapOfStringVerifyResult(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    /**
     * Returns a new owning Iterator at the first native position; for an empty map it compares
     * equal to end().
     */
    private Iterator begin() {
        return new Iterator(sessionJNI.MapOfStringVerifyResult_begin(swigCPtr, this), true);
    }

    /**
     * Native address for handing obj to sessionJNI; null yields 0.
     */
    public static long getCPtr(MapOfStringVerifyResult obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @Override
    public void clear() {
        sessionJNI.MapOfStringVerifyResult_clear(swigCPtr, this);
    }

    private boolean containsImpl(String key) {
        return sessionJNI.MapOfStringVerifyResult_containsImpl(swigCPtr, this, key);
    }

    @Override
    public boolean containsKey(Object key) {
        // Only String keys can be present, so null and other types give false before any native
        // call.
        if (!(key instanceof String))
            return false;

        String cppKey = (String) key;

        return containsImpl(cppKey);
    }

    /**
     * Safe to call repeatedly: the native map is freed on the first call only when owned, and
     * swigCPtr is zeroed so later calls skip the body.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_MapOfStringVerifyResult(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    @Override
    public Set<Entry<String, VerifyResult>> entrySet() {
        // The set is rebuilt on every call; entries inserted afterwards are not in a set already
        // returned.
        Set result = new HashSet<java.util.Map.Entry<String, VerifyResult>>();
        Iterator iter = begin();
        Iterator end = end();
        // Stops when iter reaches end; an empty map adds no entries.
        while (iter.isNot(end)) {
            // Each entry holds its own position, so its key and value are fetched from the native
            // map when asked for and setValue changes the stored value.
            result.add(new java.util.Map.Entry<String, VerifyResult>() {
                private Iterator iterator;

                // Stores the iterator because the anonymous entry has no constructor, then returns
                // the entry for add.
                private java.util.Map.Entry<String, VerifyResult> init(Iterator iterator) {
                    this.iterator = iterator;
                    return this;
                }

                public String getKey() {
                    return iterator.getKey();
                }

                public VerifyResult getValue() {
                    return iterator.getValue();
                }

                // Reads the old value first so it can be returned after the write.
                public VerifyResult setValue(VerifyResult value) {
                    VerifyResult oldValue = iterator.getValue();
                    iterator.setValue(value);
                    return oldValue;
                }
            }.init(iter));
            // iter is reassigned to a new Iterator instead of being moved, so the entry already
            // added still refers to its own element.
            iter = iter.getNextUnchecked();
        }
        return result;
    }

    private Iterator end() {
        return new Iterator(sessionJNI.MapOfStringVerifyResult_end(swigCPtr, this), true);
    }

    /**
     * A missing key yields a position equal to end(), which callers detect with isNot.
     */
    private Iterator find(String key) {
        return new Iterator(sessionJNI.MapOfStringVerifyResult_find(swigCPtr, this, key), true);
    }

    /**
     * Fallback release on collection; a no-op once delete has run.
     */
    @Override
    public void finalize() {
        delete();
    }

    @Override
    public boolean isEmpty() {
        return sessionJNI.MapOfStringVerifyResult_isEmpty(swigCPtr, this);
    }

    /**
     * Adds the pair without looking for the key first; put uses it only after find failed.
     */
    private void putUnchecked(String key, VerifyResult x) {
        sessionJNI.MapOfStringVerifyResult_putUnchecked(swigCPtr, this, key, VerifyResult.getCPtr(x), x);
    }

    /**
     * pos must point at an element, not end; remove supplies only positions found by find.
     */
    private void removeUnchecked(Iterator pos) {
        sessionJNI.MapOfStringVerifyResult_removeUnchecked(swigCPtr, this, Iterator.getCPtr(pos), pos);
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringVerifyResult_sizeImpl(swigCPtr, this);
    }

    @Override
    public int size() {
        return sizeImpl();
    }

    @Override
    public VerifyResult get(Object key) {
        // null and non-String keys return null, the same as a missing key.
        if (!(key instanceof String))
            return null;

        String cppKey = (String) key;

        VerifyResult result = null;
        Iterator iter = find(cppKey);
        Iterator end = end();
        // With the key absent, find equals end, isNot returns false and null is returned.
        if (iter.isNot(end))
            result = iter.getValue();
        return result;
    }

    @Override
    public VerifyResult put(String key, VerifyResult value) {
        VerifyResult result = null;
        // If the key exists its value is replaced and the old one returned; otherwise the pair is
        // inserted and null returned.
        Iterator iter = find(key);
        if (iter.isNot(end())) {
            result = iter.getValue();
            iter.setValue(value);
        } else {
            putUnchecked(key, value);
        }
        return result;
    }

    @Override
    public VerifyResult remove(Object key) {
        if (!(key instanceof String))
            return null;

        String cppKey = (String) key;
        Iterator iter = find(cppKey);
        if (iter.isNot(end())) {
            // The value is fetched before the element is removed so it can be returned.
            VerifyResult result = iter.getValue();
            removeUnchecked(iter);
            return result;
        }
        return null;
    }

    /**
     * Native iterator over the entries of a MapOfStringVerifyResult.
     */
    public static class Iterator {
        /**
         * Native address of this position, zeroed by delete.
         */
        private transient long swigCPtr;

        protected transient boolean swigCMemOwn;

        /**
         * cMemoryOwn true makes delete free the position; each Iterator created in this class
         * passes true.
         */
        public Iterator(long cPtr, boolean cMemoryOwn) {
            swigCMemOwn = cMemoryOwn;
            swigCPtr = cPtr;
        }

        public static long getCPtr(Iterator obj) {
            return (obj == null) ? 0 : obj.swigCPtr;
        }

        /**
         * @return the key of the element this iterator refers to
         */
        private String getKey() {
            return sessionJNI.MapOfStringVerifyResult_Iterator_getKey(swigCPtr, this);
        }

        /**
         * @return an iterator referring to the next element, without range checking
         */
        private Iterator getNextUnchecked() {
            return new Iterator(sessionJNI.MapOfStringVerifyResult_Iterator_getNextUnchecked(swigCPtr, this),
                    true);
        }

        /**
         * @return the value of the element this iterator refers to
         */
        private VerifyResult getValue() {
            // Each call wraps the native value in a new owning VerifyResult, so repeated calls
            // give distinct Java objects.
            return new VerifyResult(sessionJNI.MapOfStringVerifyResult_Iterator_getValue(swigCPtr, this), true);
        }

        /**
         * @return true if this iterator and pos refer to different positions
         */
        private boolean isNot(Iterator pos) {
            return sessionJNI.MapOfStringVerifyResult_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(pos),
                    pos);
        }

        /**
         * Assigns a value to the element this iterator refers to.
         *
         * @param value the value to write to the current map element
         */
        private void setValue(VerifyResult value) {
            sessionJNI.MapOfStringVerifyResult_Iterator_setValue(swigCPtr, this, VerifyResult.getCPtr(value), value);
        }

        /**
         * Frees the native position once when owned and zeroes the address, like the map's delete.
         */
        public synchronized void delete() {
            if (swigCPtr != 0) {
                if (swigCMemOwn) {
                    swigCMemOwn = false;
                    sessionJNI.delete_MapOfStringVerifyResult_Iterator(swigCPtr);
                }
                swigCPtr = 0;
            }
        }

        @Override
        public void finalize() {
            delete();
        }

    }

    /**
     * Creates an empty native map owned by this wrapper.
     */
    public MapOfStringVerifyResult() {
        this(sessionJNI.new_MapOfStringVerifyResult__SWIG_0(), true);
    }

    /**
     * Creates an owned native map from copy's native address; a null copy passes 0.
     */
    public MapOfStringVerifyResult(MapOfStringVerifyResult copy) {
        this(sessionJNI.new_MapOfStringVerifyResult__SWIG_1(MapOfStringVerifyResult.getCPtr(copy), copy),
                true);
    }

}
