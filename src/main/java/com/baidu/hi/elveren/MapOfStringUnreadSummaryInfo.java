package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Java Map view over a native string-keyed map of unread summaries, reached through swigCPtr.
 */
public class MapOfStringUnreadSummaryInfo extends AbstractMap<String, UnreadSummaryInfo> {

    private transient long swigCPtr;
    public transient boolean swigCMemOwn;

    public MapOfStringUnreadSummaryInfo(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    public boolean containsKey(Object key) {
        if (!(key instanceof String)) {
            return false;
        }

        return containsImpl((String)key);
    }

    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                sessionJNI.delete_MapOfStringUnreadSummaryInfo(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    public Set<Map.Entry<String, UnreadSummaryInfo>> entrySet() {
        final Set<Map.Entry<String, UnreadSummaryInfo>> set = new HashSet<Map.Entry<String, UnreadSummaryInfo>>();
        Iterator iter = begin();
        Iterator end = end();
        while (iter.isNot(end)) {
            set.add((new Map.Entry<String, UnreadSummaryInfo>() {
                private Iterator iterator;

                public String getKey() {
                    return iterator.getKey();
                }

                public UnreadSummaryInfo getValue() {
                    return iterator.getValue();
                }

                public UnreadSummaryInfo setValue(UnreadSummaryInfo obj) {
                    UnreadSummaryInfo value = iterator.getValue();
                    iterator.setValue(obj);
                    return value;
                }

                private Map.Entry<String, UnreadSummaryInfo> init(Iterator iter) {
                    iterator = iter;
                    return this;
                }
            }).init(iter));
            iter = iter.getNextUnchecked();
        }
        return set;
    }

    public UnreadSummaryInfo get(Object key) {
        if (!(key instanceof String)) {
            return null;
        }

        Iterator iter = find((String)key);
        if (iter.isNot(end()))
            return iter.getValue();
        else
            return null;
    }

    public UnreadSummaryInfo put(String key, UnreadSummaryInfo value) {
        Iterator iter = find(key);
        if (iter.isNot(end())) {
            UnreadSummaryInfo old = iter.getValue();
            iter.setValue(value);
            return old;
        }

        putUnchecked(key, value);
        return null;
    }

    public UnreadSummaryInfo remove(Object key) {
        if (!(key instanceof String)) {
            return null;
        }

        Iterator iter = find((String)key);
        if (iter.isNot(end())) {
            UnreadSummaryInfo old = iter.getValue();
            removeUnchecked(iter);
            return old;
        }

        return null;
    }

    @Override
    public void finalize() {
        delete();
    }

    public MapOfStringUnreadSummaryInfo() {
        this(sessionJNI.new_MapOfStringUnreadSummaryInfo__SWIG_0(), true);
    }

    public MapOfStringUnreadSummaryInfo(MapOfStringUnreadSummaryInfo other) {
        this(sessionJNI.new_MapOfStringUnreadSummaryInfo__SWIG_1(MapOfStringUnreadSummaryInfo.getCPtr(other), other), true);
    }

    private Iterator begin() {
        return new Iterator(sessionJNI.MapOfStringUnreadSummaryInfo_begin(swigCPtr, this), true);
    }

    private boolean containsImpl(String key) {
        return sessionJNI.MapOfStringUnreadSummaryInfo_containsImpl(swigCPtr, this, key);
    }

    private Iterator end() {
        return new Iterator(sessionJNI.MapOfStringUnreadSummaryInfo_end(swigCPtr, this), true);
    }

    private Iterator find(String key) {
        return new Iterator(sessionJNI.MapOfStringUnreadSummaryInfo_find(swigCPtr, this, key), true);
    }

    public static long getCPtr(MapOfStringUnreadSummaryInfo obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    private void putUnchecked(String key, UnreadSummaryInfo value) {
        sessionJNI.MapOfStringUnreadSummaryInfo_putUnchecked(swigCPtr, this, key, UnreadSummaryInfo.getCPtr(value), value);
    }

    private void removeUnchecked(Iterator position) {
        sessionJNI.MapOfStringUnreadSummaryInfo_removeUnchecked(swigCPtr, this, Iterator.getCPtr(position), position);
    }

    private int sizeImpl() {
        return sessionJNI.MapOfStringUnreadSummaryInfo_sizeImpl(swigCPtr, this);
    }

    public void clear() {
        sessionJNI.MapOfStringUnreadSummaryInfo_clear(swigCPtr, this);
    }

    public boolean isEmpty() {
        return sessionJNI.MapOfStringUnreadSummaryInfo_isEmpty(swigCPtr, this);
    }

    public int size() {
        return sizeImpl();
    }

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
                    sessionJNI.delete_MapOfStringUnreadSummaryInfo_Iterator(swigCPtr);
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
            return sessionJNI.MapOfStringUnreadSummaryInfo_Iterator_getKey(swigCPtr, this);
        }

        private Iterator getNextUnchecked() {
            return new Iterator(sessionJNI.MapOfStringUnreadSummaryInfo_Iterator_getNextUnchecked(swigCPtr, this), true);
        }

        private UnreadSummaryInfo getValue() {
            return new UnreadSummaryInfo(sessionJNI.MapOfStringUnreadSummaryInfo_Iterator_getValue(swigCPtr, this), true);
        }

        private boolean isNot(Iterator other) {
            return sessionJNI.MapOfStringUnreadSummaryInfo_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
        }

        private void setValue(UnreadSummaryInfo value) {
            sessionJNI.MapOfStringUnreadSummaryInfo_Iterator_setValue(swigCPtr, this, UnreadSummaryInfo.getCPtr(value), value);
        }

    }

}
