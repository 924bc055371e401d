/*
 * Presents a native string-keyed map of DyncardShareCardInfo values as a java.util.Map, and every
 * read and write goes through sessionJNI using the handle in swigCPtr. The get, put and remove
 * methods look up a key with find and compare the resulting position against end(). The nested
 * Iterator wraps a native position and supplies its key and value, and stepping to the next
 * position. entrySet walks from begin() to end() to build a fresh set, which AbstractMap's
 * inherited methods such as containsValue and equals rely on. The native storage is released by
 * delete, called directly or from finalize, and is freed only when this object owns it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("deprecation, serial, rawtypes, unchecked")
public class MapOfStringDyncardShareCardInfo
        extends AbstractMap<String, DyncardShareCardInfo>
{
    /**
     * Native handle passed to every sessionJNI call; it is zero once delete has run.
     */
    private transient long swigCPtr;
    /**
     * When true, delete frees the native map; when false, the memory belongs to someone else and
     * only the handle is dropped.
     */
    protected transient boolean swigCMemOwn;

    public MapOfStringDyncardShareCardInfo(long cPtr, boolean cMemoryOwn)
    {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    /**
     * A null wrapper yields handle 0, so callers such as the copy constructor can pass null
     * straight through.
     */
    public static long getCPtr(MapOfStringDyncardShareCardInfo obj)
    {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public void finalize()
    {
        delete();
    }

    /**
     * Ownership is cleared before the native free, and the handle is zeroed in both cases, so any
     * call after the first does nothing.
     */
    public synchronized void delete()
    {
        if (swigCPtr != 0)
        {
            if (swigCMemOwn)
            {
                swigCMemOwn = false;
                sessionJNI.delete_MapOfStringDyncardShareCardInfo(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringDyncardShareCardInfo_containsImpl(swigCPtr, this, key);
  }

    private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringDyncardShareCardInfo_begin(swigCPtr, this), true);
  }

    private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringDyncardShareCardInfo_end(swigCPtr, this), true);
  }

    private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringDyncardShareCardInfo_find(swigCPtr, this, key), true);
  }

    private void putUnchecked(String key, DyncardShareCardInfo x) {
    sessionJNI.MapOfStringDyncardShareCardInfo_putUnchecked(swigCPtr, this, key, DyncardShareCardInfo.getCPtr(x), x);
  }

    private void removeUnchecked(Iterator pos) {
    sessionJNI.MapOfStringDyncardShareCardInfo_removeUnchecked(swigCPtr, this, Iterator.getCPtr(pos), pos);
  }

    private int sizeImpl() {
    return sessionJNI.MapOfStringDyncardShareCardInfo_sizeImpl(swigCPtr, this);
  }

    /**
     * A key that is not a String can never match, so it returns null without calling native code;
     * a found key yields a new value wrapper that owns its native object.
     */
    public DyncardShareCardInfo get(Object key) {
    if (!(key instanceof String)) {
      return null;
    }

    Iterator itr = find((String) key);
    if (itr.isNot(end())) {
      return itr.getValue();
    }

    return null;
  }

    /**
     * The old value is read before it is overwritten in place. Calling put("a", v) when "a" is
     * present returns the previous value; otherwise the pair is inserted by putUnchecked and null
     * is returned.
     */
    public DyncardShareCardInfo put( final String key, final DyncardShareCardInfo value ) {
    Iterator itr = find(key);
    if (itr.isNot(end())) {
      DyncardShareCardInfo old = itr.getValue();
      itr.setValue(value);
      return old;
    }

    putUnchecked(key, value);
    return null;
  }

    /**
     * The value is read before removeUnchecked so the caller still receives it; a missing or
     * non-String key returns null and leaves the map unchanged.
     */
    public DyncardShareCardInfo remove(final Object key) {
    if (!(key instanceof String)) {
      return null;
    }

    Iterator itr = find((String) key);
    if (itr.isNot(end())) {
      DyncardShareCardInfo old = itr.getValue();
      removeUnchecked(itr);
      return old;
    }

    return null;
  }

    public MapOfStringDyncardShareCardInfo() {
    this(sessionJNI.new_MapOfStringDyncardShareCardInfo__SWIG_0(), true);
  }

    /**
     * getCPtr turns a null argument into handle 0 for the native copy.
     */
    public MapOfStringDyncardShareCardInfo(MapOfStringDyncardShareCardInfo map) {
    this(sessionJNI.new_MapOfStringDyncardShareCardInfo__SWIG_1(getCPtr(map), map), true);
  }

    public boolean isEmpty() {
    return sessionJNI.MapOfStringDyncardShareCardInfo_isEmpty(swigCPtr, this);
  }

    public void clear() {
    sessionJNI.MapOfStringDyncardShareCardInfo_clear(swigCPtr, this);
  }

    public int size() {
        return sizeImpl();
      }

    /**
     * Builds a new HashSet on each call. Adding to or removing from the set leaves the map
     * unchanged, but an entry's setValue writes through. With three entries, p starts at begin(),
     * three entries are added, and the third getNextUnchecked returns a position equal to end,
     * which stops the loop.
     */
    public Set<Map.Entry<String, DyncardShareCardInfo>> entrySet() {
            Set set = new HashSet();

            Iterator p = begin();
            Iterator end = end();

            while (p.isNot(end)) {
            // Only getKey, getValue and setValue are defined, so equality is object identity and
            // no two entries collapse inside the HashSet.
            set.add(new Map.Entry<String, DyncardShareCardInfo>() {
                private Iterator iterator;

                // Binds the entry to the current position; because p is reassigned afterwards,
                // each entry keeps its own iterator.
                private Map.Entry<String, DyncardShareCardInfo> init(Iterator iterator) {
                this.iterator = iterator;
                return this;
                }

                public String getKey() {
                return iterator.getKey();
                }

                public DyncardShareCardInfo getValue() {
                return iterator.getValue();
                }

                public DyncardShareCardInfo setValue(DyncardShareCardInfo value) {
                DyncardShareCardInfo old = iterator.getValue();
                iterator.setValue(value);
                return old;
                }

            }
            .init(p));
            // getNextUnchecked returns a new iterator rather than moving p itself.
            p = p.getNextUnchecked();
            }

            return set;
      }

    /**
     * A key that is not a String short-circuits to false before any native call.
     */
    public boolean containsKey(Object obj) {
    if (!(obj instanceof String)) {
      return false;
    }

    return containsImpl((String)obj);
  }

    /**
     * Wraps a native map position and uses the same handle-and-ownership scheme as the outer
     * class.
     */
    public static class Iterator
    {
        private transient long swigCPtr;
        protected transient boolean swigCMemOwn;

        public Iterator(long cPtr, boolean cMemoryOwn)
        {
            swigCMemOwn = cMemoryOwn;
            swigCPtr = cPtr;
        }

        public static long getCPtr(Iterator obj)
        {
            return (obj == null) ? 0 : obj.swigCPtr;
        }

        public void finalize() {
      delete();
    }

        public synchronized void delete() {
      if (swigCPtr != 0)
      {
        if (swigCMemOwn)
        {
          swigCMemOwn = false;
          sessionJNI.delete_MapOfStringDyncardShareCardInfo_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }

        private String getKey() {
      return sessionJNI.MapOfStringDyncardShareCardInfo_Iterator_getKey(swigCPtr, this);
    }

        /**
         * Each call wraps the current value in a fresh wrapper marked as owning its native object.
         */
        private DyncardShareCardInfo getValue() {
      return new DyncardShareCardInfo(sessionJNI.MapOfStringDyncardShareCardInfo_Iterator_getValue(swigCPtr, this), true);
    }

        private void setValue(DyncardShareCardInfo x) {
      sessionJNI.MapOfStringDyncardShareCardInfo_Iterator_setValue(swigCPtr, this, DyncardShareCardInfo.getCPtr(x), x);
    }

        /**
         * True while this position differs from other; every end() check in the outer class
         * depends on it.
         */
        private boolean isNot(Iterator other) {
      return sessionJNI.MapOfStringDyncardShareCardInfo_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
    }

        private Iterator getNextUnchecked() {
      return new Iterator(sessionJNI.MapOfStringDyncardShareCardInfo_Iterator_getNextUnchecked(swigCPtr, this), true);
    }
    }

}
