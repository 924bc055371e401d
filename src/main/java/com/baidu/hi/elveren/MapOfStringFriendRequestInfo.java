/*
 * Adapts a native map from String to FriendRequestInfo into the java.util.Map interface, holding
 * only a native handle and sending each operation through sessionJNI. The key-based methods get,
 * put and remove call find and test the result against end() before acting, while containsKey,
 * size, isEmpty and clear go straight to their native counterparts. The nested Iterator represents
 * one native position and gives the key and value at it, plus a new iterator one step further.
 * entrySet uses begin, end and that stepping to build the set that AbstractMap's inherited methods
 * read. delete and finalize free the native map only when this wrapper owns it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("deprecation, serial, rawtypes, unchecked")
public class MapOfStringFriendRequestInfo
        extends AbstractMap<String, FriendRequestInfo>
{
    /**
     * Native handle for this map; zero once delete has run.
     */
    private transient long swigCPtr;
    /**
     * Decides whether delete frees the native map or merely forgets the handle.
     */
    protected transient boolean swigCMemOwn;

    public MapOfStringFriendRequestInfo(long cPtr, boolean cMemoryOwn)
    {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    /**
     * Null becomes 0, which is how a missing map is passed to native code.
     */
    public static long getCPtr(MapOfStringFriendRequestInfo obj)
    {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public void finalize()
    {
        delete();
    }

    /**
     * Repeated calls are harmless: the ownership flag is cleared before the free, and the handle
     * is set to 0 either way.
     */
    public synchronized void delete()
    {
        if (swigCPtr != 0)
        {
            if (swigCMemOwn)
            {
                swigCMemOwn = false;
                sessionJNI.delete_MapOfStringFriendRequestInfo(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringFriendRequestInfo_containsImpl(swigCPtr, this, key);
  }

    private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringFriendRequestInfo_begin(swigCPtr, this), true);
  }

    private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringFriendRequestInfo_end(swigCPtr, this), true);
  }

    private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringFriendRequestInfo_find(swigCPtr, this, key), true);
  }

    private void putUnchecked(String key, FriendRequestInfo x) {
    sessionJNI.MapOfStringFriendRequestInfo_putUnchecked(swigCPtr, this, key, FriendRequestInfo.getCPtr(x), x);
  }

    private void removeUnchecked(Iterator pos) {
    sessionJNI.MapOfStringFriendRequestInfo_removeUnchecked(swigCPtr, this, Iterator.getCPtr(pos), pos);
  }

    private int sizeImpl() {
    return sessionJNI.MapOfStringFriendRequestInfo_sizeImpl(swigCPtr, this);
  }

    /**
     * Non-String keys return null at once; otherwise the lookup goes through find and end(), and a
     * hit is returned as a new owning wrapper.
     */
    public FriendRequestInfo get(Object key) {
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
     * If the key exists, the current value is captured, then replaced at the same position and
     * returned; if not, putUnchecked inserts the pair and null is returned, so null also results
     * when a key is added for the first time.
     */
    public FriendRequestInfo put( final String key, final FriendRequestInfo value ) {
    Iterator itr = find(key);
    if (itr.isNot(end())) {
      FriendRequestInfo old = itr.getValue();
      itr.setValue(value);
      return old;
    }

    putUnchecked(key, value);
    return null;
  }

    /**
     * The returned value is fetched before the entry is erased through its iterator.
     */
    public FriendRequestInfo remove(final Object key) {
    if (!(key instanceof String)) {
      return null;
    }

    Iterator itr = find((String) key);
    if (itr.isNot(end())) {
      FriendRequestInfo old = itr.getValue();
      removeUnchecked(itr);
      return old;
    }

    return null;
  }

    public MapOfStringFriendRequestInfo() {
    this(sessionJNI.new_MapOfStringFriendRequestInfo__SWIG_0(), true);
  }

    /**
     * A null map reaches native code as handle 0 through getCPtr.
     */
    public MapOfStringFriendRequestInfo(MapOfStringFriendRequestInfo map) {
    this(sessionJNI.new_MapOfStringFriendRequestInfo__SWIG_1(getCPtr(map), map), true);
  }

    public boolean isEmpty() {
    return sessionJNI.MapOfStringFriendRequestInfo_isEmpty(swigCPtr, this);
  }

    public void clear() {
    sessionJNI.MapOfStringFriendRequestInfo_clear(swigCPtr, this);
  }

    public int size() {
        return sizeImpl();
      }

    /**
     * Each call walks the native map from begin() to end() into a new HashSet. Changing the set's
     * membership does not affect the map, whereas setValue on an entry does. An empty map gives a
     * p equal to end immediately, so an empty set is returned.
     */
    public Set<Map.Entry<String, FriendRequestInfo>> entrySet() {
            Set set = new HashSet();

            Iterator p = begin();
            Iterator end = end();

            while (p.isNot(end)) {
            // Equality and hash code come from Object, so every entry stays distinct in the
            // HashSet.
            set.add(new Map.Entry<String, FriendRequestInfo>() {
                private Iterator iterator;

                // Returns this so the entry can be created and bound to p in a single expression.
                private Map.Entry<String, FriendRequestInfo> init(Iterator iterator) {
                this.iterator = iterator;
                return this;
                }

                public String getKey() {
                return iterator.getKey();
                }

                public FriendRequestInfo getValue() {
                return iterator.getValue();
                }

                // Reads the old value first because setValue on the iterator returns nothing.
                public FriendRequestInfo setValue(FriendRequestInfo value) {
                FriendRequestInfo old = iterator.getValue();
                iterator.setValue(value);
                return old;
                }

            }
            .init(p));
            // Moves to a new iterator while the previous one remains held by the entry just added.
            p = p.getNextUnchecked();
            }

            return set;
      }

    /**
     * containsKey(42) returns false without consulting the native map.
     */
    public boolean containsKey(Object obj) {
    if (!(obj instanceof String)) {
      return false;
    }

    return containsImpl((String)obj);
  }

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

        /**
         * Frees the native position only if owned, clearing the flag first so that later calls do
         * nothing.
         */
        public synchronized void delete() {
      if (swigCPtr != 0)
      {
        if (swigCMemOwn)
        {
          swigCMemOwn = false;
          sessionJNI.delete_MapOfStringFriendRequestInfo_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }

        private String getKey() {
      return sessionJNI.MapOfStringFriendRequestInfo_Iterator_getKey(swigCPtr, this);
    }

        /**
         * Wraps the value at this position in a new FriendRequestInfo that is marked as owner.
         */
        private FriendRequestInfo getValue() {
      return new FriendRequestInfo(sessionJNI.MapOfStringFriendRequestInfo_Iterator_getValue(swigCPtr, this), true);
    }

        private void setValue(FriendRequestInfo x) {
      sessionJNI.MapOfStringFriendRequestInfo_Iterator_setValue(swigCPtr, this, FriendRequestInfo.getCPtr(x), x);
    }

        /**
         * Compares native positions; find results and loop cursors are tested against end() with
         * this method.
         */
        private boolean isNot(Iterator other) {
      return sessionJNI.MapOfStringFriendRequestInfo_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
    }

        private Iterator getNextUnchecked() {
      return new Iterator(sessionJNI.MapOfStringFriendRequestInfo_Iterator_getNextUnchecked(swigCPtr, this), true);
    }
    }

}
