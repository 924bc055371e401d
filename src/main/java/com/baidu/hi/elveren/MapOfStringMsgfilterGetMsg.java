/*
 * Exposes a map from String keys to MsgfilterGetMsg values, kept behind a long handle, through the
 * java.util.Map interface, with each operation forwarded to sessionJNI. get, put and remove each
 * call find and then check the resulting Iterator against a newly made end() Iterator with isNot.
 * The nested Iterator holds a separate handle and is used both for walking the map in entrySet and
 * for reading, replacing or removing one entry. delete on either class frees the handle only if
 * the ownership flag is set, and finalize invokes delete.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringMsgfilterGetMsg extends AbstractMap<String,MsgfilterGetMsg> {
  /**
   * Handle given to each sessionJNI call; delete resets it to zero.
   */
  private transient long nativePtr;
  /**
   * Decides whether delete frees the handle; both public constructors without a handle argument
   * pass true.
   */
  protected transient boolean swigCMemOwn;

  public MapOfStringMsgfilterGetMsg(long nativePtr, boolean swigCMemOwn) {
    this.swigCMemOwn = swigCMemOwn;
    this.nativePtr = nativePtr;
  }

  /**
   * Returns 0 for a null map, otherwise the handle, so a map can be passed to sessionJNI calls.
   */
  public static long getCPtr(MapOfStringMsgfilterGetMsg obj) {
    return (obj == null) ? 0 : obj.nativePtr;
  }

  public static class Iterator {
    private transient long nativePtr;
    protected transient boolean swigCMemOwn;

    public Iterator(long nativePtr, boolean swigCMemOwn) {
      this.swigCMemOwn = swigCMemOwn;
      this.nativePtr = nativePtr;
    }

    public static long getCPtr(Iterator obj) {
      return (obj == null) ? 0 : obj.nativePtr;
    }

    private String getKey() {
        return sessionJNI.MapOfStringMsgfilterGetMsg_Iterator_getKey(nativePtr, this);
      }

    private Iterator getNextUnchecked() {
        return new Iterator(sessionJNI.MapOfStringMsgfilterGetMsg_Iterator_getNextUnchecked(nativePtr, this), true);
      }

    private MsgfilterGetMsg getValue() {
        return new MsgfilterGetMsg(sessionJNI.MapOfStringMsgfilterGetMsg_Iterator_getValue(nativePtr, this), true);
      }

    private boolean isNot(Iterator other) {
        return sessionJNI.MapOfStringMsgfilterGetMsg_Iterator_isNot(nativePtr, this, Iterator.getCPtr(other), other);
      }

    private void setValue(MsgfilterGetMsg newValue) {
        sessionJNI.MapOfStringMsgfilterGetMsg_Iterator_setValue(nativePtr, this, MsgfilterGetMsg.getCPtr(newValue), newValue);
      }

    /**
     * Turning the flag off before the free and zeroing the handle after makes repeated calls
     * harmless; a finalize after an explicit delete finds a zero handle and returns.
     */
    public synchronized void delete() {
      if ((nativePtr != 0)) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          sessionJNI.delete_MapOfStringMsgfilterGetMsg_Iterator(nativePtr);
        }
        nativePtr = 0;
      }
    }

    @Override
    public void finalize() {
      delete();
    }

  }

  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringMsgfilterGetMsg_begin(nativePtr, this), true);
  }

  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringMsgfilterGetMsg_containsImpl(nativePtr, this, key);
  }

  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringMsgfilterGetMsg_end(nativePtr, this), true);
  }

  private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringMsgfilterGetMsg_find(nativePtr, this, key), true);
  }

  private void putUnchecked(String key, MsgfilterGetMsg x) {
    sessionJNI.MapOfStringMsgfilterGetMsg_putUnchecked(nativePtr, this, key, MsgfilterGetMsg.getCPtr(x), x);
  }

  private void removeUnchecked(Iterator pos) {
    sessionJNI.MapOfStringMsgfilterGetMsg_removeUnchecked(nativePtr, this, Iterator.getCPtr(pos), pos);
  }

  private int sizeImpl() {
    return sessionJNI.MapOfStringMsgfilterGetMsg_sizeImpl(nativePtr, this);
  }

  public void clear() {
    sessionJNI.MapOfStringMsgfilterGetMsg_clear(nativePtr, this);
  }

  /**
   * Keys that are not Strings, null among them, yield false before any sessionJNI call;
   * containsKey(7L) is false.
   */
  public boolean containsKey(Object k) {
    if (!(k instanceof String)) {
      return false;
    } else {
      return containsImpl((String) k);
    }
  }

  public synchronized void delete() {
    if ((nativePtr != 0)) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringMsgfilterGetMsg(nativePtr);
      }
      nativePtr = 0;
    }
  }

  /**
   * Walks from begin to end, adding one entry per position to a new HashSet; the entry holds its
   * Iterator and fetches key and value from it on each call, and its setValue changes the map
   * itself. Later puts and removes do not add to or drop from this set.
   */
  public Set<Map.Entry<String,MsgfilterGetMsg>> entrySet() {
    Set<Map.Entry<String,MsgfilterGetMsg>> entrySet = new HashSet<Map.Entry<String,MsgfilterGetMsg>>();
    Iterator curr   = begin();
    Iterator last = end();
    while (curr.isNot(last)) {
      entrySet.add(new Map.Entry<String,MsgfilterGetMsg>() {
        private Iterator iterator;

        private Map.Entry<String,MsgfilterGetMsg> init(Iterator iter) {
          iterator = iter;
          return this;
        }

        public String getKey() {
          return iterator.getKey();
        }

        public MsgfilterGetMsg getValue() {
          return iterator.getValue();
        }

        public MsgfilterGetMsg setValue(MsgfilterGetMsg newValue) {
          MsgfilterGetMsg oldValue = iterator.getValue();
          iterator.setValue(newValue);
          return oldValue;
        }
      }.init(curr));
      // Moving on creates a new Iterator object instead of changing curr, so the entry just added
      // keeps its position.
      curr = curr.getNextUnchecked();
    }
    return entrySet;
  }

  @Override
  public void finalize() {
    delete();
  }

  public boolean isEmpty() {
    return sessionJNI.MapOfStringMsgfilterGetMsg_isEmpty(nativePtr, this);
  }

  public int size() {
    return sizeImpl();
  }

  /**
   * A key of the wrong type and an absent key both give null; otherwise the value comes from the
   * found Iterator.
   */
  public MsgfilterGetMsg get(Object k) {
    if (!(k instanceof String)) {
      return null;
    } else {
      Iterator iterator = find((String) k);
      if (iterator.isNot(end())) {
        return iterator.getValue();
      } else {
        return null;
      }
    }
  }

  /**
   * Existing key: replaces the value in place and returns the old one. New key: adds it with
   * putUnchecked and returns null.
   */
  public MsgfilterGetMsg put(String key, MsgfilterGetMsg value) {
    Iterator iterator = find(key);
    if (iterator.isNot(end())) {
      MsgfilterGetMsg oldValue = iterator.getValue();
      iterator.setValue(value);
      return oldValue;
    } else {
      putUnchecked(key, value);
      return null;
    }
  }

  /**
   * The old value is fetched before removeUnchecked runs so it can be returned; an absent or
   * non-String key returns null.
   */
  public MsgfilterGetMsg remove(Object k) {
    if (!(k instanceof String)) {
      return null;
    } else {
      Iterator iterator = find((String) k);
      if (iterator.isNot(end())) {
        MsgfilterGetMsg oldValue = iterator.getValue();
        removeUnchecked(iterator);
        return oldValue;
      } else {
        return null;
      }
    }
  }

  public MapOfStringMsgfilterGetMsg() {
    this(sessionJNI.new_MapOfStringMsgfilterGetMsg__SWIG_0(), true);
  }

  public MapOfStringMsgfilterGetMsg(MapOfStringMsgfilterGetMsg other) {
    // Passing null sends handle 0 to sessionJNI; the resulting map is owned by this object.
    this(sessionJNI.new_MapOfStringMsgfilterGetMsg__SWIG_1(MapOfStringMsgfilterGetMsg.getCPtr(other), other), true);
  }

}
