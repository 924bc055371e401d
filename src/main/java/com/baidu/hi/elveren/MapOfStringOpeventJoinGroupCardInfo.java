/*
 * Wraps a string-keyed map of OpeventJoinGroupCardInfo values as a java.util.Map, keeping only a
 * long handle in swigCPtr and passing every read and write to sessionJNI. get, put and remove all
 * start with find, which returns an Iterator. That Iterator is compared with end() through isNot
 * to tell a hit from a miss. Iterator objects hold their own handles and are freed by delete or
 * finalize. entrySet walks from begin to end and returns a new HashSet whose entries read and
 * write through their own iterators.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 类似于map的数据结构 定义
 */
@SuppressWarnings("unused")
public class MapOfStringOpeventJoinGroupCardInfo extends AbstractMap<String, OpeventJoinGroupCardInfo> {
    /**
     * Holds the handle of the underlying map; it becomes 0 once delete has run, and later delete
     * calls then do nothing.
     */
    private transient long swigCPtr;
    /**
     * When true, delete frees the underlying map; when false, delete only drops the handle.
     */
    protected transient boolean swigCMemOwn;

    /**
     * Wraps an existing handle; cMemoryOwn decides whether this wrapper frees it later.
     */
    public MapOfStringOpeventJoinGroupCardInfo(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    /**
     * Asks sessionJNI for a new map and takes ownership of it.
     */
    public MapOfStringOpeventJoinGroupCardInfo() {
        this(sessionJNI.new_MapOfStringOpeventJoinGroupCardInfo__SWIG_0(), true);
    }

    public MapOfStringOpeventJoinGroupCardInfo(MapOfStringOpeventJoinGroupCardInfo other) {
        // getCPtr(other) turns a null argument into 0 rather than throwing, and other is passed
        // along with its handle.
        this(sessionJNI.new_MapOfStringOpeventJoinGroupCardInfo__SWIG_1(getCPtr(other), other), true);
    }

    /**
     * Static so it accepts null and maps it to 0.
     */
    public static long getCPtr(MapOfStringOpeventJoinGroupCardInfo obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    /**
     * Ownership is cleared before the free and the handle is zeroed afterwards, so a second call,
     * such as the one from finalize, does nothing. Being synchronized keeps an explicit call and
     * the finalizer from both freeing the map.
     */
    public synchronized void delete() {
        if(swigCPtr != 0) {
            if(swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_MapOfStringOpeventJoinGroupCardInfo(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    @Override
    public void clear() {
        sessionJNI.MapOfStringOpeventJoinGroupCardInfo_clear(swigCPtr, this);
    }

    private Iterator begin()
    {
        return new Iterator(sessionJNI.MapOfStringOpeventJoinGroupCardInfo_begin(swigCPtr, this), true);
    }

    private Iterator end()
    {
        return new Iterator(sessionJNI.MapOfStringOpeventJoinGroupCardInfo_end(swigCPtr, this), true);
    }

    /**
     * Returns an owned Iterator at key's entry; when key is absent the Iterator compares equal to
     * end(), which callers check with isNot(end()).
     */
    private Iterator find(String key)
    {
        return new Iterator(sessionJNI.MapOfStringOpeventJoinGroupCardInfo_find(swigCPtr, this, key), true);
    }

    private boolean containsImpl(String key)
    {
        return sessionJNI.MapOfStringOpeventJoinGroupCardInfo_containsImpl(swigCPtr, this, key);
    }

    private int sizeImpl()
    {
        return sessionJNI.MapOfStringOpeventJoinGroupCardInfo_sizeImpl(swigCPtr, this);
    }

    /**
     * Does no lookup of its own; remove calls it only after isNot(end()) has confirmed a hit.
     */
    private void removeUnchecked(Iterator iterator)
    {
        sessionJNI.MapOfStringOpeventJoinGroupCardInfo_removeUnchecked(swigCPtr, this, Iterator.getCPtr(iterator), iterator);
    }

    /**
     * Inserts without a lookup; put reaches this only after find has reported the key absent.
     */
    private void putUnchecked(String key, OpeventJoinGroupCardInfo value)
    {
        sessionJNI.MapOfStringOpeventJoinGroupCardInfo_putUnchecked(swigCPtr, this, key, OpeventJoinGroupCardInfo.getCPtr(value), value);
    }

    /**
     * Marks a position in the map by handle, with the same ownership and delete rules as the outer
     * class.
     */
    public static class Iterator
    {
        private transient long swigCPtr;
        protected transient boolean swigCMemOwn;

        public Iterator(long cPtr, boolean cMemoryOwn)
        {
            swigCMemOwn = cMemoryOwn;
            swigCPtr = cPtr;
        }

        public static long getCPtr(Iterator obj)
        {
            return (obj == null) ? 0 : obj.swigCPtr;
        }

        /**
         * Returns a new Iterator one step on, while this object keeps its own handle, so an entry
         * in entrySet can go on using it.
         */
        private Iterator getNextUnchecked()
        {
            return new Iterator(sessionJNI.MapOfStringOpeventJoinGroupCardInfo_Iterator_getNextUnchecked(swigCPtr, this), true);
        }

        private String getKey()
        {
            return sessionJNI.MapOfStringOpeventJoinGroupCardInfo_Iterator_getKey(swigCPtr, this);
        }

        private OpeventJoinGroupCardInfo getValue()
        {
            // Each call wraps the result in a new owned OpeventJoinGroupCardInfo.
            return new OpeventJoinGroupCardInfo(sessionJNI.MapOfStringOpeventJoinGroupCardInfo_Iterator_getValue(swigCPtr, this), true);
        }

        private void setValue(OpeventJoinGroupCardInfo newValue)
        {
            sessionJNI.MapOfStringOpeventJoinGroupCardInfo_Iterator_setValue(swigCPtr, this, OpeventJoinGroupCardInfo.getCPtr(newValue), newValue);
        }

        /**
         * Loops and lookups treat false as reaching end.
         */
        private boolean isNot(Iterator rhs)
        {
            return sessionJNI.MapOfStringOpeventJoinGroupCardInfo_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(rhs), rhs);
        }

        @Override
        public void finalize() {
            delete();
        }

        public synchronized void delete() {
            if (swigCPtr != 0) {
                if (swigCMemOwn) {
                    swigCMemOwn = false;
                    sessionJNI.delete_MapOfStringOpeventJoinGroupCardInfo_Iterator(swigCPtr);
                }
                swigCPtr = 0;
            }
        }
    }

    @Override
    public void finalize() {
        delete();
    }

    @Override
    public boolean containsKey(Object key) {
        // A key that is not a String cannot be stored, so it misses without a call to sessionJNI.
        if (!(key instanceof String)) {
            return false;
        }
        return containsImpl((String)key);
    }

    @Override
    public Set<Entry<String, OpeventJoinGroupCardInfo>> entrySet() {
        // Built anew on each call. The entries do not override equals or hashCode, so the HashSet
        // keeps one element per map entry, matched by identity.
        Set<Entry<String, OpeventJoinGroupCardInfo>> set = new HashSet<Entry<String, OpeventJoinGroupCardInfo>>();
        Iterator iterator = begin();
        // end is fetched once and every step is compared with it.
        Iterator iteratorEnd = end();
        while (iterator.isNot(iteratorEnd)) {
            // Each entry keeps the iterator for its own position, so its getters and setter reach
            // the map at call time rather than returning values captured here.
            Entry<String, OpeventJoinGroupCardInfo> entry = new Entry<String, OpeventJoinGroupCardInfo>() {
                private Iterator iterator;

                Entry<String, OpeventJoinGroupCardInfo> Init(Iterator iterator) {
                    this.iterator = iterator;
                    return this;
                }

                public String getKey() {
                    return iterator.getKey();
                }

                public OpeventJoinGroupCardInfo getValue() {
                    return iterator.getValue();
                }

                public OpeventJoinGroupCardInfo setValue(OpeventJoinGroupCardInfo newValue) {
                    // The current value is read before it is overwritten, so it can be returned as
                    // Map.Entry.setValue requires.
                    OpeventJoinGroupCardInfo old = iterator.getValue();
                    iterator.setValue(newValue);
                    return old;
                }
            }.Init(iterator);
            set.add(entry);
            // Replaces the local with a new Iterator; the previous one stays referenced by the
            // entry just added.
            iterator = iterator.getNextUnchecked();
        }
        return set;
    }

    @Override
    public OpeventJoinGroupCardInfo get(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        Iterator iterator = find((String)key);
        if (iterator.isNot(end())) {
            return iterator.getValue();
        } else {
            return null;
        }
    }

    @Override
    public boolean isEmpty() {
        return sessionJNI.MapOfStringOpeventJoinGroupCardInfo_isEmpty(swigCPtr, this);
    }

    @Override
    public int size() {
        return sizeImpl();
    }

    @Override
    public OpeventJoinGroupCardInfo put(String key, OpeventJoinGroupCardInfo value) {
        // Example: on an empty map, put("a", v1) finds nothing, so isNot(end()) is false,
        // putUnchecked inserts the pair and null is returned. A later put("a", v2) hits, reads the
        // current value, overwrites it and returns that earlier value.
        Iterator iterator = find(key);
        if (iterator.isNot(end())) {
            OpeventJoinGroupCardInfo old = iterator.getValue();
            iterator.setValue(value);
            return old;
        } else {
            putUnchecked(key, value);
            return null;
        }
    }

    @Override
    public OpeventJoinGroupCardInfo remove(Object key) {
        // A non-String key or an absent key returns null and leaves the map as it was.
        if (!(key instanceof String)) {
            return null;
        }
        Iterator iterator = find((String)key);
        if (iterator.isNot(end())) {
            OpeventJoinGroupCardInfo old = iterator.getValue();
            // The value is read first, because removeUnchecked removes the entry this iterator
            // points at.
            removeUnchecked(iterator);
            return old;
        } else {
            return null;
        }
    }

}
