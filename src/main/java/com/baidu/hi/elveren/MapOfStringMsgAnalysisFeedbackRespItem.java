/*
 * Presents a map from String keys to MsgAnalysisFeedbackRespItem values, held behind a long
 * handle, as a java.util.Map by routing every lookup and update through sessionJNI calls.
 * Single-key operations go through the nested Iterator: find locates a key, isNot against end
 * tells whether it was present, and getValue, setValue, putUnchecked or removeUnchecked then act
 * on that position. entrySet walks from begin to end once and snapshots one entry per position
 * into a HashSet, each entry keeping its Iterator so later reads and writes reach the map. delete
 * releases the handle at most once and only when swigCMemOwn is set; finalize calls delete.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringMsgAnalysisFeedbackRespItem extends AbstractMap<String, MsgAnalysisFeedbackRespItem> {
    /**
     * Handle passed as the first argument to every sessionJNI call; set to zero by delete.
     */
    private transient long swigCPtr;

    /**
     * True when this object must release the handle; cleared before the release so a second delete
     * skips it.
     */
    protected transient boolean swigCMemOwn;

    /**
     * Wraps an existing handle; cMemoryOwn decides whether delete will release it.
     */
    public MapOfStringMsgAnalysisFeedbackRespItem(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    private Iterator begin() {
        // Iterators built here are marked as owning their handles, so each one is released by its
        // own delete or finalize.
        return new Iterator(sessionJNI.MapOfStringMsgAnalysisFeedbackRespItem_begin(swigCPtr, this), true);
    }

    private boolean containsImpl(String key) {
        return sessionJNI.MapOfStringMsgAnalysisFeedbackRespItem_containsImpl(swigCPtr, this, key);
    }

    private Iterator end() {
        return new Iterator(sessionJNI.MapOfStringMsgAnalysisFeedbackRespItem_end(swigCPtr, this), true);
    }

    private Iterator find(String key) {
        return new Iterator(sessionJNI.MapOfStringMsgAnalysisFeedbackRespItem_find(swigCPtr, this, key), true);
    }

    /**
     * Null yields 0, so callers can pass an absent map as a zero handle.
     */
    public static long getCPtr(MapOfStringMsgAnalysisFeedbackRespItem obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    private void putUnchecked(String key, MsgAnalysisFeedbackRespItem value) {
        // Inserts without a lookup; put only calls this after find reached end, so the key is not
        // yet present.
        sessionJNI.MapOfStringMsgAnalysisFeedbackRespItem_putUnchecked(swigCPtr, this, key, MsgAnalysisFeedbackRespItem.getCPtr(value), value);
    }

    private void removeUnchecked(Iterator iterator) {
        // The iterator must come from find on this map and not equal end; remove checks that
        // before calling.
        sessionJNI.MapOfStringMsgAnalysisFeedbackRespItem_removeUnchecked(swigCPtr, this, Iterator.getCPtr(iterator), iterator);
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringMsgAnalysisFeedbackRespItem_sizeImpl(swigCPtr, this);
    }

    public void clear() {
        sessionJNI.MapOfStringMsgAnalysisFeedbackRespItem_clear(swigCPtr, this);
    }

    /**
     * Non-String keys, null included, answer false without any sessionJNI call.
     */
    public boolean containsKey(Object key) {
        if (!(key instanceof String))
            return false;

        return containsImpl((String)key);
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_MapOfStringMsgAnalysisFeedbackRespItem(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    /**
     * Builds a new HashSet on each call: a map with keys a and b gives two entries, later inserts
     * or removals don't show in the set, but setValue on an entry writes through. The entries keep
     * Object identity for equals and hashCode.
     */
    public Set<Map.Entry<String, MsgAnalysisFeedbackRespItem> > entrySet() {
        Set<Map.Entry<String, MsgAnalysisFeedbackRespItem> > ret = new HashSet<Map.Entry<String, MsgAnalysisFeedbackRespItem> >();
        Iterator cur = begin();
        Iterator end = end();

        // Compares against the end iterator taken once before the loop.
        while (cur.isNot(end)) {
            ret.add(new Map.Entry<String, MsgAnalysisFeedbackRespItem> () {
                private Map.Entry<String, MsgAnalysisFeedbackRespItem> init(Iterator iterator) {
                    this.iterator = iterator;
                    return this;
                }

                private Iterator iterator;

                public String getKey() {
                    return iterator.getKey();
                }

                public MsgAnalysisFeedbackRespItem getValue() {
                    return iterator.getValue();
                }

                // Reads the old value before writing so it can be returned, as Map.Entry.setValue
                // requires.
                public MsgAnalysisFeedbackRespItem setValue(MsgAnalysisFeedbackRespItem value) {
                    MsgAnalysisFeedbackRespItem oldValue = iterator.getValue();
                    iterator.setValue(value);
                    return oldValue;
                }
            }.init(cur));

            // getNextUnchecked returns a new Iterator instead of moving cur, so the Iterator just
            // given to the entry keeps its own position.
            cur = cur.getNextUnchecked();
        }

        return ret;
    }

    public void finalize() {
        delete();
    }

    /**
     * Asks sessionJNI directly rather than comparing size with zero.
     */
    public boolean isEmpty() {
        return sessionJNI.MapOfStringMsgAnalysisFeedbackRespItem_isEmpty(swigCPtr, this);
    }

    public int size() {
        return sizeImpl();
    }

    /**
     * For key "x": find("x") equals end when absent, giving null; otherwise the stored value is
     * returned. Non-String keys also give null.
     */
    public MsgAnalysisFeedbackRespItem get(Object key) {
        if (!(key instanceof String))
            return null;

        Iterator iterator = find((String)key);
        if (iterator.isNot(end()))
            return iterator.getValue();
        return null;
    }

    /**
     * An existing key is overwritten in place and its previous value returned; a new key is
     * inserted and null returned.
     */
    public MsgAnalysisFeedbackRespItem put(String key, MsgAnalysisFeedbackRespItem value) {
        Iterator iterator = find(key);
        if (iterator.isNot(end())) {
            MsgAnalysisFeedbackRespItem pOldValue = iterator.getValue();
            iterator.setValue(value);
            return pOldValue;
        } else {
            putUnchecked(key, value);
            return null;
        }
    }

    /**
     * The old value is read before removeUnchecked, since it must come from the entry being
     * removed.
     */
    public MsgAnalysisFeedbackRespItem remove(Object key) {
        if (!(key instanceof String))
            return null;

        Iterator iterator = find((String)key);
        if (iterator.isNot(end())) {
            MsgAnalysisFeedbackRespItem pOldValue = iterator.getValue();
            removeUnchecked(iterator);
            return pOldValue;
        }
        return null;
    }

    public MapOfStringMsgAnalysisFeedbackRespItem() {
        // Creates an empty map owned by this object.
        this(sessionJNI.new_MapOfStringMsgAnalysisFeedbackRespItem__SWIG_0(), true);
    }

    /**
     * Copies arg0's contents into a new map owned by this object; a null arg0 is passed as handle
     * 0.
     */
    public MapOfStringMsgAnalysisFeedbackRespItem(MapOfStringMsgAnalysisFeedbackRespItem arg0) {
        this(sessionJNI.new_MapOfStringMsgAnalysisFeedbackRespItem__SWIG_1(MapOfStringMsgAnalysisFeedbackRespItem.getCPtr(arg0),
                arg0), true);
    }

    /**
     * Wraps one position in the map's handle, with the same ownership rule as the outer class.
     */
    public static class Iterator {
        private transient long swigCPtr;

        protected transient boolean swigCMemOwn;

        public Iterator(long cPtr, boolean cMemoryOwn) {
            swigCMemOwn = cMemoryOwn;
            swigCPtr = cPtr;
        }

        public static long getCPtr(Iterator obj) {
            return (obj == null) ? 0 : obj.swigCPtr;
        }

        private String getKey() {
            return sessionJNI.MapOfStringMsgAnalysisFeedbackRespItem_Iterator_getKey(swigCPtr, this);
        }

        /**
         * Each step allocates a new owning Iterator; the previous one stays valid until its own
         * delete or finalize.
         */
        private Iterator getNextUnchecked() {
            return new Iterator(sessionJNI.MapOfStringMsgAnalysisFeedbackRespItem_Iterator_getNextUnchecked(
                    swigCPtr, this), true);
        }

        /**
         * Wraps the value's handle in a new MsgAnalysisFeedbackRespItem marked as owning it.
         */
        private MsgAnalysisFeedbackRespItem getValue() {
            return new MsgAnalysisFeedbackRespItem(sessionJNI.MapOfStringMsgAnalysisFeedbackRespItem_Iterator_getValue(
                    swigCPtr, this), true);
        }

        /**
         * Compares positions by passing both handles; a null argument is sent as 0.
         */
        private boolean isNot(Iterator iterator) {
            return sessionJNI.MapOfStringMsgAnalysisFeedbackRespItem_Iterator_isNot(swigCPtr, this,
                    Iterator.getCPtr(iterator), iterator);
        }

        private void setValue(MsgAnalysisFeedbackRespItem value) {
            sessionJNI.MapOfStringMsgAnalysisFeedbackRespItem_Iterator_setValue(swigCPtr, this,
                    MsgAnalysisFeedbackRespItem.getCPtr(value), value);
        }

        public synchronized void delete() {
            if (swigCPtr != 0) {
                if (swigCMemOwn) {
                    swigCMemOwn = false;
                    sessionJNI.delete_MapOfStringMsgAnalysisFeedbackRespItem_Iterator(swigCPtr);
                }
                swigCPtr = 0;
            }
        }

        public void finalize() {
            delete();
        }
    }

}
