/*
 * Exposes a native map from strings to AppMgrInfo through the java.util.Map interface. get, put
 * and remove each locate the key with find, compare the result to end() through isNot, and then
 * read, overwrite or erase at that position. entrySet builds a HashSet of entry objects by
 * stepping from begin() to end() with getNextUnchecked, and each entry keeps its own iterator for
 * later reads and writes. Native memory behind the map and the iterators created here is released
 * by delete or finalize when the owning flag is set.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringAppMgrInfo extends AbstractMap<String, AppMgrInfo> {
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    /**
     * Java wrapper for one native position in the map. The outer class and its entries call the
     * private helpers directly.
     */
    public static class Iterator {
        protected transient boolean swigCMemOwn;
        private transient long swigCPtr;

        public Iterator(long cPtr, boolean cMemOwn) {
            this.swigCMemOwn = cMemOwn;
            this.swigCPtr = cPtr;
        }

        private String getKey() {
            return sessionJNI.MapOfStringAppMgrInfo_Iterator_getKey(this.swigCPtr, this);
        }

        /**
         * Produces a separate owning iterator for the next position instead of advancing in place,
         * and does not check for end.
         */
        private Iterator getNextUnchecked() {
            return new Iterator(sessionJNI.MapOfStringAppMgrInfo_Iterator_getNextUnchecked(this.swigCPtr, this), true);
        }

        /**
         * Returns a new AppMgrInfo wrapper created with ownership set to true on each call.
         */
        private AppMgrInfo getValue() {
            return new AppMgrInfo(sessionJNI.MapOfStringAppMgrInfo_Iterator_getValue(this.swigCPtr, this), true);
        }

        public static long getCPtr(Iterator iterator) {
            return iterator == null ? 0 : iterator.swigCPtr;
        }

        /**
         * Used with end(): true means the position refers to a real element.
         */
        private boolean isNot(Iterator iterator) {
            return sessionJNI.MapOfStringAppMgrInfo_Iterator_isNot(this.swigCPtr, this, getCPtr(iterator), iterator);
        }

        private void setValue(AppMgrInfo appMgrInfo) {
            sessionJNI.MapOfStringAppMgrInfo_Iterator_setValue(this.swigCPtr, this, AppMgrInfo.getCPtr(appMgrInfo), appMgrInfo);
        }

        public synchronized void delete() {
            if (this.swigCPtr != 0) {
                if (this.swigCMemOwn) {
                    this.swigCMemOwn = false;
                    sessionJNI.delete_MapOfStringAppMgrInfo_Iterator(this.swigCPtr);
                }
                this.swigCPtr = 0;
            }
        }

        @Override
        public void finalize() {
            delete();
        }
    }

    public MapOfStringAppMgrInfo(long cPtr, boolean cMemOwn) {
        this.swigCMemOwn = cMemOwn;
        this.swigCPtr = cPtr;
    }

    private Iterator begin() {
        return new Iterator(sessionJNI.MapOfStringAppMgrInfo_begin(this.swigCPtr, this), true);
    }

    private boolean containsImpl(String key) {
        return sessionJNI.MapOfStringAppMgrInfo_containsImpl(this.swigCPtr, this, key);
    }

    private Iterator end() {
        return new Iterator(sessionJNI.MapOfStringAppMgrInfo_end(this.swigCPtr, this), true);
    }

    /**
     * When the result is not isNot(end()), callers treat the key as missing.
     */
    private Iterator find(String key) {
        return new Iterator(sessionJNI.MapOfStringAppMgrInfo_find(this.swigCPtr, this, key), true);
    }

    public static long getCPtr(MapOfStringAppMgrInfo mapOfStringAppMgrInfo) {
        return mapOfStringAppMgrInfo == null ? 0 : mapOfStringAppMgrInfo.swigCPtr;
    }

    /**
     * No existence check is done here. put reaches this only when find has returned end.
     */
    private void putUnchecked(String key, AppMgrInfo appMgrInfo) {
        sessionJNI.MapOfStringAppMgrInfo_putUnchecked(this.swigCPtr, this, key, AppMgrInfo.getCPtr(appMgrInfo), appMgrInfo);
    }

    /**
     * Expects a valid, non-end position, which remove guarantees by testing isNot(end()) first.
     */
    private void removeUnchecked(Iterator iterator) {
        sessionJNI.MapOfStringAppMgrInfo_removeUnchecked(this.swigCPtr, this, Iterator.getCPtr(iterator), iterator);
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringAppMgrInfo_sizeImpl(this.swigCPtr, this);
    }

    @Override // java.util.AbstractMap, java.util.Map
    public void clear() {
        sessionJNI.MapOfStringAppMgrInfo_clear(this.swigCPtr, this);
    }

    @Override // java.util.AbstractMap, java.util.Map
    public boolean containsKey(Object key) {
        // Keys of any other type are reported absent without calling native code.
        if (!(key instanceof String)) {
            return false;
        }
        return containsImpl((String) key);
    }

    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_MapOfStringAppMgrInfo(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
    }

    @Override // java.util.AbstractMap, java.util.Map
    public Set<Map.Entry<String, AppMgrInfo>> entrySet() {
        // Raw HashSet filled with anonymous entries that keep Object identity equality, so each
        // map position adds exactly one element.
        HashSet hashSet = new HashSet();
        Iterator begin = begin();
        // For an empty map, begin is already not isNot(end), so the loop never runs and an empty
        // set is returned.
        for (Iterator end = end(); begin.isNot(end); begin = begin.getNextUnchecked()) {
            hashSet.add(new Map.Entry<String, AppMgrInfo>() {
                private Iterator iterator;

                // The anonymous entry takes its iterator through this chained call because an
                // anonymous class cannot declare a constructor with arguments.
                private Map.Entry<String, AppMgrInfo> init(Iterator iterator) {
                    this.iterator = iterator;
                    return this;
                }

                @Override // java.util.Map.Entry
                public String getKey() {
                    return this.iterator.getKey();
                }

                @Override // java.util.Map.Entry
                public AppMgrInfo getValue() {
                    return this.iterator.getValue();
                }

                @Override // java.util.Map.Entry
                public AppMgrInfo setValue(AppMgrInfo appMgrInfo) {
                    AppMgrInfo value = this.iterator.getValue();
                    this.iterator.setValue(appMgrInfo);
                    return value;
                }
            }.init(begin));
        }
        return hashSet;
    }

    @Override // java.lang.Object
    public void finalize() {
        delete();
    }

    @Override // java.util.AbstractMap, java.util.Map
    public AppMgrInfo get(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        // The key is found with one native call, and the position is then checked against a new
        // end iterator.
        Iterator find = find((String) key);
        if (find.isNot(end())) {
            return find.getValue();
        }
        return null;
    }

    @Override // java.util.AbstractMap, java.util.Map
    public boolean isEmpty() {
        return sessionJNI.MapOfStringAppMgrInfo_isEmpty(this.swigCPtr, this);
    }

    @Override // java.util.AbstractMap, java.util.Map
    public AppMgrInfo put(String key, AppMgrInfo appMgrInfo) {
        // If the key exists, the previous value is returned and replaced at the same position. A
        // new key goes through putUnchecked and null is returned.
        Iterator find = find(key);
        if (find.isNot(end())) {
            AppMgrInfo value = find.getValue();
            find.setValue(appMgrInfo);
            return value;
        }
        putUnchecked(key, appMgrInfo);
        return null;
    }

    @Override // java.util.AbstractMap, java.util.Map
    public AppMgrInfo remove(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        // The value is read before the position is erased, so the caller receives what was stored
        // under the key.
        Iterator find = find((String) key);
        if (find.isNot(end())) {
            AppMgrInfo value = find.getValue();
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
     * Builds a new owning native map from the address of the given one, and a null argument yields
     * address 0.
     */
    public MapOfStringAppMgrInfo(MapOfStringAppMgrInfo mapOfStringAppMgrInfo) {
        this(sessionJNI.new_MapOfStringAppMgrInfo__SWIG_1(getCPtr(mapOfStringAppMgrInfo), mapOfStringAppMgrInfo), true);
    }

    /**
     * Owns a newly allocated, empty native map.
     */
    public MapOfStringAppMgrInfo() {
        this(sessionJNI.new_MapOfStringAppMgrInfo__SWIG_0(), true);
    }
}
