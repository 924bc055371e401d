/*
 * Makes a native map from String to HidnsEndpoint usable as a java.util.Map by forwarding each
 * operation, along with the long handle, to sessionJNI. Point operations locate the key with find
 * and treat a result equal to end() as absent, then read, overwrite or erase through that
 * Iterator. entrySet walks begin to end, giving each position its own Iterator inside a
 * write-through entry. Native memory belongs to a wrapper only when its ownership flag is set, and
 * delete, also run by finalize, frees it then and zeroes the handle in every case.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringHidnsEndpoint extends AbstractMap<String, HidnsEndpoint> {
    /**
     * Ownership flag; delete frees the native map only while it is true and clears it first so the
     * free happens once.
     */
    public transient boolean swigCMemOwn;
    /**
     * Handle sent with every native call; delete zeroes it.
     */
    private transient long swigCPtr;

    /**
     * Takes an existing handle; with cMemOwn false the native map outlives this wrapper's delete
     * and finalize.
     */
    public MapOfStringHidnsEndpoint(long cPtr, boolean cMemOwn) {
        this.swigCMemOwn = cMemOwn;
        this.swigCPtr = cPtr;
    }

    public MapOfStringHidnsEndpoint() {
        this(sessionJNI.new_MapOfStringHidnsEndpoint__SWIG_0(), true);
    }

    /**
     * Builds an owned native map from the other map's handle; passing null sends 0 to the native
     * call.
     */
    public MapOfStringHidnsEndpoint(MapOfStringHidnsEndpoint mapOfStringHidnsEndpoint) {
        this(sessionJNI.new_MapOfStringHidnsEndpoint__SWIG_1(getCPtr(mapOfStringHidnsEndpoint), mapOfStringHidnsEndpoint), true);
    }

    private Iterator begin() {
        return new Iterator(sessionJNI.MapOfStringHidnsEndpoint_begin(this.swigCPtr, this), true);
    }

    private boolean containsImpl(String str) {
        return sessionJNI.MapOfStringHidnsEndpoint_containsImpl(this.swigCPtr, this, str);
    }

    /**
     * Returns a new owned end marker each time, against which find results and loop positions are
     * compared.
     */
    private Iterator end() {
        return new Iterator(sessionJNI.MapOfStringHidnsEndpoint_end(this.swigCPtr, this), true);
    }

    private Iterator find(String str) {
        return new Iterator(sessionJNI.MapOfStringHidnsEndpoint_find(this.swigCPtr, this, str), true);
    }

    /**
     * Null gives 0, so native calls can take an absent map directly.
     */
    public static long getCPtr(MapOfStringHidnsEndpoint mapOfStringHidnsEndpoint) {
        if (mapOfStringHidnsEndpoint == null) {
            return 0;
        }
        return mapOfStringHidnsEndpoint.swigCPtr;
    }

    /**
     * Does not check whether the key is present; put reaches it only after find misses.
     */
    private void putUnchecked(String str, HidnsEndpoint hidnsEndpoint) {
        sessionJNI.MapOfStringHidnsEndpoint_putUnchecked(this.swigCPtr, this, str, HidnsEndpoint.getCPtr(hidnsEndpoint), hidnsEndpoint);
    }

    /**
     * Erases at the given position; remove reads the value from that position first.
     */
    private void removeUnchecked(Iterator iterator) {
        sessionJNI.MapOfStringHidnsEndpoint_removeUnchecked(this.swigCPtr, this, Iterator.getCPtr(iterator), iterator);
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringHidnsEndpoint_sizeImpl(this.swigCPtr, this);
    }

    public void clear() {
        sessionJNI.MapOfStringHidnsEndpoint_clear(this.swigCPtr, this);
    }

    /**
     * Repeat calls are harmless: after the first the handle is 0; synchronized so finalize and an
     * explicit delete do not both free the map.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_MapOfStringHidnsEndpoint(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
    }

    @Override // java.util.AbstractMap, java.util.Map
    public boolean containsKey(Object obj) {
        // Non-String keys are rejected early, as no such key can be stored.
        if (!(obj instanceof String)) {
            return false;
        }
        return containsImpl((String) obj);
    }

    @Override // java.util.AbstractMap, java.util.Map
    public Set<Map.Entry<String, HidnsEndpoint>> entrySet() {
        // The result is a separate HashSet, so add or remove on it leaves the map unchanged, but
        // an entry's setValue writes into the native map. Entries use identity for equals and
        // hashCode, as the anonymous class does not override them.
        HashSet hashSet = new HashSet();
        Iterator begin = begin();
        Iterator end = end();
        while (begin.isNot(end)) {
            // init keeps the current Iterator in the entry; begin is then reassigned to a new
            // Iterator, so earlier entries keep their positions.
            hashSet.add(new Map.Entry<String, HidnsEndpoint>() {
                private Iterator iterator;

                @Override // java.util.Map.Entry
                public String getKey() {
                    return this.iterator.getKey();
                }

                @Override // java.util.Map.Entry
                public HidnsEndpoint getValue() {
                    return this.iterator.getValue();
                }

                // Takes the previous value before the native overwrite so it can be returned.
                @Override // java.util.Map.Entry
                public HidnsEndpoint setValue(HidnsEndpoint hidnsEndpoint) {
                    HidnsEndpoint value = this.iterator.getValue();
                    this.iterator.setValue(hidnsEndpoint);
                    return value;
                }

                private Map.Entry<String, HidnsEndpoint> init(Iterator iterator) {
                    this.iterator = iterator;
                    return this;
                }
            }.init(begin));
            // Unchecked step; only the isNot test against end before each pass keeps the walk
            // inside the map.
            begin = begin.getNextUnchecked();
        }
        return hashSet;
    }

    @Override // java.lang.Object
    public void finalize() {
        delete();
    }

    @Override // java.util.AbstractMap, java.util.Map
    public HidnsEndpoint get(Object obj) {
        if (!(obj instanceof String)) {
            return null;
        }
        Iterator find = find((String) obj);
        // A miss gives null; a hit wraps the native value in a new HidnsEndpoint on each call.
        if (find.isNot(end())) {
            return find.getValue();
        }
        return null;
    }

    @Override // java.util.AbstractMap, java.util.Map
    public boolean isEmpty() {
        return sessionJNI.MapOfStringHidnsEndpoint_isEmpty(this.swigCPtr, this);
    }

    @Override // java.util.AbstractMap, java.util.Map
    public HidnsEndpoint put(String str, HidnsEndpoint hidnsEndpoint) {
        Iterator find = find(str);
        if (find.isNot(end())) {
            HidnsEndpoint value = find.getValue();
            find.setValue(hidnsEndpoint);
            return value;
        }
        putUnchecked(str, hidnsEndpoint);
        return null;
    }

    @Override // java.util.AbstractMap, java.util.Map
    public HidnsEndpoint remove(Object obj) {
        // Non-String or absent keys return null without changing anything.
        if (!(obj instanceof String)) {
            return null;
        }
        Iterator find = find((String) obj);
        if (find.isNot(end())) {
            // The value must be fetched before removeUnchecked erases the entry, or there would be
            // nothing to return.
            HidnsEndpoint value = find.getValue();
            removeUnchecked(find);
            return value;
        }
        return null;
    }

    @Override // java.util.AbstractMap, java.util.Map
    public int size() {
        return sizeImpl();
    }

    /**
     * Wraps one native position; begin, end, find and each step create a separate owned instance
     * that frees itself in delete or finalize.
     */
    public static class Iterator {
        public transient boolean swigCMemOwn;
        private transient long swigCPtr;

        public Iterator(long cPtr, boolean cMemOwn) {
            this.swigCMemOwn = cMemOwn;
            this.swigCPtr = cPtr;
        }

        public static long getCPtr(Iterator iterator) {
            if (iterator == null) {
                return 0;
            }
            return iterator.swigCPtr;
        }

        private String getKey() {
            return sessionJNI.MapOfStringHidnsEndpoint_Iterator_getKey(this.swigCPtr, this);
        }

        /**
         * Returns a new owned Iterator for the following position without moving this one; callers
         * must first confirm it is not end.
         */
        private Iterator getNextUnchecked() {
            return new Iterator(sessionJNI.MapOfStringHidnsEndpoint_Iterator_getNextUnchecked(this.swigCPtr, this), true);
        }

        /**
         * Wraps the native value handle in a new HidnsEndpoint with true, the flag used here for
         * wrappers that own their handle.
         */
        private HidnsEndpoint getValue() {
            return new HidnsEndpoint(sessionJNI.MapOfStringHidnsEndpoint_Iterator_getValue(this.swigCPtr, this), true);
        }

        /**
         * Compares two positions natively; false means they match, ending loops and signalling a
         * miss from find.
         */
        private boolean isNot(Iterator iterator) {
            return sessionJNI.MapOfStringHidnsEndpoint_Iterator_isNot(this.swigCPtr, this, getCPtr(iterator), iterator);
        }

        private void setValue(HidnsEndpoint hidnsEndpoint) {
            sessionJNI.MapOfStringHidnsEndpoint_Iterator_setValue(this.swigCPtr, this, HidnsEndpoint.getCPtr(hidnsEndpoint), hidnsEndpoint);
        }

        /**
         * Frees the native iterator once, and only if owned, then zeroes the handle.
         */
        public synchronized void delete() {
            if (this.swigCPtr != 0) {
                if (this.swigCMemOwn) {
                    this.swigCMemOwn = false;
                    sessionJNI.delete_MapOfStringHidnsEndpoint_Iterator(this.swigCPtr);
                }
                this.swigCPtr = 0;
            }
        }

        @Override
        public void finalize() {
            delete();
        }
    }
}
