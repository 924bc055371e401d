/*
 * Exposes a string-keyed table of SysmsgGroupMsg values, reached through a long handle, as a
 * java.util.Map by forwarding its operations to sessionJNI. Lookup, insert and remove all call
 * find, then compare the returned position with a fresh end position before reading, overwriting
 * or erasing there. entrySet walks from begin to end and wraps each position in an entry that
 * reads and writes through it. The nested Iterator holds those positions under the same
 * handle-and-ownership scheme as the map.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({ "unchecked", "serial" })
public class MapOfStringSysmsgGroupMsg extends AbstractMap<String, SysmsgGroupMsg> {
    // Passed first to each sessionJNI call the instance makes; delete sets it to zero.
    private transient long swigCPtr;
    // When true, delete releases the handle through delete_MapOfStringSysmsgGroupMsg; when false
    // it only drops it.
    protected transient boolean swigCMemOwn;

    public MapOfStringSysmsgGroupMsg(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    public static long getCPtr(MapOfStringSysmsgGroupMsg obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @Override
    public void finalize() {
        delete();
    }

    // Running it twice does no harm: with handle 5 and ownership set, the first call releases 5
    // and zeroes the handle, and a second call finds zero and does nothing. Being synchronized
    // keeps finalize and an explicit call from both releasing.
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                // The flag is cleared before the release call, so ownership is given up only once.
                swigCMemOwn = false;
                sessionJNI.delete_MapOfStringSysmsgGroupMsg(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    @Override
    public void clear() {
        sessionJNI.MapOfStringSysmsgGroupMsg_clear(swigCPtr, this);
    }

    private boolean containsImpl(String key) {
        return sessionJNI.MapOfStringSysmsgGroupMsg_containsImpl(swigCPtr, this, key);
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringSysmsgGroupMsg_sizeImpl(swigCPtr, this);
    }

    private Iterator begin() {
        return new Iterator(sessionJNI.MapOfStringSysmsgGroupMsg_begin(swigCPtr, this), true);
    }

    private Iterator end() {
        return new Iterator(sessionJNI.MapOfStringSysmsgGroupMsg_end(swigCPtr, this), true);
    }

    private Iterator find(String key) {
        return new Iterator(sessionJNI.MapOfStringSysmsgGroupMsg_find(swigCPtr, this, key), true);
    }

    private void putUnchecked(String key, SysmsgGroupMsg v) {
        sessionJNI.MapOfStringSysmsgGroupMsg_putUnchecked(swigCPtr, this, key, 
                                                             SysmsgGroupMsg.getCPtr(v), v);
    }

    private void removeUnchecked(Iterator it) {
        sessionJNI.MapOfStringSysmsgGroupMsg_removeUnchecked(swigCPtr, this, 
                                                                Iterator.getCPtr(it), it);
    }

    public boolean containsKey(Object key) {
        // A null key or one of another type, e.g. Integer 42, gives false without reaching
        // sessionJNI.
        return !(key instanceof String)?false:containsImpl((String)key);
    }

    @Override
    public java.util.Set<Map.Entry<String, SysmsgGroupMsg>> entrySet() {
        // Built once per call, so later inserts or removals do not change it. The entries do not
        // override equals or hashCode, so the HashSet keeps each one by identity.
        Set<Map.Entry<String, SysmsgGroupMsg>> result = new HashSet<Map.Entry<String, SysmsgGroupMsg>>();
        Iterator it = begin();
        // end is fetched once and compared on every step, so an empty map yields an empty set.
        Iterator end = end();

        while (it.isNot(end)) {
            // Each entry keeps its own native iterator and reads/writes through it
            result.add(new Map.Entry<String, SysmsgGroupMsg>() {
                private Iterator iterator;

                private Map.Entry<String, SysmsgGroupMsg> init(Iterator iterator) {
                    this.iterator = iterator;
                    return this;
                }

                @Override
                public String getKey() {
                    return iterator.getKey();
                }

                @Override
                public SysmsgGroupMsg getValue() {
                    return iterator.getValue();
                }

                @Override
                public SysmsgGroupMsg setValue(SysmsgGroupMsg newValue) {
                    SysmsgGroupMsg oldValue = iterator.getValue();
                    iterator.setValue(newValue);
                    return oldValue;
                }
            }.init(it));
            // Advances by making a new position instead of moving the current one, which the entry
            // just added still holds.
            it = it.getNextUnchecked();
        }

        return result;
    }

    public boolean isEmpty() {
        return sessionJNI.MapOfStringSysmsgGroupMsg_isEmpty(swigCPtr, this);
    }

    public int size() {
        return sizeImpl();
    }

    // A found value always comes back as a new wrapper, so null here means the key is absent or
    // not a String.
    public SysmsgGroupMsg get(Object key) {
        if (!(key instanceof String)) {
            return null;
        }

        Iterator it = find((String)key);

        if (it.isNot(end())) {
            return it.getValue();
        } else {
            return null;
        }
    }

    // Existing key: the old value is read, overwritten in place and returned. New key: inserted
    // through putUnchecked, and null is returned.
    public SysmsgGroupMsg put(String key, SysmsgGroupMsg value) {
        Iterator it = find(key);

        if (it.isNot(end())) {
            SysmsgGroupMsg old = it.getValue();
            it.setValue(value);
            return old;
        } else {
            putUnchecked(key, value);
            return null;
        }
    }

    public SysmsgGroupMsg remove(Object key) {
        if (!(key instanceof String)) {
            return null;
        }

        Iterator it = find((String)key);

        // The value is read before removeUnchecked erases at that position, so the caller gets
        // what was stored.
        if (it.isNot(end())) {
            SysmsgGroupMsg old = it.getValue();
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
                    sessionJNI.delete_MapOfStringSysmsgGroupMsg_Iterator(swigCPtr);
                }
                swigCPtr = 0;
            }
        }

        /**
         * True while this position differs from rhs, which is always an end position in the shown
         * calls.
         */
        private boolean isNot(MapOfStringSysmsgGroupMsg.Iterator rhs) {
            return sessionJNI.MapOfStringSysmsgGroupMsg_Iterator_isNot(swigCPtr, this, MapOfStringSysmsgGroupMsg.Iterator.getCPtr(rhs), rhs);
        }

        private Iterator getNextUnchecked() {
            return new Iterator(sessionJNI.MapOfStringSysmsgGroupMsg_Iterator_getNextUnchecked(swigCPtr, this), true);
        }

        private String getKey() {
            return sessionJNI.MapOfStringSysmsgGroupMsg_Iterator_getKey(swigCPtr, this);
        }

        private SysmsgGroupMsg getValue() {
            // Each call returns a new wrapper marked as owning its handle.
            return new SysmsgGroupMsg(sessionJNI.MapOfStringSysmsgGroupMsg_Iterator_getValue(swigCPtr, this), true);
        }

        private void setValue(SysmsgGroupMsg val) {
            sessionJNI.MapOfStringSysmsgGroupMsg_Iterator_setValue(swigCPtr, this, 
                                                                      SysmsgGroupMsg.getCPtr(val), val);
        }
    }

    public MapOfStringSysmsgGroupMsg() {
        this(sessionJNI.new_MapOfStringSysmsgGroupMsg__SWIG_0(), true);
    }

    public MapOfStringSysmsgGroupMsg(MapOfStringSysmsgGroupMsg other) {
        // getCPtr turns a null other into a zero handle; the new map is owned.
        this(sessionJNI.new_MapOfStringSysmsgGroupMsg__SWIG_1(getCPtr(other), other), true);
    }
}
