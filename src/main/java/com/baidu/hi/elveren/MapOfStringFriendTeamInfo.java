/*
 * Makes a native map of String keys to FriendTeamInfo usable as a java.util.Map, forwarding every
 * operation through sessionJNI with the stored handle. Key lookups in get, put and remove call
 * find and check the result against end(), while size, isEmpty, clear and containsKey call native
 * code directly. The nested Iterator wraps a native position, and the entries built by entrySet
 * read and write through such iterators. The native memory is released by delete, called directly
 * or from finalize, and only if this wrapper owns it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("deprecation, serial, rawtypes, unchecked")
public class MapOfStringFriendTeamInfo
        extends AbstractMap<String, FriendTeamInfo>
{
    /**
     * Handle to the native map; zero once it has been released.
     */
    private transient long swigCPtr;
    /**
     * True means delete must free the native map; false means it only drops the handle.
     */
    protected transient boolean swigCMemOwn;

    public MapOfStringFriendTeamInfo(long cPtr, boolean cMemoryOwn)
    {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    /**
     * A null wrapper gives 0, which the copy constructor relies on when handed null.
     */
    public static long getCPtr(MapOfStringFriendTeamInfo obj)
    {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    public void finalize()
    {
        delete();
    }

    /**
     * Clears ownership before freeing and zeroes the handle in all cases, so a second call finds 0
     * and returns.
     */
    public synchronized void delete()
    {
        if (swigCPtr != 0)
        {
            if (swigCMemOwn)
            {
                swigCMemOwn = false;
                sessionJNI.delete_MapOfStringFriendTeamInfo(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringFriendTeamInfo_containsImpl(swigCPtr, this, key);
  }

    private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringFriendTeamInfo_begin(swigCPtr, this), true);
  }

    private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringFriendTeamInfo_end(swigCPtr, this), true);
  }

    private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringFriendTeamInfo_find(swigCPtr, this, key), true);
  }

    private void putUnchecked(String key, FriendTeamInfo x) {
    sessionJNI.MapOfStringFriendTeamInfo_putUnchecked(swigCPtr, this, key, FriendTeamInfo.getCPtr(x), x);
  }

    private void removeUnchecked(Iterator pos) {
    sessionJNI.MapOfStringFriendTeamInfo_removeUnchecked(swigCPtr, this, Iterator.getCPtr(pos), pos);
  }

    private int sizeImpl() {
    return sessionJNI.MapOfStringFriendTeamInfo_sizeImpl(swigCPtr, this);
  }

    /**
     * A non-String key returns null with no native call; a match is returned as a fresh wrapper
     * that owns its native value.
     */
    public FriendTeamInfo get(Object key) {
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
     * A found key has its value replaced at the existing position and the previous value returned;
     * a new key goes to putUnchecked, and the result is null.
     */
    public FriendTeamInfo put( final String key, final FriendTeamInfo value ) {
    Iterator itr = find(key);
    if (itr.isNot(end())) {
      FriendTeamInfo old = itr.getValue();
      itr.setValue(value);
      return old;
    }

    putUnchecked(key, value);
    return null;
  }

    /**
     * The value is captured before removeUnchecked erases the position; an absent key gives null
     * and no change.
     */
    public FriendTeamInfo remove(final Object key) {
    if (!(key instanceof String)) {
      return null;
    }

    Iterator itr = find((String) key);
    if (itr.isNot(end())) {
      FriendTeamInfo old = itr.getValue();
      removeUnchecked(itr);
      return old;
    }

    return null;
  }

    public MapOfStringFriendTeamInfo() {
    this(sessionJNI.new_MapOfStringFriendTeamInfo__SWIG_0(), true);
  }

    /**
     * getCPtr maps a null source to handle 0 for the native copy.
     */
    public MapOfStringFriendTeamInfo(MapOfStringFriendTeamInfo map) {
    this(sessionJNI.new_MapOfStringFriendTeamInfo__SWIG_1(getCPtr(map), map), true);
  }

    public boolean isEmpty() {
    return sessionJNI.MapOfStringFriendTeamInfo_isEmpty(swigCPtr, this);
  }

    public void clear() {
    sessionJNI.MapOfStringFriendTeamInfo_clear(swigCPtr, this);
  }

    public int size() {
        return sizeImpl();
      }

    /**
     * Each call produces a separate HashSet snapshot of the entries, built by stepping from
     * begin() until the cursor equals end. Removing from the set leaves the map unchanged, but
     * setValue on an entry updates the map.
     */
    public Set<Map.Entry<String, FriendTeamInfo>> entrySet() {
            Set set = new HashSet();

            Iterator p = begin();
            Iterator end = end();

            while (p.isNot(end)) {
            // The anonymous entry keeps Object's identity equality, so the HashSet holds one
            // element per position visited.
            set.add(new Map.Entry<String, FriendTeamInfo>() {
                private Iterator iterator;

                // Stores the iterator that getKey, getValue and setValue read through on later
                // calls.
                private Map.Entry<String, FriendTeamInfo> init(Iterator iterator) {
                this.iterator = iterator;
                return this;
                }

                public String getKey() {
                return iterator.getKey();
                }

                public FriendTeamInfo getValue() {
                return iterator.getValue();
                }

                // The old value is fetched before the write so it can be returned.
                public FriendTeamInfo setValue(FriendTeamInfo value) {
                FriendTeamInfo old = iterator.getValue();
                iterator.setValue(value);
                return old;
                }

            }
            .init(p));
            // The next position is a new iterator; the one just stored in the entry is not moved.
            p = p.getNextUnchecked();
            }

            return set;
      }

    /**
     * Only String keys are passed on to containsImpl.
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
         * Frees the owned native position once; after that the handle is zero and the call does
         * nothing.
         */
        public synchronized void delete() {
      if (swigCPtr != 0)
      {
        if (swigCMemOwn)
        {
          swigCMemOwn = false;
          sessionJNI.delete_MapOfStringFriendTeamInfo_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }

        private String getKey() {
      return sessionJNI.MapOfStringFriendTeamInfo_Iterator_getKey(swigCPtr, this);
    }

        /**
         * Returns a new owning FriendTeamInfo wrapper on every call.
         */
        private FriendTeamInfo getValue() {
      return new FriendTeamInfo(sessionJNI.MapOfStringFriendTeamInfo_Iterator_getValue(swigCPtr, this), true);
    }

        private void setValue(FriendTeamInfo x) {
      sessionJNI.MapOfStringFriendTeamInfo_Iterator_setValue(swigCPtr, this, FriendTeamInfo.getCPtr(x), x);
    }

        /**
         * True while the two native positions differ; the outer map uses it to detect end().
         */
        private boolean isNot(Iterator other) {
      return sessionJNI.MapOfStringFriendTeamInfo_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
    }

        /**
         * Produces a separate iterator one position further on and leaves this one where it is.
         */
        private Iterator getNextUnchecked() {
      return new Iterator(sessionJNI.MapOfStringFriendTeamInfo_Iterator_getNextUnchecked(swigCPtr, this), true);
    }
    }

}
