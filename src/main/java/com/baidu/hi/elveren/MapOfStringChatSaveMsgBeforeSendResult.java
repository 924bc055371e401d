/*
 * A map from String keys to ChatSaveMsgBeforeSendResult values whose contents are reached only
 * through the handle swigCPtr handed to sessionJNI calls; the Java object stores the handle and an
 * ownership flag. Membership tests, get, put and remove locate a key with find and treat a result
 * equal to a freshly made end() as a miss. entrySet copies positions from begin() up to end() into
 * a set of JEntry objects, and AbstractMap derives its key and value views from that set. The
 * handle must stay live until delete, which finalize also calls, frees it when owned and resets
 * swigCPtr to 0.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringChatSaveMsgBeforeSendResult extends AbstractMap<String, ChatSaveMsgBeforeSendResult> {

    /**
     * Stores the handle as given; cMemoryOwn decides whether delete hands it to
     * delete_MapOfStringChatSaveMsgBeforeSendResult or just drops it.
     */
    public MapOfStringChatSaveMsgBeforeSendResult(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    /**
     * True only while this wrapper is responsible for freeing swigCPtr.
     */
    protected transient boolean swigCMemOwn;

    private Iterator begin() {
        return new Iterator(sessionJNI.MapOfStringChatSaveMsgBeforeSendResult_begin(swigCPtr, this), true);
    }

    @Override
    public void clear() {
        sessionJNI.MapOfStringChatSaveMsgBeforeSendResult_clear(swigCPtr, this);
    }

    private boolean containsImpl(String key) {
        return (sessionJNI.MapOfStringChatSaveMsgBeforeSendResult_containsImpl(swigCPtr, this, key));
    }

    @Override
    public boolean containsKey(Object key) {
        // AbstractMap accepts any Object, but the lookup takes a String, so other key types report
        // false without a sessionJNI call.
        if (!(key instanceof String)) {
            return false;
        }
        return containsImpl((String)key);
    }

    /**
     * The flag is cleared before the free and the handle zeroed after it, so a second call or the
     * later finalize skips both steps; synchronized keeps concurrent callers from freeing twice.
     */
    public synchronized void delete() {
        long cPtr = swigCPtr;
        if (cPtr != 0) {
            if (swigCMemOwn) {
               swigCMemOwn = false;
                sessionJNI.delete_MapOfStringChatSaveMsgBeforeSendResult(cPtr);
            }
            swigCPtr = 0;
        }
   }

    @Override
    public Set<Map.Entry<String, ChatSaveMsgBeforeSendResult>> entrySet() {
        // Each call produces a fresh HashSet, so changes to the set do not reach the map. JEntry
        // relies on Object's identity equality, so no entries merge in the set. Example: with
        // three keys, iter0 advances three times through getNextUnchecked and the fourth isNot
        // check against end fails, leaving three entries.
        Set<Map.Entry<String, ChatSaveMsgBeforeSendResult>> ret = new HashSet<Map.Entry<String, ChatSaveMsgBeforeSendResult>>();
        Iterator iter0 = begin();
        Iterator iter1 = end();
        while (iter0.isNot(iter1)) {
            Map.Entry<String, ChatSaveMsgBeforeSendResult> entry = new JEntry().init(iter0);
            ret.add(entry);
            iter0 = iter0.getNextUnchecked();
        }
        return ret;
    }

    private Iterator end() {
        return new Iterator(sessionJNI.MapOfStringChatSaveMsgBeforeSendResult_end(swigCPtr, this), true);
    }

    @Override
    public void finalize() {
        delete();
    }

    @Override
    public ChatSaveMsgBeforeSendResult get(Object key) {
        if (!(key instanceof String))
            return null;
        // find returns a position; only a position different from end() holds the key.
        Iterator iter = find((String)key);
        if (iter.isNot(end()))
            return iter.getValue();
        else
            return null;
    }

    private Iterator find(String key) {
        return new Iterator(sessionJNI.MapOfStringChatSaveMsgBeforeSendResult_find(swigCPtr, this, key), true);
    }

    public static long getCPtr(MapOfStringChatSaveMsgBeforeSendResult obj) {
        // Null maps to 0, letting the copy constructor pass a missing source map as a zero handle.
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @Override
    public boolean isEmpty() {
        return sessionJNI.MapOfStringChatSaveMsgBeforeSendResult_isEmpty(swigCPtr, this);
    }

    private void putUnchecked(String key, ChatSaveMsgBeforeSendResult value) {
        sessionJNI.MapOfStringChatSaveMsgBeforeSendResult_putUnchecked(swigCPtr, this, key, ChatSaveMsgBeforeSendResult.getCPtr(value), value);
    }

    @Override
    public ChatSaveMsgBeforeSendResult put(String key, ChatSaveMsgBeforeSendResult value) {
        // The old value is read before setValue replaces it so it can be returned; a missing key
        // goes to putUnchecked and yields null, as Map.put requires for a new key.
        Iterator iter = find(key);
        if (iter.isNot(end())) {
            ChatSaveMsgBeforeSendResult tmp = iter.getValue();
            iter.setValue(value);
            return tmp;
        }
        else {
            putUnchecked(key, value);
            return null;
        }
    }

    private void removeUnchecked(Iterator iter) {
        sessionJNI.MapOfStringChatSaveMsgBeforeSendResult_removeUnchecked(swigCPtr, this, MapOfStringChatSaveMsgBeforeSendResult.Iterator.getCPtr(iter), iter);
    }

    @Override
    public ChatSaveMsgBeforeSendResult remove(Object key) {
        if (!(key instanceof String)) {
            return null;
        }
        // Example: remove("k") when "k" is present reads its value, removes the entry through the
        // same iterator and returns the value; remove of an absent key or a non-String returns
        // null.
        Iterator iter = find((String)key);
        if (iter.isNot(end())) {
            ChatSaveMsgBeforeSendResult tmp = iter.getValue();
            removeUnchecked(iter);
            return tmp;
        }
        return null;
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringChatSaveMsgBeforeSendResult_sizeImpl(swigCPtr, this);
    }

    @Override
    public int size() {
        return sizeImpl();
    }

    /**
     * Creates an empty map owned by this wrapper.
     */
    public MapOfStringChatSaveMsgBeforeSendResult() {
        this(sessionJNI.new_MapOfStringChatSaveMsgBeforeSendResult__SWIG_0(), true);
    }

    public MapOfStringChatSaveMsgBeforeSendResult(MapOfStringChatSaveMsgBeforeSendResult m) {
        // Starts from m's handle and owns the result; a null m sends handle 0.
        this(sessionJNI.new_MapOfStringChatSaveMsgBeforeSendResult__SWIG_1(MapOfStringChatSaveMsgBeforeSendResult.getCPtr(m), m), true);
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
            return new Iterator(sessionJNI.MapOfStringChatSaveMsgBeforeSendResult_Iterator_getNextUnchecked(swigCPtr, this), true);
        }

        private boolean isNot(Iterator other) {
            return sessionJNI.MapOfStringChatSaveMsgBeforeSendResult_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
        }

        private String getKey() {
            return sessionJNI.MapOfStringChatSaveMsgBeforeSendResult_Iterator_getKey(swigCPtr, this);
        }

        private ChatSaveMsgBeforeSendResult getValue() {
            // Every call wraps the received handle in a new object that owns it, so two calls
            // never return the same Java object.
            return new ChatSaveMsgBeforeSendResult(sessionJNI.MapOfStringChatSaveMsgBeforeSendResult_Iterator_getValue(swigCPtr, this), true);
        }

        private void setValue(ChatSaveMsgBeforeSendResult ret) {
            sessionJNI.MapOfStringChatSaveMsgBeforeSendResult_Iterator_setValue(swigCPtr, this, ChatSaveMsgBeforeSendResult.getCPtr(ret), ret);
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
                    sessionJNI.delete_MapOfStringChatSaveMsgBeforeSendResult_Iterator(cPtr);
                }
                swigCPtr = 0;
            }
        }

        @Override
        public void finalize() {
            delete();
        }
    }
    /**
     * Reads and writes go through iter at call time, so the entry reflects the map's current value
     * at that position.
     */
    private class JEntry implements Map.Entry<String, ChatSaveMsgBeforeSendResult> {
        private Iterator iter;

        private Map.Entry<String, ChatSaveMsgBeforeSendResult> init(Iterator iter) {
            this.iter = iter;
            return this;
        }

        public String getKey() {
            return iter.getKey();
        }

        public ChatSaveMsgBeforeSendResult getValue() {
            return iter.getValue();
        }

        public ChatSaveMsgBeforeSendResult setValue(ChatSaveMsgBeforeSendResult value) {
            // Captures the current value before overwriting so Map.Entry.setValue can return it.
            ChatSaveMsgBeforeSendResult tmp = iter.getValue();
            iter.setValue(value);
            return tmp;
        }
    }

}
