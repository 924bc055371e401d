/*
 * Maps String keys to DyncardBatchReqDynamicContentItem values through the Map interface, keeping
 * the entries behind the long handle swigCPtr and making each call through sessionJNI. The public
 * Map methods locate a key with find and test the result against end through Iterator.isNot, then
 * read, overwrite or remove at that position. entrySet traverses with begin, getNextUnchecked and
 * end and hands back a snapshot set of live entries. delete, and finalize through it, release an
 * owned handle once and leave swigCPtr at 0.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringDyncardBatchReqDynamicContentItem extends AbstractMap<String, DyncardBatchReqDynamicContentItem> {
    /**
     * Handle of the underlying map; it becomes 0 once delete has run.
     */
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;
    
    /**
     * Stores the handle as given and does nothing else; pass cMemoryOwn as true only when this
     * object should release the handle in delete.
     */
    public MapOfStringDyncardBatchReqDynamicContentItem(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }
    
    private Iterator begin() {
        return new Iterator(sessionJNI.MapOfStringDyncardBatchReqDynamicContentItem_begin(swigCPtr, this), true);
    }
    
    private boolean containsImpl(String key) {
        return sessionJNI.MapOfStringDyncardBatchReqDynamicContentItem_containsImpl(swigCPtr, this, key);
    }
    
    /**
     * Used only as the stop marker that isNot compares other positions against; a new Iterator is
     * made on each call.
     */
    private Iterator end() {
        return new Iterator(sessionJNI.MapOfStringDyncardBatchReqDynamicContentItem_end(swigCPtr, this), true);
    }
    
    private Iterator find(String key) {
        return new Iterator(sessionJNI.MapOfStringDyncardBatchReqDynamicContentItem_find(swigCPtr, this, key), true);
    }
    
    private void putUnchecked(String key, DyncardBatchReqDynamicContentItem value) {
        sessionJNI.MapOfStringDyncardBatchReqDynamicContentItem_putUnchecked(swigCPtr, this, key, DyncardBatchReqDynamicContentItem.getCPtr(value), value);
    }
    
    private void removeUnchecked(Iterator iterator) {
        sessionJNI.MapOfStringDyncardBatchReqDynamicContentItem_removeUnchecked(swigCPtr, this, Iterator.getCPtr(iterator), iterator);
    }
    
    private int sizeImpl() {
        return sessionJNI.MapOfStringDyncardBatchReqDynamicContentItem_sizeImpl(swigCPtr, this);
    }
    
    public void clear() {
        sessionJNI.MapOfStringDyncardBatchReqDynamicContentItem_clear(swigCPtr, this);
    }
    
    /**
     * Rejects non-String keys, null included, with false before reaching sessionJNI.
     */
    public boolean containsKey(Object key) {
            return (key instanceof String)
                            ? containsImpl((String) key)
                            : false;
    }
    
    /**
     * Returns 0 for a null wrapper, so an absent map travels to sessionJNI as a zero handle.
     */
    public static long getCPtr(MapOfStringDyncardBatchReqDynamicContentItem obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }
    
    /**
     * Safe to call more than once: the first call releases the handle if this wrapper owns it and
     * sets swigCPtr to 0, and later calls find 0 and return at once.
     */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;

                sessionJNI.delete_MapOfStringDyncardBatchReqDynamicContentItem(swigCPtr);
            }
            swigCPtr = 0;
        }
    }
    
    /**
     * Returns a new HashSet filled by walking from begin to end, one anonymous entry for each
     * position. The entries read their key and value through their own Iterator whenever they are
     * asked, and setValue writes back into the map; changing the returned set itself does not
     * touch the map.
     */
    @Override
     public Set<Entry<String, DyncardBatchReqDynamicContentItem>> entrySet() {
        Set<Entry<String, DyncardBatchReqDynamicContentItem>> entries = new HashSet<Entry<String, DyncardBatchReqDynamicContentItem>>();
        Iterator iterator = begin();
        final Iterator end = end();
        while (iterator.isNot(end)) {
            entries.add(new Map.Entry<String, DyncardBatchReqDynamicContentItem>() {
                private Iterator iterator;

                private Entry<String, DyncardBatchReqDynamicContentItem> init(
                        Iterator iterator) {
                    this.iterator = iterator;
                    return this;
                }

                public String getKey() {
                    return iterator.getKey();
                }

                public DyncardBatchReqDynamicContentItem getValue() {
                    return iterator.getValue();
                }

                public DyncardBatchReqDynamicContentItem setValue(DyncardBatchReqDynamicContentItem value) {
                    DyncardBatchReqDynamicContentItem oldValue = iterator.getValue();
                    iterator.setValue(value);
                    return oldValue;
                }
            }.init(iterator));
            // Advancing makes a new Iterator, so the Iterator captured by the entry above keeps
            // pointing at its own position.
            iterator = iterator.getNextUnchecked();
        }
        return entries;
    }
    
    /**
     * Lets garbage collection release an owned handle through delete when no explicit call was
     * made.
     */
    public void finalize() {
        delete();
    }
    
    /**
     * Answers through its own sessionJNI call instead of testing whether size is 0.
     */
    public boolean isEmpty() {
        return sessionJNI.MapOfStringDyncardBatchReqDynamicContentItem_isEmpty(swigCPtr, this);
    }
    
    public int size() {
            return sizeImpl();
    }
    
    public DyncardBatchReqDynamicContentItem get(Object key) {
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
     * Finds the key first: on a hit the value is overwritten in place and the value read
     * beforehand is returned; on a miss putUnchecked adds the pair and null is returned. For
     * example, on an empty map put("k", a) returns null, and put("k", b) then returns the value
     * read while "k" still held a.
     */
    public DyncardBatchReqDynamicContentItem put(String key, DyncardBatchReqDynamicContentItem value) {
            Iterator iterator = find(key);
            final Iterator end = end();
            if (iterator.isNot(end)) {
                DyncardBatchReqDynamicContentItem oldValue = iterator.getValue();
                iterator.setValue(value);
                return oldValue;
            } else {
                // Runs only after find reported the key missing, so from this method it never
                // receives a key that is already present.
                putUnchecked(key, value);
                return null;
            }
    }
    
    /**
     * Returns null without a lookup for a non-String key. Otherwise the value is read before
     * removeUnchecked erases the found position, and a key that find did not locate returns null
     * with the map unchanged.
     */
    public DyncardBatchReqDynamicContentItem remove(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        Iterator iterator = find((String) key);
        final Iterator end = end();
        if (iterator.isNot(end)) {
            DyncardBatchReqDynamicContentItem oldValue = iterator.getValue();
            removeUnchecked(iterator);
            return oldValue;
        } else {
            return null;
        }
    }

    /**
     * Takes a new handle from sessionJNI and marks this wrapper as its owner.
     */
    public MapOfStringDyncardBatchReqDynamicContentItem() {
        this(sessionJNI.new_MapOfStringDyncardBatchReqDynamicContentItem__SWIG_0(), true);
        
    }

    public MapOfStringDyncardBatchReqDynamicContentItem(MapOfStringDyncardBatchReqDynamicContentItem other) {
        this(sessionJNI.new_MapOfStringDyncardBatchReqDynamicContentItem__SWIG_1(MapOfStringDyncardBatchReqDynamicContentItem.getCPtr(other), other), true);
        
    }
    
    /**
     * One position in the map, held by handle. Every Iterator the map creates is marked as owning
     * its handle, and two positions are compared only through isNot.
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
            return sessionJNI.MapOfStringDyncardBatchReqDynamicContentItem_Iterator_getKey(swigCPtr, this);
        }
        
        /**
         * Returns the following position as a new owning Iterator and leaves this one where it is.
         */
        private Iterator getNextUnchecked() {
            return new Iterator(sessionJNI.MapOfStringDyncardBatchReqDynamicContentItem_Iterator_getNextUnchecked(swigCPtr, this), true);
        }
        
        private DyncardBatchReqDynamicContentItem getValue() {
            return new DyncardBatchReqDynamicContentItem(sessionJNI.MapOfStringDyncardBatchReqDynamicContentItem_Iterator_getValue(swigCPtr, this), true);
        }
        
        /**
         * Sends other's handle through getCPtr, so a null other is passed as 0.
         */
        private boolean isNot(Iterator other) {
            return sessionJNI.MapOfStringDyncardBatchReqDynamicContentItem_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
        }
        
        private void setValue(DyncardBatchReqDynamicContentItem value) {
            sessionJNI.MapOfStringDyncardBatchReqDynamicContentItem_Iterator_setValue(swigCPtr, this, DyncardBatchReqDynamicContentItem.getCPtr(value), value);
        }
        
        /**
         * Follows the map's release rule: release once, and only if owned, then zero the handle so
         * that repeat calls do nothing.
         */
        public synchronized void delete() {
            if (swigCPtr != 0) {
                if (swigCMemOwn) {
                    swigCMemOwn = false;
                    sessionJNI.delete_MapOfStringDyncardBatchReqDynamicContentItem_Iterator(swigCPtr);
                }
                swigCPtr = 0;
            }
        }
        
        public void finalize() {
            delete();
        }
    }
    
}
