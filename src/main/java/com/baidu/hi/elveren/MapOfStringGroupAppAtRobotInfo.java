/*
 * Wraps a native map from String keys to GroupAppAtRobotInfo values behind the java.util.Map
 * interface, passing its native address to sessionJNI on each access. Lookups and updates locate
 * the key with find and test the resulting Iterator against end(); only then is the value read,
 * replaced or erased through that Iterator. entrySet steps through the map with Iterator objects
 * that the returned entries keep. Map and Iterator each free their native object in delete when
 * they own it, and finalize calls delete.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 当前群下应用信息
 */
public class MapOfStringGroupAppAtRobotInfo extends AbstractMap<String, GroupAppAtRobotInfo> {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    /**
     * Takes a native pointer as is; when cMemoryOwn is false, delete only drops the address and
     * leaves the native map alive.
     */
    public MapOfStringGroupAppAtRobotInfo(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    @Override
    public void clear() {
        sessionJNI.MapOfStringGroupAppAtRobotInfo_clear(swigCPtr, this);
    }

    @Override
    public boolean containsKey(Object key) {
        // Only String keys can be stored, so any other type returns false without reaching native
        // code.
        if (!(key instanceof String)) {
            return false;
        }
        return containsImpl((String) key);
    }

    /**
     * A null map yields 0, letting callers pass it to native code without a null check.
     */
    public static long getCPtr(MapOfStringGroupAppAtRobotInfo obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    /**
     * Frees an owned native map that was never deleted once the wrapper is collected; after an
     * explicit delete the pointer is zero and this does nothing.
     */
    @Override
    public void finalize() {
        delete();
    }

    @Override
    public boolean isEmpty() {
        return sessionJNI.MapOfStringGroupAppAtRobotInfo_isEmpty(swigCPtr, this);
    }

    @Override
    public int size() {
        return sizeImpl();
    }

    public MapOfStringGroupAppAtRobotInfo() {
        // Allocates a new native map owned by this wrapper.
        this(sessionJNI.new_MapOfStringGroupAppAtRobotInfo__SWIG_0(), true);
    }

    @Override
    public GroupAppAtRobotInfo get(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        Iterator iter = find((String) key);
        if (iter.isNot(end())) {
            return iter.getValue();
        }
        return null;
    }

    public MapOfStringGroupAppAtRobotInfo(MapOfStringGroupAppAtRobotInfo other) {
        // Builds a new native map from other's pointer; this wrapper owns it whether or not other
        // owns its own.
        this(sessionJNI.new_MapOfStringGroupAppAtRobotInfo__SWIG_1(getCPtr(other), other), true);
    }

    @Override
    public GroupAppAtRobotInfo put(String key, GroupAppAtRobotInfo value) {
        Iterator iter = find(key);
        if (iter.isNot(end())) {
            GroupAppAtRobotInfo oldValue = iter.getValue();
            iter.setValue(value);
            return oldValue;
        }
        // Reached only after find missed, so the unchecked insert is never given a key already
        // present.
        putUnchecked(key, value);
        return null;
    }

    @Override
    public GroupAppAtRobotInfo remove(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        Iterator iter = find((String) key);
        if (iter.isNot(end())) {
            // Read before removeUnchecked, because that call erases the entry at iter.
            GroupAppAtRobotInfo oldValue = iter.getValue();
            removeUnchecked(iter);
            return oldValue;
        }
        return null;
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_MapOfStringGroupAppAtRobotInfo(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    private MapOfStringGroupAppAtRobotInfo.Iterator begin() {
        return new MapOfStringGroupAppAtRobotInfo.Iterator(sessionJNI.MapOfStringGroupAppAtRobotInfo_begin(swigCPtr, this), true);
    }

    private MapOfStringGroupAppAtRobotInfo.Iterator end() {
        return new MapOfStringGroupAppAtRobotInfo.Iterator(sessionJNI.MapOfStringGroupAppAtRobotInfo_end(swigCPtr, this), true);
    }

    private MapOfStringGroupAppAtRobotInfo.Iterator find(String key) {
        return new MapOfStringGroupAppAtRobotInfo.Iterator(sessionJNI.MapOfStringGroupAppAtRobotInfo_find(swigCPtr, this, key), true);
    }

    private boolean containsImpl(String key) {
        return sessionJNI.MapOfStringGroupAppAtRobotInfo_containsImpl(swigCPtr, this, key);
    }

    private void putUnchecked(String key, GroupAppAtRobotInfo value) {
        sessionJNI.MapOfStringGroupAppAtRobotInfo_putUnchecked(swigCPtr, this, key, GroupAppAtRobotInfo.getCPtr(value), value);
    }

    /**
     * Both the map pointer and the iterator's pointer are passed; iter comes from a find that
     * matched.
     */
    private void removeUnchecked(MapOfStringGroupAppAtRobotInfo.Iterator iter) {
        sessionJNI.MapOfStringGroupAppAtRobotInfo_removeUnchecked(swigCPtr, this, MapOfStringGroupAppAtRobotInfo.Iterator.getCPtr(iter), iter);
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringGroupAppAtRobotInfo_sizeImpl(swigCPtr, this);
    }

    @Override
    public Set<Map.Entry<String, GroupAppAtRobotInfo>> entrySet() {
        Set<Map.Entry<String, GroupAppAtRobotInfo>> entrySet = new HashSet<Map.Entry<String, GroupAppAtRobotInfo>>();
        MapOfStringGroupAppAtRobotInfo.Iterator iter = begin();
        MapOfStringGroupAppAtRobotInfo.Iterator end = end();
        while (iter.isNot(end)) {
            entrySet.add(new Map.Entry<String, GroupAppAtRobotInfo>() {
                // Each entry holds the Iterator it was created with, so getKey and getValue query
                // native memory on every call rather than keeping copies.
                private MapOfStringGroupAppAtRobotInfo.Iterator iter;

                private Map.Entry<String, GroupAppAtRobotInfo> init(MapOfStringGroupAppAtRobotInfo.Iterator iter) {
                    this.iter = iter;
                    return this;
                }

                @Override
                public String getKey() {
                    return iter.getKey();
                }

                @Override
                public GroupAppAtRobotInfo getValue() {
                    return iter.getValue();
                }

                @Override
                public GroupAppAtRobotInfo setValue(GroupAppAtRobotInfo value) {
                    GroupAppAtRobotInfo oldValue = iter.getValue();
                    iter.setValue(value);
                    return oldValue;
                }
            }.init(iter));
            // The old iterator stays with the entry just added; iter now refers to a new Iterator
            // at the next position.
            iter = iter.getNextUnchecked();
        }
        return entrySet;
    }

    /**
     * Native map position with the same pointer and ownership rules as the map; its accessors are
     * private, so only the enclosing map and its entries use them.
     */
    public static class Iterator {
        private transient long swigCPtr;
        protected transient boolean swigCMemOwn;

        public Iterator(long cPtr, boolean cMemoryOwn) {
            swigCMemOwn = cMemoryOwn;
            swigCPtr = cPtr;
        }

        public static long getCPtr(MapOfStringGroupAppAtRobotInfo.Iterator obj) {
            return (obj == null) ? 0 : obj.swigCPtr;
        }

        @Override
        public void finalize() {
            delete();
        }

        public synchronized void delete() {
            if (swigCPtr != 0) {
                if (swigCMemOwn) {
                    swigCMemOwn = false;
                    sessionJNI.delete_MapOfStringGroupAppAtRobotInfo_Iterator(swigCPtr);
                }
                swigCPtr = 0;
            }
        }

        private String getKey() {
            return sessionJNI.MapOfStringGroupAppAtRobotInfo_Iterator_getKey(swigCPtr, this);
        }

        private GroupAppAtRobotInfo getValue() {
            // Each call wraps the native value in a new GroupAppAtRobotInfo that owns its pointer.
            return new GroupAppAtRobotInfo(sessionJNI.MapOfStringGroupAppAtRobotInfo_Iterator_getValue(swigCPtr, this), true);
        }

        private boolean isNot(MapOfStringGroupAppAtRobotInfo.Iterator other) {
            // True when this and other mark different positions; get, put, remove and the entrySet
            // loop branch on it.
            return sessionJNI.MapOfStringGroupAppAtRobotInfo_Iterator_isNot(swigCPtr, this, MapOfStringGroupAppAtRobotInfo.Iterator.getCPtr(other), other);
        }

        private MapOfStringGroupAppAtRobotInfo.Iterator getNextUnchecked() {
            return new MapOfStringGroupAppAtRobotInfo.Iterator(sessionJNI.MapOfStringGroupAppAtRobotInfo_Iterator_getNextUnchecked(swigCPtr, this), true);
        }

        private void setValue(GroupAppAtRobotInfo value) {
            sessionJNI.MapOfStringGroupAppAtRobotInfo_Iterator_setValue(swigCPtr, this, GroupAppAtRobotInfo.getCPtr(value), value);
        }
    }
}
