/*
 * Presents a string-keyed table of UserDataItem values, held behind a long handle, as a
 * java.util.Map, with each method defined here calling sessionJNI and passing that handle. get,
 * put and remove all call find, then compare the returned position with a new end position before
 * acting on the entry. entrySet makes one entry per stored key, each bound to its own position, so
 * reads and setValue calls go through that position. Map, positions and returned values each
 * decide by an ownership flag whether delete releases their handle.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({ "unchecked", "serial" })
public class MapOfStringUserDataItem extends AbstractMap<String, UserDataItem> {
    // Handle given to sessionJNI on each call; reset to zero by delete.
    private transient long swigCPtr;
    // Decides whether delete calls delete_MapOfStringUserDataItem or only clears the handle.
    protected transient boolean swigCMemOwn;

    // Takes an existing handle without calling sessionJNI; cMemoryOwn sets who releases it.
    public MapOfStringUserDataItem(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    public static long getCPtr(MapOfStringUserDataItem obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @Override
    public void finalize() {
        delete();
    }

    // Releases an owned handle at most once: the flag is cleared and the handle zeroed, so later
    // calls, including from finalize, skip the release.
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_MapOfStringUserDataItem(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    @Override
    public void clear() {
        sessionJNI.MapOfStringUserDataItem_clear(swigCPtr, this);
    }

    private boolean containsImpl(String key) {
        return sessionJNI.MapOfStringUserDataItem_containsImpl(swigCPtr, this, key);
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringUserDataItem_sizeImpl(swigCPtr, this);
    }

    private Iterator begin() {
        return new Iterator(sessionJNI.MapOfStringUserDataItem_begin(swigCPtr, this), true);
    }

    private Iterator end() {
        return new Iterator(sessionJNI.MapOfStringUserDataItem_end(swigCPtr, this), true);
    }

    private Iterator find(String key) {
        return new Iterator(sessionJNI.MapOfStringUserDataItem_find(swigCPtr, this, key), true);
    }

    private void putUnchecked(String key, UserDataItem v) {
        sessionJNI.MapOfStringUserDataItem_putUnchecked(swigCPtr, this, key, 
                                                           UserDataItem.getCPtr(v), v);
    }

    private void removeUnchecked(Iterator it) {
        sessionJNI.MapOfStringUserDataItem_removeUnchecked(swigCPtr, this, 
                                                              Iterator.getCPtr(it), it);
    }

    public boolean containsKey(Object key) {
        // For a null or non-String key the result is false without a sessionJNI call; otherwise
        // containsImpl answers.
        return !(key instanceof String)?false:containsImpl((String)key);
    }

    @Override
    public java.util.Set<Map.Entry<String, UserDataItem>> entrySet() {
        // Filled once by walking the table, so it shows the contents at the time of the call only.
        Set<Map.Entry<String, UserDataItem>> result = new HashSet<Map.Entry<String, UserDataItem>>();
        Iterator it = begin();
        Iterator end = end();

        // end is made once before the loop and reused for each comparison.
        while (it.isNot(end)) {
            // Each entry keeps its own native iterator and reads/writes through it
            result.add(new Map.Entry<String, UserDataItem>() {
                private Iterator iterator;

                private Map.Entry<String, UserDataItem> init(Iterator iterator) {
                    this.iterator = iterator;
                    return this;
                }

                @Override
                public String getKey() {
                    return iterator.getKey();
                }

                @Override
                public UserDataItem getValue() {
                    return iterator.getValue();
                }

                @Override
                public UserDataItem setValue(UserDataItem newValue) {
                    // Reads the current value before overwriting, so the returned value is the one
                    // replaced.
                    UserDataItem oldValue = iterator.getValue();
                    iterator.setValue(newValue);
                    return oldValue;
                }
            }.init(it));
            // A fresh position is made for the next step, since the one just used belongs to the
            // entry.
            it = it.getNextUnchecked();
        }

        return result;
    }

    public boolean isEmpty() {
        // Answered by sessionJNI directly rather than by comparing size with zero.
        return sessionJNI.MapOfStringUserDataItem_isEmpty(swigCPtr, this);
    }

    public int size() {
        return sizeImpl();
    }

    public UserDataItem get(Object key) {
        if (!(key instanceof String)) {
            return null;
        }

        Iterator it = find((String)key);

        // find's position differs from end only when the key is stored.
        if (it.isNot(end())) {
            return it.getValue();
        } else {
            return null;
        }
    }

    // Looks up first so an existing key is overwritten in place and its old value returned; a
    // missing key is inserted by putUnchecked and null returned.
    public UserDataItem put(String key, UserDataItem value) {
        Iterator it = find(key);

        if (it.isNot(end())) {
            UserDataItem old = it.getValue();
            it.setValue(value);
            return old;
        } else {
            putUnchecked(key, value);
            return null;
        }
    }

    public UserDataItem remove(Object key) {
        if (!(key instanceof String)) {
            return null;
        }

        Iterator it = find((String)key);

        // On a miss nothing is erased and null is returned.
        if (it.isNot(end())) {
            // Captured before erasing so the removed value can be returned.
            UserDataItem old = it.getValue();
            removeUnchecked(it);
            return old;
        } else {
            return null;
        }
    }

    public static class Iterator {
        private transient long swigCPtr;
        protected transient boolean swigCMemOwn;

        public Iterator(long cPtr, boolean cMemoryOwn) {
            swigCMemOwn = cMemoryOwn;
            swigCPtr = cPtr;
        }

        public static long getCPtr(Iterator obj) {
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
                    sessionJNI.delete_MapOfStringUserDataItem_Iterator(swigCPtr);
                }
                swigCPtr = 0;
            }
        }

        /**
         * True while this position and rhs differ; getCPtr passes zero for a null rhs.
         */
        private boolean isNot(MapOfStringUserDataItem.Iterator rhs) {
            return sessionJNI.MapOfStringUserDataItem_Iterator_isNot(swigCPtr, this, MapOfStringUserDataItem.Iterator.getCPtr(rhs), rhs);
        }

        private Iterator getNextUnchecked() {
            return new Iterator(sessionJNI.MapOfStringUserDataItem_Iterator_getNextUnchecked(swigCPtr, this), true);
        }

        private String getKey() {
            return sessionJNI.MapOfStringUserDataItem_Iterator_getKey(swigCPtr, this);
        }

        private UserDataItem getValue() {
            // Returns a new UserDataItem marked as owning its handle on each call.
            return new UserDataItem(sessionJNI.MapOfStringUserDataItem_Iterator_getValue(swigCPtr, this), true);
        }

        private void setValue(UserDataItem val) {
            sessionJNI.MapOfStringUserDataItem_Iterator_setValue(swigCPtr, this, 
                                                                    UserDataItem.getCPtr(val), val);
        }
    }

    public MapOfStringUserDataItem() {
        this(sessionJNI.new_MapOfStringUserDataItem__SWIG_0(), true);
    }

    public MapOfStringUserDataItem(MapOfStringUserDataItem other) {
        // The copy owns its new handle, and getCPtr gives zero for a null other.
        this(sessionJNI.new_MapOfStringUserDataItem__SWIG_1(getCPtr(other), other), true);
    }
}
