/*
 * Wraps a string-keyed table of ThreadStackFrame values, held by a long handle, in the
 * java.util.Map interface, and each method defined here calls sessionJNI with that handle.
 * Single-key operations use find and compare the result with a newly made end position to decide
 * between a hit and a miss. Bulk views inherited from AbstractMap rely on entrySet, which walks
 * begin to end and gives each entry its own position. Handles of the map, its positions and its
 * values all carry an ownership flag that decides whether delete releases them.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({ "unchecked", "serial" })
public class MapOfStringThreadStackFrame extends AbstractMap<String, ThreadStackFrame> {
    // Zero once delete has run; getCPtr also reports zero for a null map.
    private transient long swigCPtr;
    // Set true by the no-argument and copy constructors; the (long, boolean) constructor takes it
    // from its caller.
    protected transient boolean swigCMemOwn;

    public MapOfStringThreadStackFrame(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    public static long getCPtr(MapOfStringThreadStackFrame obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @Override
    public void finalize() {
        // Delegates to delete, which is safe to reach both here and from explicit calls because it
        // zeroes the handle.
        delete();
    }

    // Only an owned, nonzero handle is released; for an unowned one the handle is simply zeroed,
    // so the map stops referring to it.
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_MapOfStringThreadStackFrame(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    @Override
    public void clear() {
        sessionJNI.MapOfStringThreadStackFrame_clear(swigCPtr, this);
    }

    private boolean containsImpl(String key) {
        return sessionJNI.MapOfStringThreadStackFrame_containsImpl(swigCPtr, this, key);
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringThreadStackFrame_sizeImpl(swigCPtr, this);
    }

    private Iterator begin() {
        return new Iterator(sessionJNI.MapOfStringThreadStackFrame_begin(swigCPtr, this), true);
    }

    private Iterator end() {
        return new Iterator(sessionJNI.MapOfStringThreadStackFrame_end(swigCPtr, this), true);
    }

    private Iterator find(String key) {
        return new Iterator(sessionJNI.MapOfStringThreadStackFrame_find(swigCPtr, this, key), true);
    }

    private void putUnchecked(String key, ThreadStackFrame v) {
        sessionJNI.MapOfStringThreadStackFrame_putUnchecked(swigCPtr, this, key, 
                                                               ThreadStackFrame.getCPtr(v), v);
    }

    private void removeUnchecked(Iterator it) {
        sessionJNI.MapOfStringThreadStackFrame_removeUnchecked(swigCPtr, this, 
                                                                  Iterator.getCPtr(it), it);
    }

    public boolean containsKey(Object key) {
        // Goes to containsImpl rather than find, so no position object is made; non-String and
        // null keys give false.
        return !(key instanceof String)?false:containsImpl((String)key);
    }

    @Override
    public java.util.Set<Map.Entry<String, ThreadStackFrame>> entrySet() {
        // Holds one entry per stored key, and each entry reads its key and value through
        // sessionJNI on every call, not once at creation.
        Set<Map.Entry<String, ThreadStackFrame>> result = new HashSet<Map.Entry<String, ThreadStackFrame>>();
        Iterator it = begin();
        Iterator end = end();

        // Stops when the current position equals end; with no entries begin already equals end and
        // the loop never runs.
        while (it.isNot(end)) {
            // Each entry keeps its own native iterator and reads/writes through it
            result.add(new Map.Entry<String, ThreadStackFrame>() {
                private Iterator iterator;

                private Map.Entry<String, ThreadStackFrame> init(Iterator iterator) {
                    this.iterator = iterator;
                    return this;
                }

                @Override
                public String getKey() {
                    return iterator.getKey();
                }

                @Override
                public ThreadStackFrame getValue() {
                    return iterator.getValue();
                }

                @Override
                public ThreadStackFrame setValue(ThreadStackFrame newValue) {
                    // The old value is captured before the write so it can be returned, matching
                    // Map.Entry.setValue.
                    ThreadStackFrame oldValue = iterator.getValue();
                    iterator.setValue(newValue);
                    return oldValue;
                }
            }.init(it));
            // The previous position stays with its entry, so every step creates and keeps one more
            // position.
            it = it.getNextUnchecked();
        }

        return result;
    }

    public boolean isEmpty() {
        return sessionJNI.MapOfStringThreadStackFrame_isEmpty(swigCPtr, this);
    }

    public int size() {
        return sizeImpl();
    }

    // Returns null for a non-String key or a miss; a hit returns a new owning ThreadStackFrame
    // wrapper.
    public ThreadStackFrame get(Object key) {
        if (!(key instanceof String)) {
            return null;
        }

        Iterator it = find((String)key);

        // A new end position is made per lookup; the key counts as found only when find's position
        // differs from it.
        if (it.isNot(end())) {
            return it.getValue();
        } else {
            return null;
        }
    }

    // Returns the replaced value for an existing key, e.g. putting "a" twice returns the first
    // value on the second call; a new key returns null.
    public ThreadStackFrame put(String key, ThreadStackFrame value) {
        Iterator it = find(key);

        if (it.isNot(end())) {
            ThreadStackFrame old = it.getValue();
            it.setValue(value);
            return old;
        } else {
            putUnchecked(key, value);
            return null;
        }
    }

    // Returns null for non-String keys and misses; otherwise captures the value, erases the entry
    // at the found position and returns the value.
    public ThreadStackFrame remove(Object key) {
        if (!(key instanceof String)) {
            return null;
        }

        Iterator it = find((String)key);

        if (it.isNot(end())) {
            ThreadStackFrame old = it.getValue();
            removeUnchecked(it);
            return old;
        } else {
            return null;
        }
    }

    // A position in the map, with the same handle, ownership flag and delete behavior as the map;
    // its map operations are private to the outer class.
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
                    sessionJNI.delete_MapOfStringThreadStackFrame_Iterator(swigCPtr);
                }
                swigCPtr = 0;
            }
        }

        private boolean isNot(MapOfStringThreadStackFrame.Iterator rhs) {
            return sessionJNI.MapOfStringThreadStackFrame_Iterator_isNot(swigCPtr, this, MapOfStringThreadStackFrame.Iterator.getCPtr(rhs), rhs);
        }

        private Iterator getNextUnchecked() {
            // Returns the following position as a new owned object and leaves this one unchanged.
            return new Iterator(sessionJNI.MapOfStringThreadStackFrame_Iterator_getNextUnchecked(swigCPtr, this), true);
        }

        private String getKey() {
            return sessionJNI.MapOfStringThreadStackFrame_Iterator_getKey(swigCPtr, this);
        }

        private ThreadStackFrame getValue() {
            // Each call produces a distinct wrapper that owns its handle.
            return new ThreadStackFrame(sessionJNI.MapOfStringThreadStackFrame_Iterator_getValue(swigCPtr, this), true);
        }

        private void setValue(ThreadStackFrame val) {
            sessionJNI.MapOfStringThreadStackFrame_Iterator_setValue(swigCPtr, this, 
                                                                        ThreadStackFrame.getCPtr(val), val);
        }
    }

    public MapOfStringThreadStackFrame() {
        // Starts with an empty table and owns its handle.
        this(sessionJNI.new_MapOfStringThreadStackFrame__SWIG_0(), true);
    }

    public MapOfStringThreadStackFrame(MapOfStringThreadStackFrame other) {
        // Passes other's handle, zero if other is null, and owns the result.
        this(sessionJNI.new_MapOfStringThreadStackFrame__SWIG_1(getCPtr(other), other), true);
    }
}
