/*
 * A String-keyed map of ChatSendMsgInfo values kept behind the handle swigCPtr; the Java class
 * holds no entries and forwards each operation to sessionJNI with that handle. get, put and remove
 * run find first and compare its Iterator with a new end() to decide between the hit and miss
 * paths. entrySet iterates from begin() until a position matches end(), wrapping each in a JEntry
 * that later reads through its iterator. Ownership is tracked by swigCMemOwn: delete, which
 * finalize also calls, frees the handle only when owned and always leaves swigCPtr at 0.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringChatSendMsgInfo extends AbstractMap<String, ChatSendMsgInfo> {

    /**
     * Takes over an existing handle; only a true cMemoryOwn lets delete free it.
     */
    public MapOfStringChatSendMsgInfo(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    protected transient boolean swigCMemOwn;

    private Iterator begin() {
        return new Iterator(sessionJNI.MapOfStringChatSendMsgInfo_begin(swigCPtr, this), true);
    }

    @Override
    public void clear() {
        sessionJNI.MapOfStringChatSendMsgInfo_clear(swigCPtr, this);
    }

    private boolean containsImpl(String key) {
        return (sessionJNI.MapOfStringChatSendMsgInfo_containsImpl(swigCPtr, this, key));
    }

    @Override
    public boolean containsKey(Object key) {
        // Non-String keys cannot match, so they return false before any sessionJNI call.
        if (!(key instanceof String)) {
            return false;
        }
        return containsImpl((String)key);
    }

    /**
     * Clearing the flag first and zeroing the handle last make delete idempotent, so an explicit
     * call followed by finalize frees once; the method is synchronized against concurrent callers.
     */
    public synchronized void delete() {
        long cPtr = swigCPtr;
        if (cPtr != 0) {
            if (swigCMemOwn) {
               swigCMemOwn = false;
                sessionJNI.delete_MapOfStringChatSendMsgInfo(cPtr);
            }
            swigCPtr = 0;
        }
   }

    @Override
    public Set<Map.Entry<String, ChatSendMsgInfo>> entrySet() {
        // Returns a new HashSet each time, detached from the map's contents. Because JEntry does
        // not override equals or hashCode, every entry is kept even if two compare equal by
        // content. An empty map gives begin equal to end, so the loop never runs and the set is
        // empty.
        Set<Map.Entry<String, ChatSendMsgInfo>> ret = new HashSet<Map.Entry<String, ChatSendMsgInfo>>();
        Iterator iter0 = begin();
        Iterator iter1 = end();
        while (iter0.isNot(iter1)) {
            Map.Entry<String, ChatSendMsgInfo> entry = new JEntry().init(iter0);
            ret.add(entry);
            iter0 = iter0.getNextUnchecked();
        }
        return ret;
    }

    private Iterator end() {
        return new Iterator(sessionJNI.MapOfStringChatSendMsgInfo_end(swigCPtr, this), true);
    }

    @Override
    public void finalize() {
        delete();
    }

    @Override
    public ChatSendMsgInfo get(Object key) {
        if (!(key instanceof String))
            return null;
        // null is returned for a non-String key, an absent key, or a hit whose value wrapper is
        // null, so callers needing to tell these apart should use containsKey.
        Iterator iter = find((String)key);
        if (iter.isNot(end()))
            return iter.getValue();
        else
            return null;
    }

    private Iterator find(String key) {
        return new Iterator(sessionJNI.MapOfStringChatSendMsgInfo_find(swigCPtr, this, key), true);
    }

    public static long getCPtr(MapOfStringChatSendMsgInfo obj) {
        // A null argument yields 0, the handle the copy constructor passes for a missing map.
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @Override
    public boolean isEmpty() {
        return sessionJNI.MapOfStringChatSendMsgInfo_isEmpty(swigCPtr, this);
    }

    private void putUnchecked(String key, ChatSendMsgInfo value) {
        sessionJNI.MapOfStringChatSendMsgInfo_putUnchecked(swigCPtr, this, key, ChatSendMsgInfo.getCPtr(value), value);
    }

    @Override
    public ChatSendMsgInfo put(String key, ChatSendMsgInfo value) {
        // Example: with "x" mapped to i1, put("x", i2) returns i1 and leaves i2 stored; put("y",
        // i3) on an absent key calls putUnchecked and returns null.
        Iterator iter = find(key);
        if (iter.isNot(end())) {
            ChatSendMsgInfo tmp = iter.getValue();
            iter.setValue(value);
            return tmp;
        }
        else {
            putUnchecked(key, value);
            return null;
        }
    }

    private void removeUnchecked(Iterator iter) {
        sessionJNI.MapOfStringChatSendMsgInfo_removeUnchecked(swigCPtr, this, MapOfStringChatSendMsgInfo.Iterator.getCPtr(iter), iter);
    }

    @Override
    public ChatSendMsgInfo remove(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        // The value is read before removeUnchecked so it can be returned once the entry is gone; a
        // miss returns null without removing anything.
        Iterator iter = find((String)key);
        if (iter.isNot(end())) {
            ChatSendMsgInfo tmp = iter.getValue();
            removeUnchecked(iter);
            return tmp;
        }
        return null;
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringChatSendMsgInfo_sizeImpl(swigCPtr, this);
    }

    @Override
    public int size() {
        return sizeImpl();
    }

    /**
     * Makes an empty map that this wrapper owns.
     */
    public MapOfStringChatSendMsgInfo() {
        this(sessionJNI.new_MapOfStringChatSendMsgInfo__SWIG_0(), true);
    }

    public MapOfStringChatSendMsgInfo(MapOfStringChatSendMsgInfo m) {
        // Creates an owned map from m's handle; passing null sends handle 0.
        this(sessionJNI.new_MapOfStringChatSendMsgInfo__SWIG_1(MapOfStringChatSendMsgInfo.getCPtr(m), m), true);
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
            return new Iterator(sessionJNI.MapOfStringChatSendMsgInfo_Iterator_getNextUnchecked(swigCPtr, this), true);
        }

        private boolean isNot(Iterator other) {
            return sessionJNI.MapOfStringChatSendMsgInfo_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
        }

        private String getKey() {
            return sessionJNI.MapOfStringChatSendMsgInfo_Iterator_getKey(swigCPtr, this);
        }

        private ChatSendMsgInfo getValue() {
            // Returns a new owning wrapper on every call rather than a cached object.
            return new ChatSendMsgInfo(sessionJNI.MapOfStringChatSendMsgInfo_Iterator_getValue(swigCPtr, this), true);
        }

        private void setValue(ChatSendMsgInfo ret) {
            sessionJNI.MapOfStringChatSendMsgInfo_Iterator_setValue(swigCPtr, this, ChatSendMsgInfo.getCPtr(ret), ret);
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
                    sessionJNI.delete_MapOfStringChatSendMsgInfo_Iterator(cPtr);
                }
                swigCPtr = 0;
            }
        }

        @Override
        public void finalize() {
            delete();
        }
    }
    private class JEntry implements Map.Entry<String, ChatSendMsgInfo> {
        /**
         * Holds a position instead of a key and value, so each read goes back through sessionJNI
         * at call time.
         */
        private Iterator iter;

        private Map.Entry<String, ChatSendMsgInfo> init(Iterator iter) {
            this.iter = iter;
            return this;
        }

        public String getKey() {
            return iter.getKey();
        }

        public ChatSendMsgInfo getValue() {
            return iter.getValue();
        }

        public ChatSendMsgInfo setValue(ChatSendMsgInfo value) {
            // Reads the current value first so setValue can return it after the overwrite.
            ChatSendMsgInfo tmp = iter.getValue();
            iter.setValue(value);
            return tmp;
        }
    }

}
