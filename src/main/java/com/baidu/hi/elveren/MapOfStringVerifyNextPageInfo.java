/*
 * Presents a native string-keyed map of VerifyNextPageInfo values as a java.util.Map, keeping only
 * a native address in swigCPtr and an ownership flag in swigCMemOwn. Each query and update passes
 * that address to sessionJNI. Lookups get a position from find and compare it with end through the
 * nested Iterator's isNot. Values are read and written through Iterator.getValue and
 * Iterator.setValue. AbstractMap's general methods are overridden so that lookups go straight to
 * the native map. delete releases the native map at most once, and finalize calls it as a
 * fallback.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class MapOfStringVerifyNextPageInfo extends AbstractMap<String, VerifyNextPageInfo> {

    /**
     * Native address of the wrapped map; it becomes 0 after delete.
     */
    private transient long swigCPtr;

    /**
     * True when delete must free the native map; it is cleared before the free, so a second delete
     * cannot free the map again.
     */
    protected transient boolean swigCMemOwn;

    /**
     * Wraps an existing native address without copying it; cMemoryOwn decides whether delete will
     * release that map.
     */
    public MapOfStringVerifyNextPageInfo(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    /**
     * Each call wraps a new native position in an Iterator that owns it and frees it in its own
     * delete or finalize.
     */
    private Iterator begin() {
        return new Iterator(sessionJNI.MapOfStringVerifyNextPageInfo_begin(swigCPtr, this), true);
    }

    /**
     * Gives the native address to pass to sessionJNI; a null obj gives 0.
     */
    public static long getCPtr(MapOfStringVerifyNextPageInfo obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @Override
    public void clear() {
        sessionJNI.MapOfStringVerifyNextPageInfo_clear(swigCPtr, this);
    }

    private boolean containsImpl(String key) {
        return sessionJNI.MapOfStringVerifyNextPageInfo_containsImpl(swigCPtr, this, key);
    }

    @Override
    public boolean containsKey(Object key) {
        // A null key or a key of any other type is reported absent without a native call, because
        // only String keys are stored.
        if (!(key instanceof String))
            return false;

        String cppKey = (String) key;

        return containsImpl(cppKey);
    }

    /**
     * The first call frees the map only if this wrapper owns it, and every call leaves swigCPtr at
     * 0, so later calls, including the one from finalize, do nothing.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_MapOfStringVerifyNextPageInfo(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    @Override
    public Set<Entry<String, VerifyNextPageInfo>> entrySet() {
        // A new HashSet is filled on each call, so keys inserted after the call do not appear in
        // the returned set.
        Set result = new HashSet<java.util.Map.Entry<String, VerifyNextPageInfo>>();
        Iterator iter = begin();
        Iterator end = end();
        // Walks from begin to end; for an empty map begin already equals end and the set stays
        // empty.
        while (iter.isNot(end)) {
            // Each entry keeps its own Iterator instead of a copied key and value, so getKey and
            // getValue read the native map when called and setValue writes into it.
            result.add(new java.util.Map.Entry<String, VerifyNextPageInfo>() {
                private Iterator iterator;

                // An anonymous class cannot take constructor arguments, so init stores the
                // iterator and returns the entry for use inside add.
                private java.util.Map.Entry<String, VerifyNextPageInfo> init(Iterator iterator) {
                    this.iterator = iterator;
                    return this;
                }

                public String getKey() {
                    return iterator.getKey();
                }

                public VerifyNextPageInfo getValue() {
                    return iterator.getValue();
                }

                // The current value is read before it is overwritten so that it can be returned as
                // the old value.
                public VerifyNextPageInfo setValue(VerifyNextPageInfo value) {
                    VerifyNextPageInfo oldValue = iterator.getValue();
                    iterator.setValue(value);
                    return oldValue;
                }
            }.init(iter));
            // A new Iterator replaces iter instead of moving it forward, so the entry just added
            // keeps its own position.
            iter = iter.getNextUnchecked();
        }
        return result;
    }

    private Iterator end() {
        return new Iterator(sessionJNI.MapOfStringVerifyNextPageInfo_end(swigCPtr, this), true);
    }

    /**
     * When the key is absent the returned position equals end(); callers test this with isNot.
     */
    private Iterator find(String key) {
        return new Iterator(sessionJNI.MapOfStringVerifyNextPageInfo_find(swigCPtr, this, key), true);
    }

    /**
     * Fallback release when the wrapper is collected; it does nothing if delete already ran.
     */
    @Override
    public void finalize() {
        delete();
    }

    @Override
    public boolean isEmpty() {
        return sessionJNI.MapOfStringVerifyNextPageInfo_isEmpty(swigCPtr, this);
    }

    /**
     * Inserts without checking for an existing key; put calls it only after find has reported the
     * key absent.
     */
    private void putUnchecked(String key, VerifyNextPageInfo x) {
        sessionJNI.MapOfStringVerifyNextPageInfo_putUnchecked(swigCPtr, this, key, VerifyNextPageInfo.getCPtr(x), x);
    }

    /**
     * pos must refer to an element and not to end; remove passes only a position that find
     * located.
     */
    private void removeUnchecked(Iterator pos) {
        sessionJNI.MapOfStringVerifyNextPageInfo_removeUnchecked(swigCPtr, this, Iterator.getCPtr(pos), pos);
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringVerifyNextPageInfo_sizeImpl(swigCPtr, this);
    }

    @Override
    public int size() {
        return sizeImpl();
    }

    @Override
    public VerifyNextPageInfo get(Object key) {
        // A null or non-String key returns null, the same as a key that is missing.
        if (!(key instanceof String))
            return null;

        String cppKey = (String) key;

        VerifyNextPageInfo result = null;
        Iterator iter = find(cppKey);
        Iterator end = end();
        // For an absent key find returns the end position, isNot gives false and result stays
        // null.
        if (iter.isNot(end))
            result = iter.getValue();
        return result;
    }

    @Override
    public VerifyNextPageInfo put(String key, VerifyNextPageInfo value) {
        VerifyNextPageInfo result = null;
        // An existing key is overwritten in place and its previous value returned; a new key is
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
    public VerifyNextPageInfo remove(Object key) {
        if (!(key instanceof String))
            return null;

        String cppKey = (String) key;
        Iterator iter = find(cppKey);
        if (iter.isNot(end())) {
            // The value is read before removeUnchecked so it can still be returned once the
            // element is gone.
            VerifyNextPageInfo result = iter.getValue();
            removeUnchecked(iter);
            return result;
        }
        return null;
    }

    /**
     * Native iterator over the entries of a MapOfStringVerifyNextPageInfo.
     */
    public static class Iterator {
        /**
         * Native address of this position; it becomes 0 after delete.
         */
        private transient long swigCPtr;

        protected transient boolean swigCMemOwn;

        /**
         * With cMemoryOwn true, delete frees the native position; each Iterator built in this
         * class passes true.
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
            return sessionJNI.MapOfStringVerifyNextPageInfo_Iterator_getKey(swigCPtr, this);
        }

        /**
         * @return an iterator referring to the next element, without range checking
         */
        private Iterator getNextUnchecked() {
            return new Iterator(sessionJNI.MapOfStringVerifyNextPageInfo_Iterator_getNextUnchecked(swigCPtr, this),
                    true);
        }

        /**
         * @return the value of the element this iterator refers to
         */
        private VerifyNextPageInfo getValue() {
            // The native value is wrapped in a new VerifyNextPageInfo marked as owning it, so each
            // call yields a separate Java object.
            return new VerifyNextPageInfo(sessionJNI.MapOfStringVerifyNextPageInfo_Iterator_getValue(swigCPtr, this), true);
        }

        /**
         * @return true if this iterator and pos refer to different positions
         */
        private boolean isNot(Iterator pos) {
            return sessionJNI.MapOfStringVerifyNextPageInfo_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(pos),
                    pos);
        }

        /**
         * Assigns a value to the element this iterator refers to.
         *
         * @param value the value to write to the current map element
         */
        private void setValue(VerifyNextPageInfo value) {
            sessionJNI.MapOfStringVerifyNextPageInfo_Iterator_setValue(swigCPtr, this, VerifyNextPageInfo.getCPtr(value), value);
        }

        /**
         * Releases one native position with the same once-only logic as the map's delete.
         */
        public synchronized void delete() {
            if (swigCPtr != 0) {
                if (swigCMemOwn) {
                    swigCMemOwn = false;
                    sessionJNI.delete_MapOfStringVerifyNextPageInfo_Iterator(swigCPtr);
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
     * Creates an empty native map that this wrapper owns.
     */
    public MapOfStringVerifyNextPageInfo() {
        this(sessionJNI.new_MapOfStringVerifyNextPageInfo__SWIG_0(), true);
    }

    /**
     * Passes copy's native address to sessionJNI, where a null copy gives 0, and owns the map that
     * results.
     */
    public MapOfStringVerifyNextPageInfo(MapOfStringVerifyNextPageInfo copy) {
        this(sessionJNI.new_MapOfStringVerifyNextPageInfo__SWIG_1(MapOfStringVerifyNextPageInfo.getCPtr(copy), copy),
                true);
    }

}
