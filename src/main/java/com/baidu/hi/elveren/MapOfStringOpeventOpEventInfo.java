/*
 * Exposes a string-keyed map of OpeventOpEventInfo values through the java.util.Map interface. The
 * only state is the long handle in swigCPtr and an ownership flag, and each operation calls
 * sessionJNI with that handle. Lookups, updates and removals locate the key with find and test the
 * resulting Iterator against end() with isNot. Iteration in entrySet steps from begin to end,
 * creating one Iterator per position, and each entry uses its Iterator for live reads and writes.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class MapOfStringOpeventOpEventInfo extends AbstractMap<String, OpeventOpEventInfo> {
    /**
     * Handle of the underlying map; delete sets it to 0, and any later delete then has no effect.
     */
    private transient long swigCPtr;
    /**
     * Decides whether delete frees the underlying map or only drops the handle.
     */
    protected transient boolean swigCMemOwn;

    /**
     * Takes an existing handle; the map is freed on delete only if cMemoryOwn is true.
     */
    public MapOfStringOpeventOpEventInfo(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    /**
     * The new map returned by sessionJNI is owned by this wrapper.
     */
    public MapOfStringOpeventOpEventInfo() {
        this(sessionJNI.new_MapOfStringOpeventOpEventInfo__SWIG_0(), true);
    }

    public MapOfStringOpeventOpEventInfo(MapOfStringOpeventOpEventInfo other) {
        // A null other reaches sessionJNI as handle 0, since getCPtr maps null to 0.
        this(sessionJNI.new_MapOfStringOpeventOpEventInfo__SWIG_1(getCPtr(other), other), true);
    }

    public static long getCPtr(MapOfStringOpeventOpEventInfo obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    /**
     * Clearing ownership before the free and zeroing the handle after it makes repeated calls,
     * including the one from finalize, do nothing; synchronized stops two threads from both
     * freeing the map.
     */
    public synchronized void delete() {
        if(swigCPtr != 0) {
            if(swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_MapOfStringOpeventOpEventInfo(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    @Override
    public void clear() {
        sessionJNI.MapOfStringOpeventOpEventInfo_clear(swigCPtr, this);
    }

    private Iterator begin()
    {
        return new Iterator(sessionJNI.MapOfStringOpeventOpEventInfo_begin(swigCPtr, this), true);
    }

    private Iterator end()
    {
        return new Iterator(sessionJNI.MapOfStringOpeventOpEventInfo_end(swigCPtr, this), true);
    }

    /**
     * Yields an owned Iterator at the key's entry, or one equal to end() when the key is absent.
     */
    private Iterator find(String key)
    {
        return new Iterator(sessionJNI.MapOfStringOpeventOpEventInfo_find(swigCPtr, this, key), true);
    }

    private boolean containsImpl(String key)
    {
        return sessionJNI.MapOfStringOpeventOpEventInfo_containsImpl(swigCPtr, this, key);
    }

    private int sizeImpl()
    {
        return sessionJNI.MapOfStringOpeventOpEventInfo_sizeImpl(swigCPtr, this);
    }

    /**
     * Callers must pass an iterator at an existing entry; remove checks this with isNot(end())
     * beforehand.
     */
    private void removeUnchecked(Iterator iterator)
    {
        sessionJNI.MapOfStringOpeventOpEventInfo_removeUnchecked(swigCPtr, this, Iterator.getCPtr(iterator), iterator);
    }

    /**
     * Inserts with no lookup; put calls it only when find has missed.
     */
    private void putUnchecked(String key, OpeventOpEventInfo value)
    {
        sessionJNI.MapOfStringOpeventOpEventInfo_putUnchecked(swigCPtr, this, key, OpeventOpEventInfo.getCPtr(value), value);
    }

    /**
     * Points at one position in the map by handle and follows the same ownership and delete rules
     * as the map.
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
         * The step produces a new Iterator, and this object keeps its handle, so the entry holding
         * it stays usable.
         */
        private Iterator getNextUnchecked()
        {
            return new Iterator(sessionJNI.MapOfStringOpeventOpEventInfo_Iterator_getNextUnchecked(swigCPtr, this), true);
        }

        private String getKey()
        {
            return sessionJNI.MapOfStringOpeventOpEventInfo_Iterator_getKey(swigCPtr, this);
        }

        private OpeventOpEventInfo getValue()
        {
            // Returns a new owned OpeventOpEventInfo wrapper on every call.
            return new OpeventOpEventInfo(sessionJNI.MapOfStringOpeventOpEventInfo_Iterator_getValue(swigCPtr, this), true);
        }

        private void setValue(OpeventOpEventInfo newValue)
        {
            sessionJNI.MapOfStringOpeventOpEventInfo_Iterator_setValue(swigCPtr, this, OpeventOpEventInfo.getCPtr(newValue), newValue);
        }

        /**
         * Returns false once the positions match, which ends the walk in entrySet and marks a miss
         * in find.
         */
        private boolean isNot(Iterator rhs)
        {
            return sessionJNI.MapOfStringOpeventOpEventInfo_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(rhs), rhs);
        }

        @Override
        public void finalize() {
            delete();
        }

        public synchronized void delete() {
            if (swigCPtr != 0) {
                if (swigCMemOwn) {
                    swigCMemOwn = false;
                    sessionJNI.delete_MapOfStringOpeventOpEventInfo_Iterator(swigCPtr);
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
        // Keys that are not String miss at once without calling sessionJNI.
        if (!(key instanceof String)) {
            return false;
        }
        return containsImpl((String)key);
    }

    @Override
    public Set<Entry<String, OpeventOpEventInfo>> entrySet() {
        // Created anew per call. Because the anonymous entries keep the equals and hashCode of
        // Object, each map entry becomes one distinct element.
        Set<Entry<String, OpeventOpEventInfo>> set = new HashSet<Entry<String, OpeventOpEventInfo>>();
        Iterator iterator = begin();
        Iterator iteratorEnd = end();
        while (iterator.isNot(iteratorEnd)) {
            // Each entry holds the iterator for its own position, so getKey, getValue and setValue
            // consult the map when they are called.
            Entry<String, OpeventOpEventInfo> entry = new Entry<String, OpeventOpEventInfo>() {
                private Iterator iterator;

                Entry<String, OpeventOpEventInfo> Init(Iterator iterator) {
                    this.iterator = iterator;
                    return this;
                }

                public String getKey() {
                    return iterator.getKey();
                }

                public OpeventOpEventInfo getValue() {
                    return iterator.getValue();
                }

                public OpeventOpEventInfo setValue(OpeventOpEventInfo newValue) {
                    // Reads the value before replacing it, so the earlier value can be returned.
                    OpeventOpEventInfo old = iterator.getValue();
                    iterator.setValue(newValue);
                    return old;
                }
            }.Init(iterator);
            set.add(entry);
            // The local variable moves to a new Iterator, while the previous one stays with its
            // entry.
            iterator = iterator.getNextUnchecked();
        }
        return set;
    }

    @Override
    public OpeventOpEventInfo get(Object key) {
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
        return sessionJNI.MapOfStringOpeventOpEventInfo_isEmpty(swigCPtr, this);
    }

    @Override
    public int size() {
        return sizeImpl();
    }

    @Override
    public OpeventOpEventInfo put(String key, OpeventOpEventInfo value) {
        // Example: put("k", x) on a map without "k" misses, inserts through putUnchecked and
        // returns null. Calling put("k", y) next hits, overwrites the value and returns the value
        // that was stored before.
        Iterator iterator = find(key);
        if (iterator.isNot(end())) {
            OpeventOpEventInfo old = iterator.getValue();
            iterator.setValue(value);
            return old;
        } else {
            putUnchecked(key, value);
            return null;
        }
    }

    @Override
    public OpeventOpEventInfo remove(Object key) {
        // Returns null for a non-String key or a missing key, and nothing is removed.
        if (!(key instanceof String)) {
            return null;
        }
        Iterator iterator = find((String)key);
        if (iterator.isNot(end())) {
            // The value must be read before removeUnchecked removes the entry under this iterator.
            OpeventOpEventInfo old = iterator.getValue();
            removeUnchecked(iterator);
            return old;
        } else {
            return null;
        }
    }

}
