package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Wraps a native map keyed by strings with OpEventInfo values so it can be used as a
 * java.util.Map, passing each operation through sessionJNI to the native object at swigCPtr. get,
 * put and remove locate a position with find and check it against end, and entrySet advances the
 * nested Iterator from begin to end. Native memory behind the map and behind each Iterator is
 * freed in delete, called directly or by finalize, only when the wrapper owns it. Inherited
 * AbstractMap methods, including keySet, values and toString, go through entrySet.
 */
public class MapOfStringOpEventInfo extends AbstractMap<String, OpEventInfo> {
    
    private transient long swigCPtr;
    /**
     * While true, delete frees the native map; as a public field, other code can set it to false
     * so the map is not freed.
     */
    public transient boolean swigCMemOwn;

    public MapOfStringOpEventInfo(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    /**
     * Keys that are not Strings, null among them, give false with no native call, e.g.
     * containsKey(3) is false.
     */
    public boolean containsKey(Object key) {
        if (!(key instanceof String)) {
            return false;
        }

        return containsImpl((String)key);
    }

    /**
     * Repeatable under synchronization: the first call frees the native map when owned and sets
     * swigCPtr to 0, leaving later calls, the finalize one included, with nothing to do.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_MapOfStringOpEventInfo(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    /**
     * Returns a new HashSet snapshot on every call, with one entry for each native position from
     * begin to end. Each entry holds its own Iterator, so getValue and setValue operate on the
     * native map itself. Entries keep Object identity equality.
     */
    public Set<Map.Entry<String, OpEventInfo>> entrySet() {
        final Set<Map.Entry<String, OpEventInfo>> set = new HashSet<Map.Entry<String, OpEventInfo>>();
        Iterator iter = begin();
        Iterator end = end();
        while (iter.isNot(end)) {
            set.add((new Map.Entry<String, OpEventInfo>() {
                private Iterator iterator;

                public String getKey() {
                    return iterator.getKey();
                }

                public OpEventInfo getValue() {
                    return iterator.getValue();
                }

                public OpEventInfo setValue(OpEventInfo obj) {
                    OpEventInfo value = iterator.getValue();
                    iterator.setValue(obj);
                    return value;
                }

                private Map.Entry<String, OpEventInfo> init(Iterator iter) {
                    iterator = iter;
                    return this;
                }
            }).init(iter));
            // A new Iterator is produced for the next position, so the one captured by the entry
            // just added stays where it was.
            iter = iter.getNextUnchecked();
        }
        return set;
    }

    /**
     * Null comes back for non-String or absent keys; a found position always produces a new
     * OpEventInfo wrapper.
     */
    public OpEventInfo get(Object key) {
        if (!(key instanceof String)) {
            return null;
        }

        Iterator iter = find((String)key);
        if (iter.isNot(end()))
            return iter.getValue();
        else
            return null;
    }

    /**
     * A key already present has its value replaced through the found Iterator and the former value
     * is returned; an absent key is added by putUnchecked and null is returned.
     */
    public OpEventInfo put(String key, OpEventInfo value) {
        Iterator iter = find(key);
        if (iter.isNot(end())) {
            OpEventInfo old = iter.getValue();
            iter.setValue(value);
            return old;
        }

        putUnchecked(key, value);
        return null;
    }

    public OpEventInfo remove(Object key) {
        if (!(key instanceof String)) {
            return null;
        }

        Iterator iter = find((String)key);
        if (iter.isNot(end())) {
            // Fetched before removeUnchecked erases the entry at this position.
            OpEventInfo old = iter.getValue();
            removeUnchecked(iter);
            return old;
        }

        return null;
    }

    @Override
    public void finalize() {
        delete();
    }

    public MapOfStringOpEventInfo() {
        this(sessionJNI.new_MapOfStringOpEventInfo__SWIG_0(), true);
    }

    /**
     * Copies other into a new native map owned by this wrapper, no matter what other's ownership
     * flag is.
     */
    public MapOfStringOpEventInfo(MapOfStringOpEventInfo other) {
        this(sessionJNI.new_MapOfStringOpEventInfo__SWIG_1(MapOfStringOpEventInfo.getCPtr(other), other), true);
    }

    private Iterator begin() {
        return new Iterator(sessionJNI.MapOfStringOpEventInfo_begin(swigCPtr, this), true);
    }

    private boolean containsImpl(String key) {
        return sessionJNI.MapOfStringOpEventInfo_containsImpl(swigCPtr, this, key);
    }

    private Iterator end() {
        return new Iterator(sessionJNI.MapOfStringOpEventInfo_end(swigCPtr, this), true);
    }

    private Iterator find(String key) {
        return new Iterator(sessionJNI.MapOfStringOpEventInfo_find(swigCPtr, this, key), true);
    }

    public static long getCPtr(MapOfStringOpEventInfo obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    private void putUnchecked(String key, OpEventInfo value) {
        sessionJNI.MapOfStringOpEventInfo_putUnchecked(swigCPtr, this, key, OpEventInfo.getCPtr(value), value);
    }

    private void removeUnchecked(Iterator position) {
        sessionJNI.MapOfStringOpEventInfo_removeUnchecked(swigCPtr, this, Iterator.getCPtr(position), position);
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringOpEventInfo_sizeImpl(swigCPtr, this);
    }

    public void clear() {
        sessionJNI.MapOfStringOpEventInfo_clear(swigCPtr, this);
    }

    public boolean isEmpty() {
        return sessionJNI.MapOfStringOpEventInfo_isEmpty(swigCPtr, this);
    }

    public int size() {
        return sizeImpl();
    }

    /**
     * One native position in the map; every Iterator from begin, end, find or getNextUnchecked
     * owns its position and frees it on delete or finalize.
     */
    public static class Iterator {
        private transient long swigCPtr;
        public transient boolean swigCMemOwn;

        public Iterator(long cPtr, boolean cMemoryOwn) {
            swigCMemOwn = cMemoryOwn;
            swigCPtr = cPtr;
        }

        public synchronized void delete() {
            if (swigCPtr != 0) {
                if (swigCMemOwn) {
                    swigCMemOwn = false;
                    sessionJNI.delete_MapOfStringOpEventInfo_Iterator(swigCPtr);
                }
                swigCPtr = 0;
            }
        }

        @Override
        public void finalize() {
            delete();
        }

        public static long getCPtr(Iterator obj) {
            return (obj == null) ? 0 : obj.swigCPtr;
        }

        private String getKey() {
            return sessionJNI.MapOfStringOpEventInfo_Iterator_getKey(swigCPtr, this);
        }

        private Iterator getNextUnchecked() {
            return new Iterator(sessionJNI.MapOfStringOpEventInfo_Iterator_getNextUnchecked(swigCPtr, this), true);
        }

        private OpEventInfo getValue() {
            return new OpEventInfo(sessionJNI.MapOfStringOpEventInfo_Iterator_getValue(swigCPtr, this), true);
        }

        /**
         * The check against end is what reveals a failed find and the end of iteration.
         */
        private boolean isNot(Iterator other) {
            return sessionJNI.MapOfStringOpEventInfo_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
        }

        private void setValue(OpEventInfo value) {
            sessionJNI.MapOfStringOpEventInfo_Iterator_setValue(swigCPtr, this, OpEventInfo.getCPtr(value), value);
        }

    }
    
}
