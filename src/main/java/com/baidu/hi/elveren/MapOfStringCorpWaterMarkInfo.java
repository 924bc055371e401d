/*
 * Presents a String-keyed map held behind a long handle as a java.util.Map of CorpWaterMarkInfo.
 * Each operation is forwarded to sessionJNI along with the handle and this wrapper. Lookup,
 * replacement and removal all follow one pattern: find returns an Iterator, and comparing it with
 * end() through isNot separates a hit from a miss. entrySet walks from begin() to end() and puts
 * one entry per position into a new HashSet. The handle stays usable until delete, which releases
 * it only when this wrapper owns it and then zeroes it; finalize calls delete.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringCorpWaterMarkInfo extends AbstractMap<String, CorpWaterMarkInfo> {
    /**
     * True when delete must release the underlying map; delete clears it before releasing, so the
     * release runs at most once.
     */
    protected transient boolean swigCMemOwn;
    /**
     * Handle passed to every sessionJNI call; it is 0 once delete has run.
     */
    private transient long swigCPtr;

    /**
     * Wraps an existing handle; cMemoryOwn decides whether delete will release it.
     */
    public MapOfStringCorpWaterMarkInfo(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    /**
     * Every call wraps a fresh position with ownership true, so each Iterator is released by its
     * own delete or finalize.
     */
    private Iterator begin() {
        return new Iterator(sessionJNI.MapOfStringCorpWaterMarkInfo_begin(swigCPtr, this), true);
    }

    private boolean containsImpl(String key) {
        return sessionJNI.MapOfStringCorpWaterMarkInfo_containsImpl(swigCPtr, this, key);
    }

    private Iterator end() {
        return new Iterator(sessionJNI.MapOfStringCorpWaterMarkInfo_end(swigCPtr, this), true);
    }

    private Iterator find(String key) {
        return new Iterator(sessionJNI.MapOfStringCorpWaterMarkInfo_find(swigCPtr, this, key), true);
    }

    /**
     * A null wrapper maps to handle 0.
     */
    public static long getCPtr(MapOfStringCorpWaterMarkInfo obj) {
        if (obj == null) {
            return 0L;
        }
        return obj.swigCPtr;
    }

    /**
     * Inserts without looking for an existing key; put calls it only after find has reached end().
     */
    private void putUnchecked(String key, CorpWaterMarkInfo value) {
        sessionJNI.MapOfStringCorpWaterMarkInfo_putUnchecked(swigCPtr, this, key, CorpWaterMarkInfo.getCPtr(value), value);
    }

    /**
     * it must point at an entry; remove calls this only after isNot(end()) has returned true.
     */
    private void removeUnchecked(Iterator it) {
        sessionJNI.MapOfStringCorpWaterMarkInfo_removeUnchecked(swigCPtr, this, Iterator.getCPtr(it), it);
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringCorpWaterMarkInfo_sizeImpl(swigCPtr, this);
    }

    public MapOfStringCorpWaterMarkInfo() {
        this(sessionJNI.new_MapOfStringCorpWaterMarkInfo__SWIG_0(), true);
    }

    /**
     * Builds a second map from the handle of other; the new wrapper owns that new handle.
     */
    public MapOfStringCorpWaterMarkInfo(MapOfStringCorpWaterMarkInfo other) {
        this(sessionJNI.new_MapOfStringCorpWaterMarkInfo__SWIG_1(getCPtr(other), other), true);
    }

    public void clear() {
        sessionJNI.MapOfStringCorpWaterMarkInfo_clear(swigCPtr, this);
    }

    /**
     * Keys that are not Strings, null included, return false without calling into sessionJNI.
     */
    public boolean containsKey(Object key) {
        if (!(key instanceof String)) {
            return false;
        }
        return containsImpl((String) key);
    }

    /**
     * Synchronized so that two callers cannot both see ownership and release twice. The handle is
     * zeroed even when it was not owned, so later calls never reach a map this wrapper did not
     * free.
     */
    public synchronized void delete() {
        long cPtr = swigCPtr;
        if (cPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_MapOfStringCorpWaterMarkInfo(cPtr);
            }
            swigCPtr = 0L;
        }
    }

    @Override
    public Set<Entry<String, CorpWaterMarkInfo>> entrySet() {
        Set<Entry<String, CorpWaterMarkInfo>> set = new HashSet<>();
        Iterator begin = begin();
        Iterator end = end();
        while (begin.isNot(end)) {
            // Each entry reads and writes through its own native iterator
            set.add(new Map.Entry<String, CorpWaterMarkInfo>() {
                private Iterator iterator;

                // Returns this so that the new entry can be bound to its iterator and added to the
                // set in one expression.
                private Map.Entry<String, CorpWaterMarkInfo> init(Iterator it) {
                    iterator = it;
                    return this;
                }

                @Override
                public String getKey() {
                    return iterator.getKey();
                }

                @Override
                public CorpWaterMarkInfo getValue() {
                    return iterator.getValue();
                }

                @Override
                public CorpWaterMarkInfo setValue(CorpWaterMarkInfo value) {
                    // The old value is read before writing so it can be returned, as
                    // Map.Entry.setValue requires.
                    CorpWaterMarkInfo value2 = iterator.getValue();
                    iterator.setValue(value);
                    return value2;
                }
            }.init(begin));
            // Advances with no end check of its own; the loop condition makes that check before
            // each entry is built.
            begin = begin.getNextUnchecked();
        }
        return set;
    }

    public void finalize() {
        delete();
    }

    /**
     * Asks the map directly instead of comparing size() with zero.
     */
    public boolean isEmpty() {
        return sessionJNI.MapOfStringCorpWaterMarkInfo_isEmpty(swigCPtr, this);
    }

    public int size() {
        return sizeImpl();
    }

    /**
     * For example, get(42) returns null at once. A String key that find does not locate stops at
     * end(), which also yields null.
     */
    public CorpWaterMarkInfo get(Object key) {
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
     * When find hits, the value is replaced in place and the old one is returned; otherwise the
     * pair is inserted and null is returned.
     */
    public CorpWaterMarkInfo put(String key, CorpWaterMarkInfo value) {
        Iterator find = find(key);
        if (find.isNot(end())) {
            CorpWaterMarkInfo value2 = find.getValue();
            find.setValue(value);
            return value2;
        }
        putUnchecked(key, value);
        return null;
    }

    public CorpWaterMarkInfo remove(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        Iterator find = find((String) key);
        if (find.isNot(end())) {
            // The value is read before removal because find points at the very entry that
            // removeUnchecked erases.
            CorpWaterMarkInfo value = find.getValue();
            removeUnchecked(find);
            return value;
        }
        return null;
    }

    /**
     * Handle to one position in the map; the map's private methods use it to look up, walk and
     * write in place.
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
            return sessionJNI.MapOfStringCorpWaterMarkInfo_Iterator_getKey(swigCPtr, this);
        }

        /**
         * Returns a new owned position rather than moving this one, so entries already built in
         * entrySet keep their own.
         */
        private Iterator getNextUnchecked() {
            return new Iterator(sessionJNI.MapOfStringCorpWaterMarkInfo_Iterator_getNextUnchecked(swigCPtr, this), true);
        }

        /**
         * Each call wraps the returned handle in a new CorpWaterMarkInfo with ownership true.
         */
        private CorpWaterMarkInfo getValue() {
            return new CorpWaterMarkInfo(sessionJNI.MapOfStringCorpWaterMarkInfo_Iterator_getValue(swigCPtr, this), true);
        }

        /**
         * True while the two positions differ; serves as the stop test against end().
         */
        private boolean isNot(Iterator it) {
            return sessionJNI.MapOfStringCorpWaterMarkInfo_Iterator_isNot(swigCPtr, this, getCPtr(it), it);
        }

        private void setValue(CorpWaterMarkInfo value) {
            sessionJNI.MapOfStringCorpWaterMarkInfo_Iterator_setValue(swigCPtr, this, CorpWaterMarkInfo.getCPtr(value), value);
        }

        /**
         * Follows the same release-once rule as the map's delete.
         */
        public synchronized void delete() {
            long cPtr = swigCPtr;
            if (cPtr != 0) {
                if (swigCMemOwn) {
                    swigCMemOwn = false;
                    sessionJNI.delete_MapOfStringCorpWaterMarkInfo_Iterator(cPtr);
                }
                swigCPtr = 0L;
            }
        }

        public void finalize() {
            delete();
        }
    }
}
