/*
 * Presents a native string-keyed map of GroupJoinInfo values as a java.util.Map by forwarding each
 * operation through sessionJNI with the handle in swigCPtr. Lookup, overwrite and removal share
 * one pattern: find returns a native Iterator, comparing it with a fresh end() iterator tells
 * whether the key is present, and that iterator then reads, replaces or removes the entry.
 * entrySet walks from begin() to end(), and AbstractMap builds its keySet and values views on it.
 * Native memory is released by delete, called directly or from finalize, and only when this
 * wrapper owns it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class MapOfStringGroupJoinInfo extends AbstractMap<String, GroupJoinInfo> {
    /**
     * Address of the native map; zero means there is no native object, either from construction or
     * after delete.
     */
    private transient long swigCPtr;
    /**
     * Decides whether delete frees the native map; false for a wrapper that only borrows a
     * pointer.
     */
    protected transient boolean swigCMemOwn;

    public MapOfStringGroupJoinInfo(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    private Iterator begin() {
        return new Iterator(sessionJNI.MapOfStringGroupJoinInfo_begin(this.swigCPtr, this), true);
    }

    private boolean containsImpl(String key) {
        return sessionJNI.MapOfStringGroupJoinInfo_containsImpl(this.swigCPtr, this, key);
    }

    private Iterator end() {
        return new Iterator(sessionJNI.MapOfStringGroupJoinInfo_end(this.swigCPtr, this), true);
    }

    private Iterator find(String key) {
        return new Iterator(sessionJNI.MapOfStringGroupJoinInfo_find(this.swigCPtr, this, key), true);
    }

    /**
     * Gives native calls the raw handle, mapping a null wrapper to 0.
     */
    public static long getCPtr(MapOfStringGroupJoinInfo obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    private void putUnchecked(String key, GroupJoinInfo value) {
        sessionJNI.MapOfStringGroupJoinInfo_putUnchecked(this.swigCPtr, this, key, GroupJoinInfo.getCPtr(value), value);
    }

    private void removeUnchecked(Iterator it) {
        sessionJNI.MapOfStringGroupJoinInfo_removeUnchecked(this.swigCPtr, this, Iterator.getCPtr(it), it);
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringGroupJoinInfo_sizeImpl(this.swigCPtr, this);
    }

    public void clear() {
        sessionJNI.MapOfStringGroupJoinInfo_clear(this.swigCPtr, this);
    }

    public boolean containsKey(Object key) {
        // Keys that are not Strings, null included, return false without a native call.
        return key instanceof String && this.containsImpl((String) key);
    }

    /**
     * Ownership is cleared before the native free so a second call, or finalize after an explicit
     * delete, does not free again; the pointer is zeroed even when not owned.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_MapOfStringGroupJoinInfo(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }
    }

    /**
     * Builds a new HashSet snapshot on every call; each entry keeps its own native iterator and
     * reads key and value through it, so setValue writes into the native map. Entries keep
     * identity equality, so none are merged in the set.
     */
    public Set<Entry<String, GroupJoinInfo>> entrySet() {
        Set<Entry<String, GroupJoinInfo>> entrySet = new HashSet();
        Iterator it = this.begin();

        // Every advance wraps the next position in a new owning Iterator; the loop ends when the
        // position compares equal to end().
        for (Iterator itEnd = this.end(); it.isNot(itEnd); it = it.getNextUnchecked()) {
            Entry<String, GroupJoinInfo> entry = (new Entry<String, GroupJoinInfo>() {
                private Iterator iterator;

                private Entry<String, GroupJoinInfo> init(Iterator it) {
                    this.iterator = it;
                    return this;
                }

                public String getKey() {
                    return this.iterator.getKey();
                }

                public GroupJoinInfo getValue() {
                    return this.iterator.getValue();
                }

                public GroupJoinInfo setValue(GroupJoinInfo value) {
                    // The previous value is read before overwriting so it can be returned, as
                    // Map.Entry.setValue requires.
                    GroupJoinInfo v = this.iterator.getValue();
                    this.iterator.setValue(value);
                    return v;
                }
            }).init(it);
            entrySet.add(entry);
        }

        return entrySet;
    }

    public void finalize() {
        this.delete();
    }

    public boolean isEmpty() {
        return sessionJNI.MapOfStringGroupJoinInfo_isEmpty(this.swigCPtr, this);
    }

    public int size() {
        return this.sizeImpl();
    }

    /**
     * A non-String key or a position equal to end() yields null; a hit returns a new owning
     * GroupJoinInfo wrapper.
     */
    public GroupJoinInfo get(Object key) {
        if (key instanceof String) {
            Iterator it = this.find((String) key);
            if (it.isNot(this.end())) {
                return it.getValue();
            }
        }

        return null;
    }

    /**
     * An existing key is overwritten in place through its iterator and the old value returned; a
     * new key goes through putUnchecked and null is returned, as Map.put requires.
     */
    public GroupJoinInfo put(String key, GroupJoinInfo value) {
        Iterator it = this.find(key);
        if (it.isNot(this.end())) {
            GroupJoinInfo v = it.getValue();
            it.setValue(value);
            return v;
        } else {
            this.putUnchecked(key, value);
            return null;
        }
    }

    public GroupJoinInfo remove(Object key) {
        if (key instanceof String) {
            Iterator it = this.find((String) key);
            if (it.isNot(this.end())) {
                // Read first so the value can still be returned after the entry is removed.
                GroupJoinInfo v = it.getValue();
                this.removeUnchecked(it);
                return v;
            }
        }

        return null;
    }

    public MapOfStringGroupJoinInfo() {
        this(sessionJNI.new_MapOfStringGroupJoinInfo__SWIG_0(), true);
    }

    public MapOfStringGroupJoinInfo(MapOfStringGroupJoinInfo other) {
        // Creates an owned native copy from other's handle; a null other passes 0.
        this(sessionJNI.new_MapOfStringGroupJoinInfo__SWIG_1(getCPtr(other), other), true);
    }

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
            return sessionJNI.MapOfStringGroupJoinInfo_Iterator_getKey(this.swigCPtr, this);
        }

        private Iterator getNextUnchecked() {
            return new Iterator(sessionJNI.MapOfStringGroupJoinInfo_Iterator_getNextUnchecked(this.swigCPtr, this), true);
        }

        private GroupJoinInfo getValue() {
            // Each call wraps the returned pointer in a new GroupJoinInfo marked as owning its
            // native memory.
            return new GroupJoinInfo(sessionJNI.MapOfStringGroupJoinInfo_Iterator_getValue(this.swigCPtr, this), true);
        }

        private boolean isNot(Iterator other) {
            return sessionJNI.MapOfStringGroupJoinInfo_Iterator_isNot(this.swigCPtr, this, getCPtr(other), other);
        }

        private void setValue(GroupJoinInfo value) {
            sessionJNI.MapOfStringGroupJoinInfo_Iterator_setValue(this.swigCPtr, this, GroupJoinInfo.getCPtr(value), value);
        }

        /**
         * Same release rule as the map: free once if owned, then zero the pointer.
         */
        public synchronized void delete() {
            if (this.swigCPtr != 0L) {
                if (this.swigCMemOwn) {
                    this.swigCMemOwn = false;
                    sessionJNI.delete_MapOfStringGroupJoinInfo_Iterator(this.swigCPtr);
                }

                this.swigCPtr = 0L;
            }
        }

        public void finalize() {
            this.delete();
        }
    }
}
