/*
 * Adapts a native map of String keys to GroupMemberInfo values to the java.util.Map interface,
 * forwarding each operation to sessionJNI with the native handle swigCPtr. Reads, writes and
 * removals locate a key with find, compare the resulting native Iterator with a new end() iterator
 * to learn whether the key exists, and then act on the entry through that iterator. entrySet walks
 * begin() to end() and backs the AbstractMap views such as keySet and values. delete, reached
 * directly or through finalize, frees native memory only when the wrapper owns it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class MapOfStringGroupMemberInfo extends AbstractMap<String, GroupMemberInfo> {
    /**
     * Native map handle; zero when no native object is attached or after delete.
     */
    private transient long swigCPtr;
    /**
     * True when this wrapper must free the native map in delete.
     */
    protected transient boolean swigCMemOwn;

    /**
     * Takes over an existing native pointer; only a true cMemoryOwn lets delete free it.
     */
    public MapOfStringGroupMemberInfo(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    private Iterator begin() {
        return new Iterator(sessionJNI.MapOfStringGroupMemberInfo_begin(this.swigCPtr, this), true);
    }

    private boolean containsImpl(String key) {
        return sessionJNI.MapOfStringGroupMemberInfo_containsImpl(this.swigCPtr, this, key);
    }

    private Iterator end() {
        return new Iterator(sessionJNI.MapOfStringGroupMemberInfo_end(this.swigCPtr, this), true);
    }

    private Iterator find(String key) {
        return new Iterator(sessionJNI.MapOfStringGroupMemberInfo_find(this.swigCPtr, this, key), true);
    }

    /**
     * Unwraps the handle for native calls, giving 0 for null.
     */
    public static long getCPtr(MapOfStringGroupMemberInfo obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }

    private void putUnchecked(String key, GroupMemberInfo value) {
        sessionJNI.MapOfStringGroupMemberInfo_putUnchecked(this.swigCPtr, this, key, GroupMemberInfo.getCPtr(value), value);
    }

    private void removeUnchecked(Iterator it) {
        sessionJNI.MapOfStringGroupMemberInfo_removeUnchecked(this.swigCPtr, this, Iterator.getCPtr(it), it);
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringGroupMemberInfo_sizeImpl(this.swigCPtr, this);
    }

    public void clear() {
        sessionJNI.MapOfStringGroupMemberInfo_clear(this.swigCPtr, this);
    }

    public boolean containsKey(Object key) {
        // A non-String or null key answers false without a native lookup.
        return key instanceof String && this.containsImpl((String) key);
    }

    /**
     * Ownership is turned off before the native free, so a later delete or finalize cannot free
     * the same map twice; the pointer is zeroed either way.
     */
    public synchronized void delete() {
        if (this.swigCPtr != 0L) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_MapOfStringGroupMemberInfo(this.swigCPtr);
            }

            this.swigCPtr = 0L;
        }
    }

    /**
     * Produces a new HashSet on each call; each entry wraps its own native iterator and reads key
     * and value through it live, so entry values follow the native map and setValue updates it.
     * With identity equality, no two entries collapse in the set.
     */
    public Set<Entry<String, GroupMemberInfo>> entrySet() {
        Set<Entry<String, GroupMemberInfo>> entrySet = new HashSet();
        Iterator it = this.begin();

        // Each step allocates a new owning Iterator for the next position and the loop stops when
        // it compares equal to end().
        for (Iterator itEnd = this.end(); it.isNot(itEnd); it = it.getNextUnchecked()) {
            Entry<String, GroupMemberInfo> entry = (new Entry<String, GroupMemberInfo>() {
                private Iterator iterator;

                private Entry<String, GroupMemberInfo> init(Iterator it) {
                    this.iterator = it;
                    return this;
                }

                public String getKey() {
                    return this.iterator.getKey();
                }

                public GroupMemberInfo getValue() {
                    return this.iterator.getValue();
                }

                public GroupMemberInfo setValue(GroupMemberInfo value) {
                    // The old value is fetched first so it can be returned after the replacement.
                    GroupMemberInfo v = this.iterator.getValue();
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
        return sessionJNI.MapOfStringGroupMemberInfo_isEmpty(this.swigCPtr, this);
    }

    public int size() {
        return this.sizeImpl();
    }

    /**
     * Returns null for a non-String key or a position equal to end(); otherwise a new owning
     * GroupMemberInfo wrapper for the stored value.
     */
    public GroupMemberInfo get(Object key) {
        if (key instanceof String) {
            Iterator it = this.find((String) key);
            if (it.isNot(this.end())) {
                return it.getValue();
            }
        }

        return null;
    }

    /**
     * If find reaches an existing entry, its value is replaced in place and the old one returned;
     * otherwise putUnchecked inserts the pair and null is returned.
     */
    public GroupMemberInfo put(String key, GroupMemberInfo value) {
        Iterator it = this.find(key);
        if (it.isNot(this.end())) {
            GroupMemberInfo v = it.getValue();
            it.setValue(value);
            return v;
        } else {
            this.putUnchecked(key, value);
            return null;
        }
    }

    public GroupMemberInfo remove(Object key) {
        if (key instanceof String) {
            Iterator it = this.find((String) key);
            if (it.isNot(this.end())) {
                // Fetched before removal so the removed value can be returned.
                GroupMemberInfo v = it.getValue();
                this.removeUnchecked(it);
                return v;
            }
        }

        return null;
    }

    public MapOfStringGroupMemberInfo() {
        this(sessionJNI.new_MapOfStringGroupMemberInfo__SWIG_0(), true);
    }

    public MapOfStringGroupMemberInfo(MapOfStringGroupMemberInfo other) {
        // New owned native map copied from other's handle; null other is passed as 0.
        this(sessionJNI.new_MapOfStringGroupMemberInfo__SWIG_1(getCPtr(other), other), true);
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
            return sessionJNI.MapOfStringGroupMemberInfo_Iterator_getKey(this.swigCPtr, this);
        }

        private Iterator getNextUnchecked() {
            return new Iterator(sessionJNI.MapOfStringGroupMemberInfo_Iterator_getNextUnchecked(this.swigCPtr, this), true);
        }

        private GroupMemberInfo getValue() {
            // Wraps the returned native value in a new GroupMemberInfo that owns its native
            // memory.
            return new GroupMemberInfo(sessionJNI.MapOfStringGroupMemberInfo_Iterator_getValue(this.swigCPtr, this), true);
        }

        private boolean isNot(Iterator other) {
            // Positions are compared in native code; a null other becomes 0.
            return sessionJNI.MapOfStringGroupMemberInfo_Iterator_isNot(this.swigCPtr, this, getCPtr(other), other);
        }

        private void setValue(GroupMemberInfo value) {
            sessionJNI.MapOfStringGroupMemberInfo_Iterator_setValue(this.swigCPtr, this, GroupMemberInfo.getCPtr(value), value);
        }

        /**
         * Frees the native iterator at most once when owned and then zeroes the pointer.
         */
        public synchronized void delete() {
            if (this.swigCPtr != 0L) {
                if (this.swigCMemOwn) {
                    this.swigCMemOwn = false;
                    sessionJNI.delete_MapOfStringGroupMemberInfo_Iterator(this.swigCPtr);
                }

                this.swigCPtr = 0L;
            }
        }

        public void finalize() {
            this.delete();
        }
    }
}
