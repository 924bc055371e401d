/*
 * Exposes a native string-keyed map of QueryEmojiItem as a java.util.Map. Lookups, inserts and
 * removals all go through native iterators: find returns a position, isNot against end tells
 * whether the key exists, and getValue or setValue act on that position. No entries or size are
 * cached in Java; each call reads the native map. Every begin, end, find and next call allocates a
 * new Iterator that owns its native memory and is freed by delete or finalize.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Java Map view over a native string-keyed map of emoji-group queries, reached through swigCPtr.
 */
public class MapOfStringQueryEmojiItem extends AbstractMap<String, QueryEmojiItem> {

    private transient long swigCPtr;
    /**
     * Public here, unlike the list wrappers, so outside code can clear it to hand ownership
     * elsewhere.
     */
    public transient boolean swigCMemOwn;

    public MapOfStringQueryEmojiItem(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    /**
     * Non-String keys answer false without reaching native code.
     */
    public boolean containsKey(Object key) {
        if (!(key instanceof String)) {
            return false;
        }

        return containsImpl((String)key);
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_MapOfStringQueryEmojiItem(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    /**
     * Builds a fresh snapshot on each call by walking begin to end; each entry holds its own
     * iterator, so getValue reads the native value live and setValue writes through to the map.
     */
    public Set<Map.Entry<String, QueryEmojiItem>> entrySet() {
        final Set<Map.Entry<String, QueryEmojiItem>> set = new HashSet<Map.Entry<String, QueryEmojiItem>>();
        Iterator iter = begin();
        Iterator end = end();
        while (iter.isNot(end)) {
            // The anonymous entry keeps Object identity for equals and hashCode, so each native
            // element adds its own member to the HashSet.
            set.add((new Map.Entry<String, QueryEmojiItem>() {
                private Iterator iterator;

                public String getKey() {
                    return iterator.getKey();
                }

                public QueryEmojiItem getValue() {
                    return iterator.getValue();
                }

                public QueryEmojiItem setValue(QueryEmojiItem obj) {
                    QueryEmojiItem value = iterator.getValue();
                    iterator.setValue(obj);
                    return value;
                }

                private Map.Entry<String, QueryEmojiItem> init(Iterator iter) {
                    iterator = iter;
                    return this;
                }
            }).init(iter));
            // Replaces iter with a new iterator at the next position; the loop stops once it
            // matches end.
            iter = iter.getNextUnchecked();
        }
        return set;
    }

    /**
     * Returns null both for a non-String key and for a missing key, so a null result cannot tell
     * those apart.
     */
    public QueryEmojiItem get(Object key) {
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
     * A present key is overwritten in place and its old value returned; otherwise the pair is
     * inserted and null returned.
     */
    public QueryEmojiItem put(String key, QueryEmojiItem value) {
        Iterator iter = find(key);
        if (iter.isNot(end())) {
            QueryEmojiItem old = iter.getValue();
            iter.setValue(value);
            return old;
        }

        putUnchecked(key, value);
        return null;
    }

    public QueryEmojiItem remove(Object key) {
        if (!(key instanceof String)) {
            return null;
        }

        // The old value is read before removeUnchecked, since the iterator's position is removed
        // after that.
        Iterator iter = find((String)key);
        if (iter.isNot(end())) {
            QueryEmojiItem old = iter.getValue();
            removeUnchecked(iter);
            return old;
        }

        return null;
    }

    @Override
    public void finalize() {
        delete();
    }

    public MapOfStringQueryEmojiItem() {
        this(sessionJNI.new_MapOfStringQueryEmojiItem__SWIG_0(), true);
    }

    /**
     * Copies the native map of other into a new native map that this wrapper owns.
     */
    public MapOfStringQueryEmojiItem(MapOfStringQueryEmojiItem other) {
        this(sessionJNI.new_MapOfStringQueryEmojiItem__SWIG_1(MapOfStringQueryEmojiItem.getCPtr(other), other), true);
    }

    private Iterator begin() {
        return new Iterator(sessionJNI.MapOfStringQueryEmojiItem_begin(swigCPtr, this), true);
    }

    private boolean containsImpl(String key) {
        return sessionJNI.MapOfStringQueryEmojiItem_containsImpl(swigCPtr, this, key);
    }

    private Iterator end() {
        return new Iterator(sessionJNI.MapOfStringQueryEmojiItem_end(swigCPtr, this), true);
    }

    private Iterator find(String key) {
        return new Iterator(sessionJNI.MapOfStringQueryEmojiItem_find(swigCPtr, this, key), true);
    }

    public static long getCPtr(MapOfStringQueryEmojiItem obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    private void putUnchecked(String key, QueryEmojiItem value) {
        sessionJNI.MapOfStringQueryEmojiItem_putUnchecked(swigCPtr, this, key, QueryEmojiItem.getCPtr(value), value);
    }

    private void removeUnchecked(Iterator position) {
        sessionJNI.MapOfStringQueryEmojiItem_removeUnchecked(swigCPtr, this, Iterator.getCPtr(position), position);
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringQueryEmojiItem_sizeImpl(swigCPtr, this);
    }

    public void clear() {
        sessionJNI.MapOfStringQueryEmojiItem_clear(swigCPtr, this);
    }

    public boolean isEmpty() {
        return sessionJNI.MapOfStringQueryEmojiItem_isEmpty(swigCPtr, this);
    }

    public int size() {
        return sizeImpl();
    }

    /**
     * Position in the native map; begin and end mark the bounds, and an iterator equal to end
     * points at no element.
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
                    sessionJNI.delete_MapOfStringQueryEmojiItem_Iterator(swigCPtr);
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
            return sessionJNI.MapOfStringQueryEmojiItem_Iterator_getKey(swigCPtr, this);
        }

        private Iterator getNextUnchecked() {
            return new Iterator(sessionJNI.MapOfStringQueryEmojiItem_Iterator_getNextUnchecked(swigCPtr, this), true);
        }

        private QueryEmojiItem getValue() {
            // Wraps the stored value with ownership set to true.
            return new QueryEmojiItem(sessionJNI.MapOfStringQueryEmojiItem_Iterator_getValue(swigCPtr, this), true);
        }

        /**
         * Compares native positions, not keys; find on a missing key gives a position equal to
         * end.
         */
        private boolean isNot(Iterator other) {
            return sessionJNI.MapOfStringQueryEmojiItem_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
        }

        private void setValue(QueryEmojiItem value) {
            sessionJNI.MapOfStringQueryEmojiItem_Iterator_setValue(swigCPtr, this, QueryEmojiItem.getCPtr(value), value);
        }

    }

}
