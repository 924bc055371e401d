/*
 * A String-keyed map whose entries sit behind the handle swigCPtr, not in Java fields, so every
 * read and write is a sessionJNI call that takes that handle. get, put and remove follow one
 * pattern: call find, then compare the returned Iterator with a fresh end() to tell a hit from a
 * miss. entrySet walks from begin() to end() and wraps each position in a JEntry, which
 * AbstractMap's other views build on. delete, also run from finalize, frees the handle only when
 * swigCMemOwn is set, and afterward every call passes a zero handle.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringChatMsgRange extends AbstractMap<String, ChatMsgRange> {

    /**
     * Wraps an existing handle; with cMemoryOwn true a later delete frees it, with false delete
     * only forgets it.
     */
    public MapOfStringChatMsgRange(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    protected transient boolean swigCMemOwn;

    private Iterator begin() {
        return new Iterator(sessionJNI.MapOfStringChatMsgRange_begin(swigCPtr, this), true);
    }

    @Override
    public void clear() {
        sessionJNI.MapOfStringChatMsgRange_clear(swigCPtr, this);
    }

    private boolean containsImpl(String key) {
        return (sessionJNI.MapOfStringChatMsgRange_containsImpl(swigCPtr, this, key));
    }

    @Override
    public boolean containsKey(Object key) {
        if (!(key instanceof String)) {
            return false;
        }
        return containsImpl((String)key);
    }

    /**
     * Clearing swigCMemOwn before the free and zeroing swigCPtr afterward make repeated calls,
     * including the one from finalize, do nothing more; synchronized stops two callers from both
     * freeing the same handle.
     */
    public synchronized void delete() {
        long cPtr = swigCPtr;
        if (cPtr != 0) {
            if (swigCMemOwn) {
               swigCMemOwn = false;
                sessionJNI.delete_MapOfStringChatMsgRange(cPtr);
            }
            swigCPtr = 0;
        }
   }

    @Override
    public Set<Map.Entry<String, ChatMsgRange>> entrySet() {
        // Builds a new HashSet on every call, so adding to or removing from the returned set
        // leaves the map unchanged. JEntry keeps Object's equals and hashCode, so each entry
        // counts as distinct. For a map with two keys the loop adds two entries and stops when the
        // third position matches end.
        Set<Map.Entry<String, ChatMsgRange>> ret = new HashSet<Map.Entry<String, ChatMsgRange>>();
        Iterator iter0 = begin();
        Iterator iter1 = end();
        while (iter0.isNot(iter1)) {
            Map.Entry<String, ChatMsgRange> entry = new JEntry().init(iter0);
            ret.add(entry);
            iter0 = iter0.getNextUnchecked();
        }
        return ret;
    }

    private Iterator end() {
        return new Iterator(sessionJNI.MapOfStringChatMsgRange_end(swigCPtr, this), true);
    }

    @Override
    public void finalize() {
        delete();
    }

    @Override
    public ChatMsgRange get(Object key) {
        if (!(key instanceof String))
            return null;
        Iterator iter = find((String)key);
        // Both a non-String key and an absent key give null, so null alone does not show whether
        // the key exists.
        if (iter.isNot(end()))
            return iter.getValue();
        else
            return null;
    }

    private Iterator find(String key) {
        return new Iterator(sessionJNI.MapOfStringChatMsgRange_find(swigCPtr, this, key), true);
    }

    /**
     * Returns 0 for null; the copy constructor relies on this when handed no map.
     */
    public static long getCPtr(MapOfStringChatMsgRange obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @Override
    public boolean isEmpty() {
        return sessionJNI.MapOfStringChatMsgRange_isEmpty(swigCPtr, this);
    }

    private void putUnchecked(String key, ChatMsgRange value) {
        sessionJNI.MapOfStringChatMsgRange_putUnchecked(swigCPtr, this, key, ChatMsgRange.getCPtr(value), value);
    }

    @Override
    public ChatMsgRange put(String key, ChatMsgRange value) {
        // Example: with "a" mapped to v1, put("a", v2) reads v1 before overwriting it and returns
        // that wrapper; put("b", v) on a missing key takes the putUnchecked branch and returns
        // null.
        Iterator iter = find(key);
        if (iter.isNot(end())) {
            ChatMsgRange tmp = iter.getValue();
            iter.setValue(value);
            return tmp;
        }
        else {
            putUnchecked(key, value);
            return null;
        }
    }

    private void removeUnchecked(Iterator iter) {
        sessionJNI.MapOfStringChatMsgRange_removeUnchecked(swigCPtr, this, MapOfStringChatMsgRange.Iterator.getCPtr(iter), iter);
    }

    @Override
    public ChatMsgRange remove(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        Iterator iter = find((String)key);
        if (iter.isNot(end())) {
            // The old value is captured first so it can still be returned once the entry is
            // removed.
            ChatMsgRange tmp = iter.getValue();
            removeUnchecked(iter);
            return tmp;
        }
        return null;
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringChatMsgRange_sizeImpl(swigCPtr, this);
    }

    @Override
    public int size() {
        return sizeImpl();
    }

    /**
     * Creates an empty map that this wrapper owns and frees on delete.
     */
    public MapOfStringChatMsgRange() {
        this(sessionJNI.new_MapOfStringChatMsgRange__SWIG_0(), true);
    }

    /**
     * Builds a new owned map from m's handle; a null m passes handle 0.
     */
    public MapOfStringChatMsgRange(MapOfStringChatMsgRange m) {
        this(sessionJNI.new_MapOfStringChatMsgRange__SWIG_1(MapOfStringChatMsgRange.getCPtr(m), m), true);
    }

    private transient long swigCPtr;
    public static class Iterator {
        public Iterator(long cPtr, boolean cMemoryOwn) {
            swigCMemOwn = cMemoryOwn;
            swigCPtr = cPtr;
        }

        public static long getCPtr(Iterator obj) {
            return (obj == null) ? 0 : obj.swigCPtr;
        }

        private Iterator getNextUnchecked() {
            return new Iterator(sessionJNI.MapOfStringChatMsgRange_Iterator_getNextUnchecked(swigCPtr, this), true);
        }

        private boolean isNot(Iterator other) {
            return sessionJNI.MapOfStringChatMsgRange_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
        }

        private String getKey() {
            return sessionJNI.MapOfStringChatMsgRange_Iterator_getKey(swigCPtr, this);
        }

        /**
         * Each call returns a new wrapper marked as owner of the handle it receives, so repeated
         * calls give separate objects.
         */
        private ChatMsgRange getValue() {
            return new ChatMsgRange(sessionJNI.MapOfStringChatMsgRange_Iterator_getValue(swigCPtr, this), true);
        }

        private void setValue(ChatMsgRange ret) {
            sessionJNI.MapOfStringChatMsgRange_Iterator_setValue(swigCPtr, this, ChatMsgRange.getCPtr(ret), ret);
        }

        /**
         * swigCMemOwn true: delete the native object on finish
         */
        protected transient boolean swigCMemOwn;
        private transient long swigCPtr;

        public synchronized void delete() {
            long cPtr = swigCPtr;
            if (cPtr != 0) {
                if (swigCMemOwn) {
                    swigCMemOwn = false;
                    sessionJNI.delete_MapOfStringChatMsgRange_Iterator(cPtr);
                }
                swigCPtr = 0;
            }
        }

        @Override
        public void finalize() {
            delete();
        }
    }
    private class JEntry implements Map.Entry<String, ChatMsgRange> {
        /**
         * The entry keeps no key or value of its own; each getter and setValue goes through this
         * iterator at the moment of the call.
         */
        private Iterator iter;

        private Map.Entry<String, ChatMsgRange> init(Iterator iter) {
            this.iter = iter;
            return this;
        }

        public String getKey() {
            return iter.getKey();
        }

        public ChatMsgRange getValue() {
            return iter.getValue();
        }

        public ChatMsgRange setValue(ChatMsgRange value) {
            ChatMsgRange tmp = iter.getValue();
            iter.setValue(value);
            return tmp;
        }
    }

}
