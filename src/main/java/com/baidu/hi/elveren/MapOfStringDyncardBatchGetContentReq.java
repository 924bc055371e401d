/*
 * Presents a String-keyed map of DyncardBatchGetContentReq values, held behind the handle
 * swigCPtr, as a java.util.Map by forwarding every operation to sessionJNI. Lookups, inserts and
 * removals share one pattern: find a key, then compare the result with end, and the nested
 * Iterator reads or writes the matching entry in place. entrySet walks from begin until it reaches
 * end. After delete the handle is 0, and every later method passes that 0 to sessionJNI.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringDyncardBatchGetContentReq extends AbstractMap<String, DyncardBatchGetContentReq> {
    private transient long swigCPtr;
    /**
     * True when this wrapper must release the handle; delete clears the flag before releasing, so
     * the handle is released at most once.
     */
    protected transient boolean swigCMemOwn;
    
    public MapOfStringDyncardBatchGetContentReq(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }
    
    private Iterator begin() {
        return new Iterator(sessionJNI.MapOfStringDyncardBatchGetContentReq_begin(swigCPtr, this), true);
    }
    
    private boolean containsImpl(String key) {
        return sessionJNI.MapOfStringDyncardBatchGetContentReq_containsImpl(swigCPtr, this, key);
    }
    
    private Iterator end() {
        return new Iterator(sessionJNI.MapOfStringDyncardBatchGetContentReq_end(swigCPtr, this), true);
    }
    
    private Iterator find(String key) {
        return new Iterator(sessionJNI.MapOfStringDyncardBatchGetContentReq_find(swigCPtr, this, key), true);
    }
    
    private void putUnchecked(String key, DyncardBatchGetContentReq value) {
        sessionJNI.MapOfStringDyncardBatchGetContentReq_putUnchecked(swigCPtr, this, key, DyncardBatchGetContentReq.getCPtr(value), value);
    }
    
    private void removeUnchecked(Iterator iterator) {
        sessionJNI.MapOfStringDyncardBatchGetContentReq_removeUnchecked(swigCPtr, this, Iterator.getCPtr(iterator), iterator);
    }
    
    private int sizeImpl() {
        return sessionJNI.MapOfStringDyncardBatchGetContentReq_sizeImpl(swigCPtr, this);
    }
    
    public void clear() {
        sessionJNI.MapOfStringDyncardBatchGetContentReq_clear(swigCPtr, this);
    }
    
    /**
     * A non-String key, null included, answers false without a sessionJNI call, because instanceof
     * is false for null.
     */
    public boolean containsKey(Object key) {
            return (key instanceof String)
                            ? containsImpl((String) key)
                            : false;
    }
    
    public static long getCPtr(MapOfStringDyncardBatchGetContentReq obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }
    
    /**
     * Synchronized so that concurrent callers cannot both release the handle. The first call
     * releases it only when owned and then zeroes swigCPtr; a later call sees 0 and does nothing.
     * A wrapper that does not own its handle only drops it.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;

                sessionJNI.delete_MapOfStringDyncardBatchGetContentReq(swigCPtr);
            }
            swigCPtr = 0;
        }
    }
    
    /**
     * Builds a new HashSet on each call, with one entry for each position from begin up to end.
     * Each entry keeps its own Iterator, reads the key and value live through it, and writes into
     * the map through setValue. Adding members to the set or removing them leaves the map
     * unchanged. The anonymous entries keep Object equality, so no two of them are ever equal.
     */
    @Override
     public Set<Entry<String, DyncardBatchGetContentReq>> entrySet() {
        Set<Entry<String, DyncardBatchGetContentReq>> entries = new HashSet<Entry<String, DyncardBatchGetContentReq>>();
        Iterator iterator = begin();
        final Iterator end = end();
        while (iterator.isNot(end)) {
            entries.add(new Map.Entry<String, DyncardBatchGetContentReq>() {
                private Iterator iterator;

                private Entry<String, DyncardBatchGetContentReq> init(
                        Iterator iterator) {
                    this.iterator = iterator;
                    return this;
                }

                public String getKey() {
                    return iterator.getKey();
                }

                public DyncardBatchGetContentReq getValue() {
                    return iterator.getValue();
                }

                public DyncardBatchGetContentReq setValue(DyncardBatchGetContentReq value) {
                    DyncardBatchGetContentReq oldValue = iterator.getValue();
                    iterator.setValue(value);
                    return oldValue;
                }
            }.init(iterator));
            // getNextUnchecked returns a new Iterator instead of moving this one, so the entry
            // just added stays on its own position.
            iterator = iterator.getNextUnchecked();
        }
        return entries;
    }
    
    public void finalize() {
        delete();
    }
    
    public boolean isEmpty() {
        return sessionJNI.MapOfStringDyncardBatchGetContentReq_isEmpty(swigCPtr, this);
    }
    
    public int size() {
            return sizeImpl();
    }
    
    /**
     * A key counts as found when find's result differs from end. For example, get("x") on a map
     * without "x" gets find equal to end and returns null, and a non-String key returns null
     * before any lookup.
     */
    public DyncardBatchGetContentReq get(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        Iterator iterator = find((String) key);
        final Iterator end = end();
        return iterator.isNot(end)
                ? iterator.getValue()
                : null;
    }
    
    /**
     * Overwrites in place when the key exists and returns what getValue read before the write;
     * otherwise it inserts and returns null. For example, put("a", v) on a map without "a" returns
     * null, and a second put("a", w) returns the value read before w was stored.
     */
    public DyncardBatchGetContentReq put(String key, DyncardBatchGetContentReq value) {
            Iterator iterator = find(key);
            final Iterator end = end();
            if (iterator.isNot(end)) {
                DyncardBatchGetContentReq oldValue = iterator.getValue();
                iterator.setValue(value);
                return oldValue;
            } else {
                putUnchecked(key, value);
                return null;
            }
    }
    
    /**
     * The old value is read before removeUnchecked so that it can still be returned; a missing or
     * non-String key returns null and leaves the map as it was.
     */
    public DyncardBatchGetContentReq remove(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        Iterator iterator = find((String) key);
        final Iterator end = end();
        if (iterator.isNot(end)) {
            DyncardBatchGetContentReq oldValue = iterator.getValue();
            removeUnchecked(iterator);
            return oldValue;
        } else {
            return null;
        }
    }

    public MapOfStringDyncardBatchGetContentReq() {
        this(sessionJNI.new_MapOfStringDyncardBatchGetContentReq__SWIG_0(), true);
        
    }

    /**
     * Passes other's handle through getCPtr. This wrapper owns the handle that comes back, and
     * other keeps its own ownership flag.
     */
    public MapOfStringDyncardBatchGetContentReq(MapOfStringDyncardBatchGetContentReq other) {
        this(sessionJNI.new_MapOfStringDyncardBatchGetContentReq__SWIG_1(MapOfStringDyncardBatchGetContentReq.getCPtr(other), other), true);
        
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
        
        private String getKey() {
            return sessionJNI.MapOfStringDyncardBatchGetContentReq_Iterator_getKey(swigCPtr, this);
        }
        
        private Iterator getNextUnchecked() {
            return new Iterator(sessionJNI.MapOfStringDyncardBatchGetContentReq_Iterator_getNextUnchecked(swigCPtr, this), true);
        }
        
        /**
         * Wraps the returned handle in a new DyncardBatchGetContentReq marked as owning it, so
         * each call yields a separate Java object.
         */
        private DyncardBatchGetContentReq getValue() {
            return new DyncardBatchGetContentReq(sessionJNI.MapOfStringDyncardBatchGetContentReq_Iterator_getValue(swigCPtr, this), true);
        }
        
        private boolean isNot(Iterator other) {
            return sessionJNI.MapOfStringDyncardBatchGetContentReq_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
        }
        
        private void setValue(DyncardBatchGetContentReq value) {
            sessionJNI.MapOfStringDyncardBatchGetContentReq_Iterator_setValue(swigCPtr, this, DyncardBatchGetContentReq.getCPtr(value), value);
        }
        
        public synchronized void delete() {
            if (swigCPtr != 0) {
                if (swigCMemOwn) {
                    swigCMemOwn = false;
                    sessionJNI.delete_MapOfStringDyncardBatchGetContentReq_Iterator(swigCPtr);
                }
                swigCPtr = 0;
            }
        }
        
        /**
         * Lets garbage collection release this position's handle through delete.
         */
        public void finalize() {
            delete();
        }
    }
    
}
