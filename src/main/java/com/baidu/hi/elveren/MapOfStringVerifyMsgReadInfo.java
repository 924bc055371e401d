/*
 * Maps String keys to VerifyMsgReadInfo values held in native memory, exposed through
 * java.util.Map, with each call forwarded to sessionJNI with the address in swigCPtr. Single-key
 * operations locate a native iterator with find, test it against end(), and act through that
 * iterator. entrySet steps from begin() to end(), and each returned entry delegates getKey,
 * getValue and setValue to its own iterator, so changes reach the native map. Ownership in
 * swigCMemOwn decides whether delete(), which finalize() also calls, frees the native map.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class MapOfStringVerifyMsgReadInfo extends AbstractMap<String, VerifyMsgReadInfo> {
    /**
     * Native map address, cleared to 0 by delete().
     */
    private transient long swigCPtr;
    /**
     * True when this wrapper must free the native map. It is switched off once the map is freed.
     */
    protected transient boolean swigCMemOwn;

    /**
     * Adopts an existing native address without copying the map. ownership comes from cMemoryOwn.
     */
    public MapOfStringVerifyMsgReadInfo(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    private Iterator begin() {
        return new Iterator(sessionJNI.MapOfStringVerifyMsgReadInfo_begin(this.swigCPtr, this), true);
    }

    private boolean containsImpl(String key) {
        return sessionJNI.MapOfStringVerifyMsgReadInfo_containsImpl(this.swigCPtr, this, key);
    }

    private Iterator end() {
        return new Iterator(sessionJNI.MapOfStringVerifyMsgReadInfo_end(this.swigCPtr, this), true);
    }

    private Iterator find(String key) {
        return new Iterator(sessionJNI.MapOfStringVerifyMsgReadInfo_find(this.swigCPtr, this, key), true);
    }

    /**
     * Null maps give 0, so they reach native calls as a zero address.
     */
    public static long getCPtr(MapOfStringVerifyMsgReadInfo obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    /**
     * Assumes the key is absent: put reaches here only when find has returned end().
     */
    private void putUnchecked(String key, VerifyMsgReadInfo value) {
        sessionJNI.MapOfStringVerifyMsgReadInfo_putUnchecked(this.swigCPtr, this, key, VerifyMsgReadInfo.getCPtr(value), value);
    }

    /**
     * Erases the entry at the given iterator position. Iterator.getCPtr supplies its native
     * address.
     */
    private void removeUnchecked(Iterator i) {
        sessionJNI.MapOfStringVerifyMsgReadInfo_removeUnchecked(this.swigCPtr, this, Iterator.getCPtr(i), i);
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringVerifyMsgReadInfo_sizeImpl(this.swigCPtr, this);
    }

    @Override
    public void clear() {
        sessionJNI.MapOfStringVerifyMsgReadInfo_clear(this.swigCPtr, this);
    }

    @Override
    public boolean containsKey(Object key) {
        // The type check stops non-String keys, null included, before the native lookup, and false
        // is returned for them.
        if (!(key instanceof String)) {
            return false;
        } else {
            return this.containsImpl((String) key);
        }
    }

    /**
     * Synchronized so that the ownership check and the free cannot interleave between threads.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                // Turning ownership off first means later calls skip the native free.
                this.swigCMemOwn = false;
                sessionJNI.delete_MapOfStringVerifyMsgReadInfo(this.swigCPtr);
            }

            // Cleared in both the owned and the borrowed case.
            this.swigCPtr = 0L;
        }
    }

    @Override
    public Set<Entry<String, VerifyMsgReadInfo>> entrySet() {
        // Filled anew on every call, and the entries read values from the native map when asked.
        Set<Entry<String, VerifyMsgReadInfo>> ret = new HashSet<>();

        Iterator begin = begin();
        Iterator end = end();

        // For an empty map the first test fails and an empty set is returned. With one key, one
        // entry is added and the loop then stops.
        while (begin.isNot(end)) {
            // The entry stores the iterator passed to init. It does not override equals or
            // hashCode, so the set keys on identity.
            Entry<String, VerifyMsgReadInfo> e = (new Entry<String, VerifyMsgReadInfo>() {
                private Iterator i;

                private Entry<String, VerifyMsgReadInfo> init(Iterator i) {
                    this.i = i;
                    return this;
                }

                @Override
                public String getKey() {
                    return this.i.getKey();
                }

                @Override
                public VerifyMsgReadInfo getValue() {
                    return this.i.getValue();
                }

                // Keeps the old value before writing the new one, to return it as the replaced
                // value.
                @Override
                public VerifyMsgReadInfo setValue(VerifyMsgReadInfo value) {
                    VerifyMsgReadInfo r = this.i.getValue();
                    this.i.setValue(value);
                    return r;
                }
            }).init(begin);
            ret.add(e);
            // The next position is a new iterator object, so earlier entries stay at their own
            // positions.
            begin = begin.getNextUnchecked();
        }

        return ret;
    }

    @Override
    public void finalize() {
        // Runs delete() at garbage collection, freeing the native map only if still owned.
        this.delete();
    }

    @Override
    public boolean isEmpty() {
        return sessionJNI.MapOfStringVerifyMsgReadInfo_isEmpty(this.swigCPtr, this);
    }

    @Override
    public int size() {
        return this.sizeImpl();
    }

    @Override
    public VerifyMsgReadInfo get(Object key) {
        if (!(key instanceof String)) {
            return null;
        } else {
            Iterator i = this.find((String) key);
            // When the key is missing, find equals end() and null is returned. Otherwise the
            // stored value is wrapped and returned.
            return i.isNot(this.end()) ? i.getValue() : null;
        }
    }

    @Override
    public VerifyMsgReadInfo put(String key, VerifyMsgReadInfo value) {
        // Found keys are updated in place, returning the earlier value. Missing keys are inserted,
        // returning null.
        Iterator i = this.find(key);
        if (i.isNot(this.end())) {
            VerifyMsgReadInfo r = i.getValue();
            i.setValue(value);
            return r;
        } else {
            this.putUnchecked(key, value);
            return null;
        }
    }

    @Override
    public VerifyMsgReadInfo remove(Object key) {
        if (!(key instanceof String)) {
            return null;
        } else {
            Iterator i = this.find((String) key);
            if (i.isNot(this.end())) {
                VerifyMsgReadInfo r = i.getValue();
                // The value was read on the line above, so it is still available to return after
                // the erase.
                this.removeUnchecked(i);
                return r;
            } else {
                return null;
            }
        }
    }

    /**
     * Allocates a fresh empty native map and owns it.
     */
    public MapOfStringVerifyMsgReadInfo() {
        this(sessionJNI.new_MapOfStringVerifyMsgReadInfo__SWIG_0(), true);
    }

    /**
     * Builds an owned native map from other. A null other is sent as address 0.
     */
    public MapOfStringVerifyMsgReadInfo(MapOfStringVerifyMsgReadInfo other) {
        this(sessionJNI.new_MapOfStringVerifyMsgReadInfo__SWIG_1(getCPtr(other), other), true);
    }

    /**
     * Wrapper for a native map iterator. Each one the map creates owns its native iterator, and
     * delete() frees it.
     */
    public static class Iterator {
        private transient long swigCPtr;
        protected transient boolean swigCMemOwn;

        public Iterator(long cPtr, boolean cMemoryOwn) {
            this.swigCMemOwn = cMemoryOwn;
            this.swigCPtr = cPtr;
        }

        public static long getCPtr(Iterator obj) {
            return obj == null ? 0L : obj.swigCPtr;
        }

        private String getKey() {
            return sessionJNI.MapOfStringVerifyMsgReadInfo_Iterator_getKey(this.swigCPtr, this);
        }

        /**
         * Advances without testing for the end, so callers check isNot(end) first.
         */
        private Iterator getNextUnchecked() {
            return new Iterator(sessionJNI.MapOfStringVerifyMsgReadInfo_Iterator_getNextUnchecked(this.swigCPtr, this), true);
        }

        private VerifyMsgReadInfo getValue() {
            return new VerifyMsgReadInfo(sessionJNI.MapOfStringVerifyMsgReadInfo_Iterator_getValue(this.swigCPtr, this), true);
        }

        /**
         * Compares native positions, so it can detect a separately created end() iterator.
         */
        private boolean isNot(Iterator another) {
            return sessionJNI.MapOfStringVerifyMsgReadInfo_Iterator_isNot(this.swigCPtr, this, getCPtr(another), another);
        }

        private void setValue(VerifyMsgReadInfo value) {
            sessionJNI.MapOfStringVerifyMsgReadInfo_Iterator_setValue(this.swigCPtr, this, VerifyMsgReadInfo.getCPtr(value), value);
        }

        /**
         * Releases an owned native iterator once and then zeroes the address.
         */
        public synchronized void delete() {
            if (this.swigCPtr != 0L) {
                if (this.swigCMemOwn) {
                    this.swigCMemOwn = false;
                    sessionJNI.delete_MapOfStringVerifyMsgReadInfo_Iterator(this.swigCPtr);
                }

                this.swigCPtr = 0L;
            }

        }

        @Override
        public void finalize() {
            this.delete();
        }
    }
}
