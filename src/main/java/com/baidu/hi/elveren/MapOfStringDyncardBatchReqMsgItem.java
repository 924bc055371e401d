/*
 * Adapts a String-to-DyncardBatchReqMsgItem map, held behind the handle swigCPtr, to
 * java.util.Map, with every operation delegated to sessionJNI. get, put and remove each call find
 * and then end, and act only when Iterator.isNot shows the key was found. entrySet copies
 * positions from begin to end into a HashSet whose entries stay linked to the map. The ownership
 * flag decides whether delete releases the handle or only forgets it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringDyncardBatchReqMsgItem extends AbstractMap<String, DyncardBatchReqMsgItem> {
    /**
     * Handle of the underlying map; delete sets it to 0.
     */
    private transient long swigCPtr;
    /**
     * Set by the constructor; delete releases the handle only while this is true and clears it
     * first.
     */
    protected transient boolean swigCMemOwn;
    
    /**
     * Keeps the given handle and ownership flag as they are; the no-argument and copy constructors
     * pass true.
     */
    public MapOfStringDyncardBatchReqMsgItem(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }
    
    private Iterator begin() {
        return new Iterator(sessionJNI.MapOfStringDyncardBatchReqMsgItem_begin(swigCPtr, this), true);
    }
    
    private boolean containsImpl(String key) {
        return sessionJNI.MapOfStringDyncardBatchReqMsgItem_containsImpl(swigCPtr, this, key);
    }
    
    private Iterator end() {
        return new Iterator(sessionJNI.MapOfStringDyncardBatchReqMsgItem_end(swigCPtr, this), true);
    }
    
    private Iterator find(String key) {
        return new Iterator(sessionJNI.MapOfStringDyncardBatchReqMsgItem_find(swigCPtr, this, key), true);
    }
    
    /**
     * Inserts without checking for the key; put calls it only after find has come back equal to
     * end.
     */
    private void putUnchecked(String key, DyncardBatchReqMsgItem value) {
        sessionJNI.MapOfStringDyncardBatchReqMsgItem_putUnchecked(swigCPtr, this, key, DyncardBatchReqMsgItem.getCPtr(value), value);
    }
    
    /**
     * Erases the position the Iterator holds, passing its handle through getCPtr; remove supplies
     * a position that find has just located.
     */
    private void removeUnchecked(Iterator iterator) {
        sessionJNI.MapOfStringDyncardBatchReqMsgItem_removeUnchecked(swigCPtr, this, Iterator.getCPtr(iterator), iterator);
    }
    
    private int sizeImpl() {
        return sessionJNI.MapOfStringDyncardBatchReqMsgItem_sizeImpl(swigCPtr, this);
    }
    
    public void clear() {
        sessionJNI.MapOfStringDyncardBatchReqMsgItem_clear(swigCPtr, this);
    }
    
    /**
     * Returns false at once for a key that is not a String, null included.
     */
    public boolean containsKey(Object key) {
            return (key instanceof String)
                            ? containsImpl((String) key)
                            : false;
    }
    
    /**
     * Gives 0 for a null wrapper, letting an absent map be passed on as a zero handle.
     */
    public static long getCPtr(MapOfStringDyncardBatchReqMsgItem obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }
    
    /**
     * Synchronized and idempotent: an owned handle is released once, swigCPtr then becomes 0, and
     * every later call skips both steps.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;

                sessionJNI.delete_MapOfStringDyncardBatchReqMsgItem(swigCPtr);
            }
            swigCPtr = 0;
        }
    }
    
    /**
     * Each call collects a new HashSet by walking begin to end. Every entry holds its own
     * Iterator, so getKey and getValue read the map live and setValue writes into it. The set
     * itself is a detached copy, and since the entries use Object equality no two of them compare
     * equal.
     */
    public Set<Entry<String, DyncardBatchReqMsgItem>> entrySet() {
        Set<Entry<String, DyncardBatchReqMsgItem>> entries = new HashSet<Entry<String, DyncardBatchReqMsgItem>>();
        Iterator iterator = begin();
        final Iterator end = end();
        while (iterator.isNot(end)) {
            entries.add(new Map.Entry<String, DyncardBatchReqMsgItem>() {
                private Iterator iterator;

                private Entry<String, DyncardBatchReqMsgItem> init(
                        Iterator iterator) {
                    this.iterator = iterator;
                    return this;
                }

                public String getKey() {
                    return iterator.getKey();
                }

                public DyncardBatchReqMsgItem getValue() {
                    return iterator.getValue();
                }

                public DyncardBatchReqMsgItem setValue(DyncardBatchReqMsgItem value) {
                    DyncardBatchReqMsgItem oldValue = iterator.getValue();
                    iterator.setValue(value);
                    return oldValue;
                }
            }.init(iterator));
            // Takes a fresh Iterator for the next position, so the one stored in the entry above
            // still refers to its own position.
            iterator = iterator.getNextUnchecked();
        }
        return entries;
    }
    
    public void finalize() {
        delete();
    }
    
    public boolean isEmpty() {
        return sessionJNI.MapOfStringDyncardBatchReqMsgItem_isEmpty(swigCPtr, this);
    }
    
    public int size() {
            return sizeImpl();
    }
    
    /**
     * A non-String key yields null with no lookup; otherwise the value is read only when find's
     * result differs from end, so for example get("m") with no "m" entry returns null.
     */
    public DyncardBatchReqMsgItem get(Object key) {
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
     * On a found key the old value is read, then replaced in place and returned; on a missing key
     * the pair is added through putUnchecked and null comes back. For example, put("id", x) then
     * put("id", y) returns null, then the value read before y was written.
     */
    public DyncardBatchReqMsgItem put(String key, DyncardBatchReqMsgItem value) {
            Iterator iterator = find(key);
            final Iterator end = end();
            if (iterator.isNot(end)) {
                DyncardBatchReqMsgItem oldValue = iterator.getValue();
                iterator.setValue(value);
                return oldValue;
            } else {
                putUnchecked(key, value);
                return null;
            }
    }
    
    /**
     * Reads the value first, because after removeUnchecked the position no longer exists to read
     * from; a non-String or missing key returns null.
     */
    public DyncardBatchReqMsgItem remove(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        Iterator iterator = find((String) key);
        final Iterator end = end();
        if (iterator.isNot(end)) {
            DyncardBatchReqMsgItem oldValue = iterator.getValue();
            removeUnchecked(iterator);
            return oldValue;
        } else {
            return null;
        }
    }
    
    /**
     * Owns the new handle obtained from sessionJNI.
     */
    public MapOfStringDyncardBatchReqMsgItem() {
        this(sessionJNI.new_MapOfStringDyncardBatchReqMsgItem__SWIG_0(), true);
        
    }
    
    /**
     * Hands other's handle to sessionJNI through getCPtr and owns whatever handle comes back;
     * other keeps its own.
     */
    public MapOfStringDyncardBatchReqMsgItem(MapOfStringDyncardBatchReqMsgItem other) {
        this(sessionJNI.new_MapOfStringDyncardBatchReqMsgItem__SWIG_1(MapOfStringDyncardBatchReqMsgItem.getCPtr(other), other), true);
        
    }
    
    /**
     * A position handle inside the map. The map creates each Iterator as the owner of its handle,
     * and positions are compared only through isNot.
     */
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
            return sessionJNI.MapOfStringDyncardBatchReqMsgItem_Iterator_getKey(swigCPtr, this);
        }
        
        private Iterator getNextUnchecked() {
            return new Iterator(sessionJNI.MapOfStringDyncardBatchReqMsgItem_Iterator_getNextUnchecked(swigCPtr, this), true);
        }
        
        /**
         * Wraps the returned handle in a new DyncardBatchReqMsgItem marked as owning it, so
         * repeated calls give separate objects.
         */
        private DyncardBatchReqMsgItem getValue() {
            return new DyncardBatchReqMsgItem(sessionJNI.MapOfStringDyncardBatchReqMsgItem_Iterator_getValue(swigCPtr, this), true);
        }
        
        private boolean isNot(Iterator other) {
            return sessionJNI.MapOfStringDyncardBatchReqMsgItem_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
        }
        
        /**
         * Writes through the value's handle from getCPtr, so the map entry at this position
         * changes.
         */
        private void setValue(DyncardBatchReqMsgItem value) {
            sessionJNI.MapOfStringDyncardBatchReqMsgItem_Iterator_setValue(swigCPtr, this, DyncardBatchReqMsgItem.getCPtr(value), value);
        }
        
        public synchronized void delete() {
            if (swigCPtr != 0) {
                if (swigCMemOwn) {
                    swigCMemOwn = false;
                    sessionJNI.delete_MapOfStringDyncardBatchReqMsgItem_Iterator(swigCPtr);
                }
                swigCPtr = 0;
            }
        }
        
        /**
         * Releases this position's handle through delete when it is garbage-collected.
         */
        public void finalize() {
            delete();
        }
    }
    
}
