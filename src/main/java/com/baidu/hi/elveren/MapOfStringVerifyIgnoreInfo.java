/*
 * Presents a native map from String keys to VerifyIgnoreInfo as a java.util.Map, and every read
 * and write goes through sessionJNI using the address in swigCPtr. Lookups use native iterators.
 * find gives a position, that position is compared with a fresh end(), and then the value is read
 * or replaced through it. entrySet walks from begin() to end() and returns entries that stay bound
 * to their iterators, so reads and setValue reach the native map. Native memory is released by
 * delete(), called directly or from finalize(), and only when the wrapper owns it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class MapOfStringVerifyIgnoreInfo extends AbstractMap<String, VerifyIgnoreInfo> {
    /**
     * Address of the native map. It is reset to 0 once delete() has run, and later native calls
     * then receive 0.
     */
    private transient long swigCPtr;
    /**
     * When true, delete() frees the native map. A wrapper built with false only borrows the map.
     */
    protected transient boolean swigCMemOwn;

    public MapOfStringVerifyIgnoreInfo(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    private Iterator begin() {
        return new Iterator(sessionJNI.MapOfStringVerifyIgnoreInfo_begin(this.swigCPtr, this), true);
    }

    private boolean containsImpl(String key) {
        return sessionJNI.MapOfStringVerifyIgnoreInfo_containsImpl(this.swigCPtr, this, key);
    }

    private Iterator end() {
        return new Iterator(sessionJNI.MapOfStringVerifyIgnoreInfo_end(this.swigCPtr, this), true);
    }

    private Iterator find(String key) {
        return new Iterator(sessionJNI.MapOfStringVerifyIgnoreInfo_find(this.swigCPtr, this, key), true);
    }

    /**
     * Returns 0 for null, so a null map can be handed to native calls as a zero address.
     */
    public static long getCPtr(MapOfStringVerifyIgnoreInfo obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    /**
     * Inserts without looking for the key first. put calls it only after find has returned a
     * position equal to end().
     */
    private void putUnchecked(String key, VerifyIgnoreInfo value) {
        sessionJNI.MapOfStringVerifyIgnoreInfo_putUnchecked(this.swigCPtr, this, key, VerifyIgnoreInfo.getCPtr(value), value);
    }

    private void removeUnchecked(Iterator i) {
        sessionJNI.MapOfStringVerifyIgnoreInfo_removeUnchecked(this.swigCPtr, this, Iterator.getCPtr(i), i);
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringVerifyIgnoreInfo_sizeImpl(this.swigCPtr, this);
    }

    @Override
    public void clear() {
        sessionJNI.MapOfStringVerifyIgnoreInfo_clear(this.swigCPtr, this);
    }

    @Override
    public boolean containsKey(Object key) {
        // A key that is not a String, including null, gives false without any native call.
        if (!(key instanceof String)) {
            return false;
        } else {
            return this.containsImpl((String) key);
        }
    }

    /**
     * Synchronized so that two threads cannot both pass the ownership check and free the same
     * native map twice.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                // Ownership is dropped before the native free, so a repeated call skips the free.
                this.swigCMemOwn = false;
                sessionJNI.delete_MapOfStringVerifyIgnoreInfo(this.swigCPtr);
            }

            // The address is cleared for borrowed maps too, so this wrapper stops referring to the
            // native map either way.
            this.swigCPtr = 0L;
        }
    }

    @Override
    public Set<Entry<String, VerifyIgnoreInfo>> entrySet() {
        // Builds a new set on each call, so later insertions do not appear in an earlier set, yet
        // each entry reads through to the native map.
        Set<Entry<String, VerifyIgnoreInfo>> ret = new HashSet<>();

        Iterator begin = begin();
        Iterator end = end();

        // For an empty map, begin already matches end and the set stays empty. With two keys, two
        // entries are added and the third comparison ends the loop.
        while (begin.isNot(end)) {
            // Each entry keeps its own iterator. The entry does not override equals or hashCode,
            // so the HashSet holds entries by identity.
            Entry<String, VerifyIgnoreInfo> e = (new Entry<String, VerifyIgnoreInfo>() {
                private Iterator i;

                private Entry<String, VerifyIgnoreInfo> init(Iterator i) {
                    this.i = i;
                    return this;
                }

                @Override
                public String getKey() {
                    return this.i.getKey();
                }

                @Override
                public VerifyIgnoreInfo getValue() {
                    return this.i.getValue();
                }

                // Reads the old value before writing the new one through the iterator, so the
                // previous value can be returned.
                @Override
                public VerifyIgnoreInfo setValue(VerifyIgnoreInfo value) {
                    VerifyIgnoreInfo r = this.i.getValue();
                    this.i.setValue(value);
                    return r;
                }
            }).init(begin);
            ret.add(e);
            // Only the local reference moves forward. The entry just added keeps the earlier
            // iterator and so keeps its position.
            begin = begin.getNextUnchecked();
        }

        return ret;
    }

    @Override
    public void finalize() {
        // Lets garbage collection release an owned native map that was never deleted explicitly.
        this.delete();
    }

    @Override
    public boolean isEmpty() {
        return sessionJNI.MapOfStringVerifyIgnoreInfo_isEmpty(this.swigCPtr, this);
    }

    @Override
    public int size() {
        return this.sizeImpl();
    }

    @Override
    public VerifyIgnoreInfo get(Object key) {
        if (!(key instanceof String)) {
            return null;
        } else {
            Iterator i = this.find((String) key);
            // A missing key makes find return the end position, which is why the result is
            // compared with end() before any value is read.
            return i.isNot(this.end()) ? i.getValue() : null;
        }
    }

    @Override
    public VerifyIgnoreInfo put(String key, VerifyIgnoreInfo value) {
        // A key that already exists is overwritten in place and its old value returned. Only an
        // absent key goes to putUnchecked, and put then returns null.
        Iterator i = this.find(key);
        if (i.isNot(this.end())) {
            VerifyIgnoreInfo r = i.getValue();
            i.setValue(value);
            return r;
        } else {
            this.putUnchecked(key, value);
            return null;
        }
    }

    @Override
    public VerifyIgnoreInfo remove(Object key) {
        if (!(key instanceof String)) {
            return null;
        } else {
            Iterator i = this.find((String) key);
            if (i.isNot(this.end())) {
                // The value is taken before the entry is erased, so it can still be returned.
                VerifyIgnoreInfo r = i.getValue();
                this.removeUnchecked(i);
                return r;
            } else {
                return null;
            }
        }
    }

    /**
     * Creates an empty native map that this wrapper owns and frees on delete.
     */
    public MapOfStringVerifyIgnoreInfo() {
        this(sessionJNI.new_MapOfStringVerifyIgnoreInfo__SWIG_0(), true);
    }

    /**
     * Builds a new owned native map from other. A null other is passed as address 0.
     */
    public MapOfStringVerifyIgnoreInfo(MapOfStringVerifyIgnoreInfo other) {
        this(sessionJNI.new_MapOfStringVerifyIgnoreInfo__SWIG_1(getCPtr(other), other), true);
    }

    /**
     * Wraps one native iterator position under the same address and ownership rules as the map.
     * Every instance the map creates owns its native iterator.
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
            return sessionJNI.MapOfStringVerifyIgnoreInfo_Iterator_getKey(this.swigCPtr, this);
        }

        /**
         * Does no end check, so a caller must first see isNot(end) return true, as the entrySet
         * loop does.
         */
        private Iterator getNextUnchecked() {
            return new Iterator(sessionJNI.MapOfStringVerifyIgnoreInfo_Iterator_getNextUnchecked(this.swigCPtr, this), true);
        }

        private VerifyIgnoreInfo getValue() {
            return new VerifyIgnoreInfo(sessionJNI.MapOfStringVerifyIgnoreInfo_Iterator_getValue(this.swigCPtr, this), true);
        }

        /**
         * Compares native positions rather than Java wrappers, which lets a freshly made end()
         * match.
         */
        private boolean isNot(Iterator another) {
            return sessionJNI.MapOfStringVerifyIgnoreInfo_Iterator_isNot(this.swigCPtr, this, getCPtr(another), another);
        }

        private void setValue(VerifyIgnoreInfo value) {
            sessionJNI.MapOfStringVerifyIgnoreInfo_Iterator_setValue(this.swigCPtr, this, VerifyIgnoreInfo.getCPtr(value), value);
        }

        public synchronized void delete() {
            if (this.swigCPtr != 0L) {
                if (this.swigCMemOwn) {
                    this.swigCMemOwn = false;
                    sessionJNI.delete_MapOfStringVerifyIgnoreInfo_Iterator(this.swigCPtr);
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
