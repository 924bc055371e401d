/*
 * Presents a native string-keyed map of KuLinkInfoT values as a java.util.Map, forwarding each
 * operation through sessionJNI to the native object at swigCPtr. Lookups, updates and removals
 * find a position with find and compare it with end, and entrySet walks positions from begin to
 * end with the nested Iterator. Native memory of the map and of each Iterator is released by
 * delete, called directly or from finalize, but only when the wrapper owns it. Inherited
 * AbstractMap methods such as keySet, values and toString go through entrySet.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringKuLinkInfoT extends AbstractMap<String, KuLinkInfoT> {
    private transient long swigCPtr;
    /**
     * When true, delete frees the native map; because the field is public, other code can clear it
     * to stop that from happening.
     */
    public transient boolean swigCMemOwn;

    public MapOfStringKuLinkInfoT(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    /**
     * Non-String keys, null included, return false without a native call, e.g. containsKey(42) is
     * false.
     */
    public boolean containsKey(Object key) {
        if (!(key instanceof String)) {
            return false;
        }

        return containsImpl((String)key);
    }

    /**
     * Synchronized and repeatable: the first call frees the native map if it is owned and zeroes
     * swigCPtr, so later calls, such as the one from finalize, do nothing.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_MapOfStringKuLinkInfoT(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    /**
     * Builds a new HashSet snapshot on each call, with one entry per position from begin to end.
     * Each entry is bound to its own Iterator, so its getValue and setValue act on the native map.
     * Entries use Object identity for equals and hashCode.
     */
    public Set<Map.Entry<String, KuLinkInfoT>> entrySet() {
        final Set<Map.Entry<String, KuLinkInfoT>> set = new HashSet<Map.Entry<String, KuLinkInfoT>>();
        Iterator iter = begin();
        Iterator end = end();
        while (iter.isNot(end)) {
            set.add((new Map.Entry<String, KuLinkInfoT>() {
                private Iterator iterator;

                public String getKey() {
                    return iterator.getKey();
                }

                public KuLinkInfoT getValue() {
                    return iterator.getValue();
                }

                public KuLinkInfoT setValue(KuLinkInfoT obj) {
                    KuLinkInfoT value = iterator.getValue();
                    iterator.setValue(obj);
                    return value;
                }

                private Map.Entry<String, KuLinkInfoT> init(Iterator iter) {
                    iterator = iter;
                    return this;
                }
            }).init(iter));
            // Advancing returns a new Iterator rather than moving this one, so the entry just
            // added keeps its own position.
            iter = iter.getNextUnchecked();
        }
        return set;
    }

    /**
     * A null result means the key is absent or is not a String, since a found position always
     * yields a new KuLinkInfoT wrapper.
     */
    public KuLinkInfoT get(Object key) {
        if (!(key instanceof String)) {
            return null;
        }

        Iterator iter = find((String)key);
        if (iter.isNot(end()))
            return iter.getValue();
        else
            return null;
    }

    /**
     * An existing key is overwritten in place through the found Iterator and its previous value is
     * returned; a new key goes through putUnchecked and null is returned.
     */
    public KuLinkInfoT put(String key, KuLinkInfoT value) {
        Iterator iter = find(key);
        if (iter.isNot(end())) {
            KuLinkInfoT old = iter.getValue();
            iter.setValue(value);
            return old;
        }

        putUnchecked(key, value);
        return null;
    }

    public KuLinkInfoT remove(Object key) {
        if (!(key instanceof String)) {
            return null;
        }

        Iterator iter = find((String)key);
        if (iter.isNot(end())) {
            // The value is read before removeUnchecked erases the entry at this position.
            KuLinkInfoT old = iter.getValue();
            removeUnchecked(iter);
            return old;
        }

        return null;
    }

    @Override
    public void finalize() {
        delete();
    }

    public MapOfStringKuLinkInfoT() {
        this(sessionJNI.new_MapOfStringKuLinkInfoT__SWIG_0(), true);
    }

    /**
     * Copies other into a new native map that this wrapper owns, whatever other's own ownership
     * flag is.
     */
    public MapOfStringKuLinkInfoT(MapOfStringKuLinkInfoT other) {
        this(sessionJNI.new_MapOfStringKuLinkInfoT__SWIG_1(MapOfStringKuLinkInfoT.getCPtr(other), other), true);
    }

    private Iterator begin() {
        return new Iterator(sessionJNI.MapOfStringKuLinkInfoT_begin(swigCPtr, this), true);
    }

    private boolean containsImpl(String key) {
        return sessionJNI.MapOfStringKuLinkInfoT_containsImpl(swigCPtr, this, key);
    }

    private Iterator end() {
        return new Iterator(sessionJNI.MapOfStringKuLinkInfoT_end(swigCPtr, this), true);
    }

    private Iterator find(String key) {
        return new Iterator(sessionJNI.MapOfStringKuLinkInfoT_find(swigCPtr, this, key), true);
    }

    public static long getCPtr(MapOfStringKuLinkInfoT obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    private void putUnchecked(String key, KuLinkInfoT value) {
        sessionJNI.MapOfStringKuLinkInfoT_putUnchecked(swigCPtr, this, key, KuLinkInfoT.getCPtr(value), value);
    }

    private void removeUnchecked(Iterator position) {
        sessionJNI.MapOfStringKuLinkInfoT_removeUnchecked(swigCPtr, this, Iterator.getCPtr(position), position);
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringKuLinkInfoT_sizeImpl(swigCPtr, this);
    }

    public void clear() {
        sessionJNI.MapOfStringKuLinkInfoT_clear(swigCPtr, this);
    }

    public boolean isEmpty() {
        return sessionJNI.MapOfStringKuLinkInfoT_isEmpty(swigCPtr, this);
    }

    public int size() {
        return sizeImpl();
    }

    /**
     * A native position in the map; begin, end, find and getNextUnchecked each create one that
     * owns its position and frees it on delete or finalize.
     */
    public static class Iterator {
        private transient long swigCPtr;
        public transient boolean swigCMemOwn;

        public Iterator(long cPtr, boolean cMemoryOwn) {
            swigCMemOwn = cMemoryOwn;
            swigCPtr = cPtr;
        }

        public synchronized void delete() {
            if (swigCPtr != 0) {
                if (swigCMemOwn) {
                    swigCMemOwn = false;
                    sessionJNI.delete_MapOfStringKuLinkInfoT_Iterator(swigCPtr);
                }
                swigCPtr = 0;
            }
        }

        @Override
        public void finalize() {
            delete();
        }

        public static long getCPtr(Iterator obj) {
            return (obj == null) ? 0 : obj.swigCPtr;
        }

        private String getKey() {
            return sessionJNI.MapOfStringKuLinkInfoT_Iterator_getKey(swigCPtr, this);
        }

        private Iterator getNextUnchecked() {
            return new Iterator(sessionJNI.MapOfStringKuLinkInfoT_Iterator_getNextUnchecked(swigCPtr, this), true);
        }

        private KuLinkInfoT getValue() {
            return new KuLinkInfoT(sessionJNI.MapOfStringKuLinkInfoT_Iterator_getValue(swigCPtr, this), true);
        }

        /**
         * Comparing against end is how a missed find and the end of iteration are detected.
         */
        private boolean isNot(Iterator other) {
            return sessionJNI.MapOfStringKuLinkInfoT_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
        }

        private void setValue(KuLinkInfoT value) {
            sessionJNI.MapOfStringKuLinkInfoT_Iterator_setValue(swigCPtr, this, KuLinkInfoT.getCPtr(value), value);
        }

    }

}
