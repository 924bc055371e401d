/*
 * Wraps a native map from String keys to VerifyList behind java.util.Map, sending each operation
 * to sessionJNI with the address in swigCPtr. get, put and remove share one pattern: find a
 * position, compare it with end(), then read, overwrite or erase through it. entrySet iterates
 * begin() until it matches end() and wraps each position in an entry whose key, value and setValue
 * all call the native iterator. The native map is freed through delete() or finalize() only while
 * swigCMemOwn is true.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class MapOfStringVerifyList extends AbstractMap<String, VerifyList> {
    /**
     * Native address of the map, set to 0 after delete().
     */
    private transient long swigCPtr;
    /**
     * Decides whether delete() frees the native map or only forgets it.
     */
    protected transient boolean swigCMemOwn;

    /**
     * Takes an existing native map as is. cMemoryOwn tells whether this wrapper becomes
     * responsible for freeing it.
     */
    public MapOfStringVerifyList(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    private Iterator begin() {
        return new Iterator(sessionJNI.MapOfStringVerifyList_begin(this.swigCPtr, this), true);
    }

    private boolean containsImpl(String key) {
        return sessionJNI.MapOfStringVerifyList_containsImpl(this.swigCPtr, this, key);
    }

    private Iterator end() {
        return new Iterator(sessionJNI.MapOfStringVerifyList_end(this.swigCPtr, this), true);
    }

    private Iterator find(String key) {
        return new Iterator(sessionJNI.MapOfStringVerifyList_find(this.swigCPtr, this, key), true);
    }

    /**
     * Gives 0 for a null map, so native calls get a zero address in that case.
     */
    public static long getCPtr(MapOfStringVerifyList obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    /**
     * Adds the pair without checking for an existing key, so it is reached only from put after
     * find failed.
     */
    private void putUnchecked(String key, VerifyList value) {
        sessionJNI.MapOfStringVerifyList_putUnchecked(this.swigCPtr, this, key, VerifyList.getCPtr(value), value);
    }

    private void removeUnchecked(Iterator i) {
        sessionJNI.MapOfStringVerifyList_removeUnchecked(this.swigCPtr, this, Iterator.getCPtr(i), i);
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringVerifyList_sizeImpl(this.swigCPtr, this);
    }

    @Override
    public void clear() {
        sessionJNI.MapOfStringVerifyList_clear(this.swigCPtr, this);
    }

    @Override
    public boolean containsKey(Object key) {
        // Non-String keys, null among them, answer false at once without reaching the native map.
        if (!(key instanceof String)) {
            return false;
        } else {
            return this.containsImpl((String) key);
        }
    }

    /**
     * Synchronized so that concurrent calls cannot free the same native map twice.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                // The flag is cleared first, so a second delete() never frees again.
                this.swigCMemOwn = false;
                sessionJNI.delete_MapOfStringVerifyList(this.swigCPtr);
            }

            // Zeroed whether or not the map was owned, so this wrapper never uses the address
            // again.
            this.swigCPtr = 0L;
        }
    }

    @Override
    public Set<Entry<String, VerifyList>> entrySet() {
        // A new HashSet per call. The entries are built now, but their values are read from the
        // native map when asked for.
        Set<Entry<String, VerifyList>> ret = new HashSet<>();

        Iterator begin = begin();
        Iterator end = end();

        // Stops when the current position matches end(). With three keys, three entries are
        // created and the fourth comparison fails.
        while (begin.isNot(end)) {
            // Anonymous entries keep Object identity for equals and hashCode, so no two are ever
            // merged in the set.
            Entry<String, VerifyList> e = (new Entry<String, VerifyList>() {
                private Iterator i;

                private Entry<String, VerifyList> init(Iterator i) {
                    this.i = i;
                    return this;
                }

                @Override
                public String getKey() {
                    return this.i.getKey();
                }

                @Override
                public VerifyList getValue() {
                    return this.i.getValue();
                }

                // The current value is fetched before the write, so the replaced VerifyList can be
                // returned.
                @Override
                public VerifyList setValue(VerifyList value) {
                    VerifyList r = this.i.getValue();
                    this.i.setValue(value);
                    return r;
                }
            }).init(begin);
            ret.add(e);
            // A new iterator is made for the next position, while the added entry keeps the old
            // one.
            begin = begin.getNextUnchecked();
        }

        return ret;
    }

    @Override
    public void finalize() {
        // Frees an owned native map when garbage collection reaches a wrapper that was not
        // deleted.
        this.delete();
    }

    @Override
    public boolean isEmpty() {
        return sessionJNI.MapOfStringVerifyList_isEmpty(this.swigCPtr, this);
    }

    @Override
    public int size() {
        return this.sizeImpl();
    }

    @Override
    public VerifyList get(Object key) {
        if (!(key instanceof String)) {
            return null;
        } else {
            Iterator i = this.find((String) key);
            // find yields the end position for an absent key, and that case is mapped to null.
            return i.isNot(this.end()) ? i.getValue() : null;
        }
    }

    @Override
    public VerifyList put(String key, VerifyList value) {
        // An existing key keeps its slot and gets the new value, and the old value is returned. A
        // new key is inserted and null is returned.
        Iterator i = this.find(key);
        if (i.isNot(this.end())) {
            VerifyList r = i.getValue();
            i.setValue(value);
            return r;
        } else {
            this.putUnchecked(key, value);
            return null;
        }
    }

    @Override
    public VerifyList remove(Object key) {
        if (!(key instanceof String)) {
            return null;
        } else {
            Iterator i = this.find((String) key);
            if (i.isNot(this.end())) {
                VerifyList r = i.getValue();
                // Erases through the iterator that find returned, after the value has already been
                // taken for the return.
                this.removeUnchecked(i);
                return r;
            } else {
                return null;
            }
        }
    }

    /**
     * Empty native map owned by this wrapper.
     */
    public MapOfStringVerifyList() {
        this(sessionJNI.new_MapOfStringVerifyList__SWIG_0(), true);
    }

    /**
     * New native map made from other and owned here. getCPtr sends 0 for a null other.
     */
    public MapOfStringVerifyList(MapOfStringVerifyList other) {
        this(sessionJNI.new_MapOfStringVerifyList__SWIG_1(getCPtr(other), other), true);
    }

    /**
     * Native iterator wrapper, using the same address field and ownership flag and the same delete
     * rules as the map.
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
            return sessionJNI.MapOfStringVerifyList_Iterator_getKey(this.swigCPtr, this);
        }

        /**
         * No end check happens here. The entrySet loop calls it only after isNot(end) has returned
         * true.
         */
        private Iterator getNextUnchecked() {
            return new Iterator(sessionJNI.MapOfStringVerifyList_Iterator_getNextUnchecked(this.swigCPtr, this), true);
        }

        private VerifyList getValue() {
            return new VerifyList(sessionJNI.MapOfStringVerifyList_Iterator_getValue(this.swigCPtr, this), true);
        }

        /**
         * True while the two native positions differ. Comparison is by position, not by wrapper
         * object.
         */
        private boolean isNot(Iterator another) {
            return sessionJNI.MapOfStringVerifyList_Iterator_isNot(this.swigCPtr, this, getCPtr(another), another);
        }

        private void setValue(VerifyList value) {
            sessionJNI.MapOfStringVerifyList_Iterator_setValue(this.swigCPtr, this, VerifyList.getCPtr(value), value);
        }

        /**
         * Frees the native iterator once, only if owned, and then clears its address.
         */
        public synchronized void delete() {
            if (this.swigCPtr != 0L) {
                if (this.swigCMemOwn) {
                    this.swigCMemOwn = false;
                    sessionJNI.delete_MapOfStringVerifyList_Iterator(this.swigCPtr);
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
