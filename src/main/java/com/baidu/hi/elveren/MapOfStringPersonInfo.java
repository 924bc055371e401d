/*
 * Maps String keys to PersonInfo values by holding a long handle to an underlying map and passing
 * each java.util.Map call to sessionJNI. get, put and remove look the key up with find and treat
 * an Iterator equal to end() as a miss. Both the map and its Iterator objects free their handles
 * through an idempotent delete, which finalize also calls. entrySet builds a new HashSet on every
 * call, and each entry reads and writes through an Iterator kept for its position.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class MapOfStringPersonInfo extends AbstractMap<String, PersonInfo> {
    /**
     * Underlying map handle, set to 0 by delete so that later calls to delete have no effect.
     */
    private transient long swigCPtr;
    /**
     * If true, delete frees the underlying map; if false, it only drops the handle.
     */
    protected transient boolean swigCMemOwn;

    /**
     * cMemoryOwn controls whether this wrapper later frees the given handle.
     */
    public MapOfStringPersonInfo(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    /**
     * Takes ownership of a new map obtained from sessionJNI.
     */
    public MapOfStringPersonInfo() {
        this(sessionJNI.new_MapOfStringPersonInfo__SWIG_0(), true);
    }

    public MapOfStringPersonInfo(MapOfStringPersonInfo other) {
        // Passing null sends handle 0, because getCPtr maps null to 0.
        this(sessionJNI.new_MapOfStringPersonInfo__SWIG_1(getCPtr(other), other), true);
    }

    public static long getCPtr(MapOfStringPersonInfo obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    /**
     * Ownership is reset before the free and the handle is zeroed after it, so a second call does
     * nothing; synchronized keeps an explicit call and finalize from both freeing the map.
     */
    public synchronized void delete() {
        if(swigCPtr != 0) {
            if(swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_MapOfStringPersonInfo(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    @Override
    public void clear() {
        sessionJNI.MapOfStringPersonInfo_clear(swigCPtr, this);
    }

    private Iterator begin()
    {
        return new Iterator(sessionJNI.MapOfStringPersonInfo_begin(swigCPtr, this), true);
    }

    private Iterator end()
    {
        return new Iterator(sessionJNI.MapOfStringPersonInfo_end(swigCPtr, this), true);
    }

    /**
     * The Iterator it returns equals end() when the key is absent, and callers check this with
     * isNot(end()).
     */
    private Iterator find(String key)
    {
        return new Iterator(sessionJNI.MapOfStringPersonInfo_find(swigCPtr, this, key), true);
    }

    private boolean containsImpl(String key)
    {
        return sessionJNI.MapOfStringPersonInfo_containsImpl(swigCPtr, this, key);
    }

    private int sizeImpl()
    {
        return sessionJNI.MapOfStringPersonInfo_sizeImpl(swigCPtr, this);
    }

    /**
     * Requires an iterator at an existing entry; remove makes sure of this first.
     */
    private void removeUnchecked(Iterator iterator)
    {
        sessionJNI.MapOfStringPersonInfo_removeUnchecked(swigCPtr, this, Iterator.getCPtr(iterator), iterator);
    }

    /**
     * put reaches this only after find has missed, so no lookup is done here.
     */
    private void putUnchecked(String key, PersonInfo value)
    {
        sessionJNI.MapOfStringPersonInfo_putUnchecked(swigCPtr, this, key, PersonInfo.getCPtr(value), value);
    }

    /**
     * Holds one position by handle, with the same ownership and delete rules as the map.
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
         * A new Iterator is returned for the next position, and this one keeps its own handle.
         */
        private Iterator getNextUnchecked()
        {
            return new Iterator(sessionJNI.MapOfStringPersonInfo_Iterator_getNextUnchecked(swigCPtr, this), true);
        }

        private String getKey()
        {
            return sessionJNI.MapOfStringPersonInfo_Iterator_getKey(swigCPtr, this);
        }

        private PersonInfo getValue()
        {
            // Every call creates a new owned PersonInfo wrapper.
            return new PersonInfo(sessionJNI.MapOfStringPersonInfo_Iterator_getValue(swigCPtr, this), true);
        }

        private void setValue(PersonInfo newValue)
        {
            sessionJNI.MapOfStringPersonInfo_Iterator_setValue(swigCPtr, this, PersonInfo.getCPtr(newValue), newValue);
        }

        /**
         * Returns false when both point at the same position, which is how the end of the walk or
         * a miss shows up.
         */
        private boolean isNot(Iterator rhs)
        {
            return sessionJNI.MapOfStringPersonInfo_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(rhs), rhs);
        }

        @Override
        public void finalize() {
            delete();
        }

        public synchronized void delete() {
            if (swigCPtr != 0) {
                if (swigCMemOwn) {
                    swigCMemOwn = false;
                    sessionJNI.delete_MapOfStringPersonInfo_Iterator(swigCPtr);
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
        // A key that is not a String misses without a call to sessionJNI.
        if (!(key instanceof String)) {
            return false;
        }
        return containsImpl((String)key);
    }

    @Override
    public Set<Entry<String, PersonInfo>> entrySet() {
        // Built anew per call; entries compare by identity, so the set has one element for each
        // map entry.
        Set<Entry<String, PersonInfo>> set = new HashSet<Entry<String, PersonInfo>>();
        Iterator iterator = begin();
        Iterator iteratorEnd = end();
        while (iterator.isNot(iteratorEnd)) {
            // Each entry keeps its iterator, so reads and writes go to the map when they are made.
            Entry<String, PersonInfo> entry = new Entry<String, PersonInfo>() {
                private Iterator iterator;

                Entry<String, PersonInfo> Init(Iterator iterator) {
                    this.iterator = iterator;
                    return this;
                }

                public String getKey() {
                    return iterator.getKey();
                }

                public PersonInfo getValue() {
                    return iterator.getValue();
                }

                public PersonInfo setValue(PersonInfo newValue) {
                    // The earlier value is read before the overwrite so it can be returned.
                    PersonInfo old = iterator.getValue();
                    iterator.setValue(newValue);
                    return old;
                }
            }.Init(iterator);
            set.add(entry);
            // The entry just added keeps the previous Iterator, and the local moves to a new one.
            iterator = iterator.getNextUnchecked();
        }
        return set;
    }

    @Override
    public PersonInfo get(Object key) {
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
        return sessionJNI.MapOfStringPersonInfo_isEmpty(swigCPtr, this);
    }

    @Override
    public int size() {
        return sizeImpl();
    }

    @Override
    public PersonInfo put(String key, PersonInfo value) {
        // Example: put("p", a) on a map without "p" inserts through putUnchecked and returns null;
        // put("p", b) afterwards overwrites the value and returns the one stored before.
        Iterator iterator = find(key);
        if (iterator.isNot(end())) {
            PersonInfo old = iterator.getValue();
            iterator.setValue(value);
            return old;
        } else {
            putUnchecked(key, value);
            return null;
        }
    }

    @Override
    public PersonInfo remove(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        Iterator iterator = find((String)key);
        if (iterator.isNot(end())) {
            // The value is read before removeUnchecked removes the entry this iterator points at.
            PersonInfo old = iterator.getValue();
            removeUnchecked(iterator);
            return old;
        } else {
            return null;
        }
    }

}
