/*
 * Wraps a native map from String keys to GroupMember values so it can be used as a java.util.Map,
 * with every operation forwarded through sessionJNI using swigCPtr. get, put and remove each call
 * find for a native Iterator, test it against a newly created end() iterator, and then read,
 * overwrite or erase through it. entrySet iterates begin() up to end(), and the AbstractMap views
 * such as keySet and values depend on it. The native map is freed by delete, explicitly or from
 * finalize, only when the wrapper owns it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class MapOfStringGroupMember extends AbstractMap<String, GroupMember> {
    /**
     * Native map address; 0 before any object exists or once delete has run.
     */
    private transient long swigCPtr;
    /**
     * When false, delete drops the pointer without freeing the native map.
     */
    protected transient boolean swigCMemOwn;

    /**
     * Adopts an existing native pointer; cMemoryOwn makes this wrapper responsible for freeing it.
     */
    public MapOfStringGroupMember(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    private Iterator begin() {
        return new Iterator(sessionJNI.MapOfStringGroupMember_begin(this.swigCPtr, this), true);
    }

    private boolean containsImpl(String key) {
        return sessionJNI.MapOfStringGroupMember_containsImpl(this.swigCPtr, this, key);
    }

    private Iterator end() {
        return new Iterator(sessionJNI.MapOfStringGroupMember_end(this.swigCPtr, this), true);
    }

    private Iterator find(String key) {
        return new Iterator(sessionJNI.MapOfStringGroupMember_find(this.swigCPtr, this, key), true);
    }

    /**
     * Returns 0 for a null wrapper, otherwise the handle passed to native calls.
     */
    public static long getCPtr(MapOfStringGroupMember obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    private void putUnchecked(String key, GroupMember value) {
        sessionJNI.MapOfStringGroupMember_putUnchecked(this.swigCPtr, this, key, GroupMember.getCPtr(value), value);
    }

    private void removeUnchecked(Iterator it) {
        sessionJNI.MapOfStringGroupMember_removeUnchecked(this.swigCPtr, this, Iterator.getCPtr(it), it);
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringGroupMember_sizeImpl(this.swigCPtr, this);
    }

    public void clear() {
        sessionJNI.MapOfStringGroupMember_clear(this.swigCPtr, this);
    }

    public boolean containsKey(Object key) {
        // Non-String keys, including null, are answered false without reaching native code.
        return key instanceof String && this.containsImpl((String) key);
    }

    /**
     * Clearing the ownership flag first means repeated calls, including finalize after an explicit
     * delete, free the native map at most once.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_MapOfStringGroupMember(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }
    }

    /**
     * Returns a fresh HashSet each call whose entries hold native iterators and read through them
     * live, so values change with the native map and setValue writes back. Entries rely on
     * identity equality, so each position adds its own element.
     */
    public Set<Entry<String, GroupMember>> entrySet() {
        Set<Entry<String, GroupMember>> entrySet = new HashSet();
        Iterator it = this.begin();

        // Advancing creates a new owning Iterator per step; iteration stops once the position
        // equals end().
        for (Iterator itEnd = this.end(); it.isNot(itEnd); it = it.getNextUnchecked()) {
            Entry<String, GroupMember> entry = (new Entry<String, GroupMember>() {
                private Iterator iterator;

                private Entry<String, GroupMember> init(Iterator it) {
                    this.iterator = it;
                    return this;
                }

                public String getKey() {
                    return this.iterator.getKey();
                }

                public GroupMember getValue() {
                    return this.iterator.getValue();
                }

                public GroupMember setValue(GroupMember value) {
                    // Captures the old value before the write so it can be returned.
                    GroupMember v = this.iterator.getValue();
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
        return sessionJNI.MapOfStringGroupMember_isEmpty(this.swigCPtr, this);
    }

    public int size() {
        return this.sizeImpl();
    }

    /**
     * find followed by the end() check separates absent keys from present ones; non-String keys
     * give null. A hit is wrapped as a new owning GroupMember.
     */
    public GroupMember get(Object key) {
        if (key instanceof String) {
            Iterator it = this.find((String) key);
            if (it.isNot(this.end())) {
                return it.getValue();
            }
        }

        return null;
    }

    /**
     * A present key has its value replaced through the iterator and the previous value returned;
     * an absent key is inserted with putUnchecked and null returned.
     */
    public GroupMember put(String key, GroupMember value) {
        Iterator it = this.find(key);
        if (it.isNot(this.end())) {
            GroupMember v = it.getValue();
            it.setValue(value);
            return v;
        } else {
            this.putUnchecked(key, value);
            return null;
        }
    }

    public GroupMember remove(Object key) {
        if (key instanceof String) {
            Iterator it = this.find((String) key);
            if (it.isNot(this.end())) {
                // The value is captured before removeUnchecked so it can be returned once the
                // entry is gone.
                GroupMember v = it.getValue();
                this.removeUnchecked(it);
                return v;
            }
        }

        return null;
    }

    public MapOfStringGroupMember() {
        this(sessionJNI.new_MapOfStringGroupMember__SWIG_0(), true);
    }

    public MapOfStringGroupMember(MapOfStringGroupMember other) {
        // Copies the native map behind other into a new owned map; a null other is passed as
        // handle 0.
        this(sessionJNI.new_MapOfStringGroupMember__SWIG_1(getCPtr(other), other), true);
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
            return sessionJNI.MapOfStringGroupMember_Iterator_getKey(this.swigCPtr, this);
        }

        private Iterator getNextUnchecked() {
            return new Iterator(sessionJNI.MapOfStringGroupMember_Iterator_getNextUnchecked(this.swigCPtr, this), true);
        }

        private GroupMember getValue() {
            // Every call returns a new GroupMember wrapper marked as owning the native value it
            // points to.
            return new GroupMember(sessionJNI.MapOfStringGroupMember_Iterator_getValue(this.swigCPtr, this), true);
        }

        private boolean isNot(Iterator other) {
            // Native comparison of two positions; a null other is sent as 0.
            return sessionJNI.MapOfStringGroupMember_Iterator_isNot(this.swigCPtr, this, getCPtr(other), other);
        }

        private void setValue(GroupMember value) {
            sessionJNI.MapOfStringGroupMember_Iterator_setValue(this.swigCPtr, this, GroupMember.getCPtr(value), value);
        }

        /**
         * Frees the native iterator once if owned, then zeroes the pointer so later calls do
         * nothing.
         */
        public synchronized void delete() {
            if (this.swigCPtr != 0L) {
                if (this.swigCMemOwn) {
                    this.swigCMemOwn = false;
                    sessionJNI.delete_MapOfStringGroupMember_Iterator(this.swigCPtr);
                }

                this.swigCPtr = 0L;
            }
        }

        public void finalize() {
            this.delete();
        }
    }
}
