/*
 * Presents a native string-keyed map of AppDataItem values as a java.util.Map. Lookup, insert and
 * remove follow one pattern: find returns a native iterator, isNot(end()) says whether the key
 * exists, and getValue, setValue or removeUnchecked then act at that position. entrySet walks from
 * begin() to end() with getNextUnchecked and adds one entry object per position to a HashSet, and
 * each entry reads and writes the map through its saved iterator. The map and the iterators it
 * creates here hold owning flags that delete or finalize honour.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringAppDataItem extends AbstractMap<String, AppDataItem> {
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    /**
     * Wraps one native map position. Its private helpers are reached from the outer map and the
     * entries built in entrySet.
     */
    public static class Iterator {
        protected transient boolean swigCMemOwn;
        private transient long swigCPtr;

        public Iterator(long cPtr, boolean cMemOwn) {
            this.swigCMemOwn = cMemOwn;
            this.swigCPtr = cPtr;
        }

        private String getKey() {
            return sessionJNI.MapOfStringAppDataItem_Iterator_getKey(this.swigCPtr, this);
        }

        /**
         * Returns a new owning wrapper for the following position and leaves this one unchanged,
         * so each entry in entrySet keeps its own position. It does not test for the end itself;
         * the entrySet loop checks isNot(end) before using the result.
         */
        private Iterator getNextUnchecked() {
            return new Iterator(sessionJNI.MapOfStringAppDataItem_Iterator_getNextUnchecked(this.swigCPtr, this), true);
        }

        /**
         * Each call builds a new AppDataItem wrapper marked as owning the address returned by the
         * native call.
         */
        private AppDataItem getValue() {
            return new AppDataItem(sessionJNI.MapOfStringAppDataItem_Iterator_getValue(this.swigCPtr, this), true);
        }

        public static long getCPtr(Iterator iterator) {
            return iterator == null ? 0 : iterator.swigCPtr;
        }

        /**
         * True when the two wrappers refer to different native positions. Callers compare against
         * end() to detect a found key or the end of a traversal.
         */
        private boolean isNot(Iterator iterator) {
            return sessionJNI.MapOfStringAppDataItem_Iterator_isNot(this.swigCPtr, this, getCPtr(iterator), iterator);
        }

        private void setValue(AppDataItem appDataItem) {
            sessionJNI.MapOfStringAppDataItem_Iterator_setValue(this.swigCPtr, this, AppDataItem.getCPtr(appDataItem), appDataItem);
        }

        public synchronized void delete() {
            if (this.swigCPtr != 0) {
                if (this.swigCMemOwn) {
                    this.swigCMemOwn = false;
                    sessionJNI.delete_MapOfStringAppDataItem_Iterator(this.swigCPtr);
                }
                this.swigCPtr = 0;
            }
        }

        @Override
        public void finalize() {
            delete();
        }
    }

    public MapOfStringAppDataItem(long cPtr, boolean cMemOwn) {
        this.swigCMemOwn = cMemOwn;
        this.swigCPtr = cPtr;
    }

    private Iterator begin() {
        return new Iterator(sessionJNI.MapOfStringAppDataItem_begin(this.swigCPtr, this), true);
    }

    private boolean containsImpl(String key) {
        return sessionJNI.MapOfStringAppDataItem_containsImpl(this.swigCPtr, this, key);
    }

    private Iterator end() {
        return new Iterator(sessionJNI.MapOfStringAppDataItem_end(this.swigCPtr, this), true);
    }

    /**
     * Callers treat a result that is not isNot(end()) as a missing key.
     */
    private Iterator find(String key) {
        return new Iterator(sessionJNI.MapOfStringAppDataItem_find(this.swigCPtr, this, key), true);
    }

    public static long getCPtr(MapOfStringAppDataItem mapOfStringAppDataItem) {
        return mapOfStringAppDataItem == null ? 0 : mapOfStringAppDataItem.swigCPtr;
    }

    /**
     * Inserts without checking for an existing key. put calls it only after find has reached end.
     */
    private void putUnchecked(String key, AppDataItem appDataItem) {
        sessionJNI.MapOfStringAppDataItem_putUnchecked(this.swigCPtr, this, key, AppDataItem.getCPtr(appDataItem), appDataItem);
    }

    /**
     * Erases the entry at the given position. remove calls it only with an iterator from find that
     * was confirmed not to be end.
     */
    private void removeUnchecked(Iterator iterator) {
        sessionJNI.MapOfStringAppDataItem_removeUnchecked(this.swigCPtr, this, Iterator.getCPtr(iterator), iterator);
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringAppDataItem_sizeImpl(this.swigCPtr, this);
    }

    @Override // java.util.AbstractMap, java.util.Map
    public void clear() {
        sessionJNI.MapOfStringAppDataItem_clear(this.swigCPtr, this);
    }

    @Override // java.util.AbstractMap, java.util.Map
    public boolean containsKey(Object key) {
        // A non-String key cannot be present, so the method returns false without a native call.
        if (!(key instanceof String)) {
            return false;
        }
        return containsImpl((String) key);
    }

    public synchronized void delete() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                sessionJNI.delete_MapOfStringAppDataItem(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
    }

    @Override // java.util.AbstractMap, java.util.Map
    public Set<Map.Entry<String, AppDataItem>> entrySet() {
        // The anonymous entries below do not override equals or hashCode, so the HashSet compares
        // them by identity and keeps one per map position.
        HashSet hashSet = new HashSet();
        Iterator begin = begin();
        // With two keys: begin is position A, A isNot end, and A's entry is added. next gives B,
        // which is added. next gives end, and the loop stops with two entries.
        for (Iterator end = end(); begin.isNot(end); begin = begin.getNextUnchecked()) {
            hashSet.add(new Map.Entry<String, AppDataItem>() {
                private Iterator iterator;

                // An anonymous class cannot declare a constructor with arguments, so init stores
                // the iterator and returns the entry for chaining.
                private Map.Entry<String, AppDataItem> init(Iterator iterator) {
                    this.iterator = iterator;
                    return this;
                }

                @Override // java.util.Map.Entry
                public String getKey() {
                    return this.iterator.getKey();
                }

                @Override // java.util.Map.Entry
                public AppDataItem getValue() {
                    return this.iterator.getValue();
                }

                @Override // java.util.Map.Entry
                public AppDataItem setValue(AppDataItem appDataItem) {
                    AppDataItem value = this.iterator.getValue();
                    this.iterator.setValue(appDataItem);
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
    public AppDataItem get(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        // A single native lookup produces the position. Comparing it with a fresh end() decides
        // between the stored value and null.
        Iterator find = find((String) key);
        if (find.isNot(end())) {
            return find.getValue();
        }
        return null;
    }

    @Override // java.util.AbstractMap, java.util.Map
    public boolean isEmpty() {
        return sessionJNI.MapOfStringAppDataItem_isEmpty(this.swigCPtr, this);
    }

    @Override // java.util.AbstractMap, java.util.Map
    public AppDataItem put(String key, AppDataItem appDataItem) {
        // An existing key is overwritten in place and its previous value is returned. Otherwise
        // the pair is inserted and null is returned, matching Map.put.
        Iterator find = find(key);
        if (find.isNot(end())) {
            AppDataItem value = find.getValue();
            find.setValue(appDataItem);
            return value;
        }
        putUnchecked(key, appDataItem);
        return null;
    }

    @Override // java.util.AbstractMap, java.util.Map
    public AppDataItem remove(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        // A non-String or absent key returns null and changes nothing. A found key's value is read
        // before removeUnchecked erases that position.
        Iterator find = find((String) key);
        if (find.isNot(end())) {
            AppDataItem value = find.getValue();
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
     * Creates a new owning native map from the given map's address, and a null argument passes 0.
     */
    public MapOfStringAppDataItem(MapOfStringAppDataItem mapOfStringAppDataItem) {
        this(sessionJNI.new_MapOfStringAppDataItem__SWIG_1(getCPtr(mapOfStringAppDataItem), mapOfStringAppDataItem), true);
    }

    /**
     * Allocates an empty native map owned by this wrapper.
     */
    public MapOfStringAppDataItem() {
        this(sessionJNI.new_MapOfStringAppDataItem__SWIG_0(), true);
    }
}
