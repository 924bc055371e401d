/*
 * Exposes a map from String keys to MsgId values, held behind a long handle, as a java.util.Map
 * whose operations each call into sessionJNI. get, put and remove first find the key and test the
 * resulting Iterator against end, then read, overwrite, insert or erase at that position. entrySet
 * copies one entry per position from begin to end into a new HashSet, and each entry reads and
 * writes the map through its own Iterator. delete frees the handle once, only if this object owns
 * it; finalize delegates to delete.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringMsgId extends AbstractMap<String, MsgId> {
  /**
   * Handle of the map, used by every sessionJNI call and zeroed by delete.
   */
  private transient long swigCPtr;
  /**
   * Whether delete must release the handle; reset to false before releasing to stop a double
   * release.
   */
  protected transient boolean swigCMemOwn;
  
  public MapOfStringMsgId(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  private Iterator begin() {
    // The returned Iterator owns its handle and releases it in its own delete.
    return new Iterator(sessionJNI.MapOfStringMsgId_begin(swigCPtr, this), true);
  }

  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringMsgId_containsImpl(swigCPtr, this, key);
  }

  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringMsgId_end(swigCPtr, this), true);
  }

  private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringMsgId_find(swigCPtr, this, key), true);
  }

  /**
   * Returns 0 for null so an absent map becomes a zero handle.
   */
  public static long getCPtr(MapOfStringMsgId obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  private void putUnchecked(String key, MsgId value) {
    // Inserts with no lookup; only reached from put after find returned end.
    sessionJNI.MapOfStringMsgId_putUnchecked(swigCPtr, this, key, MsgId.getCPtr(value), value);
  }

  private void removeUnchecked(Iterator iterator) {
    // Expects a non-end iterator from find on this map, as remove ensures.
    sessionJNI.MapOfStringMsgId_removeUnchecked(swigCPtr, this, Iterator.getCPtr(iterator), iterator);
  }

  private int sizeImpl() {
    return sessionJNI.MapOfStringMsgId_sizeImpl(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.MapOfStringMsgId_clear(swigCPtr, this);
  }

  /**
   * Keys that are not Strings, including null, give false without calling sessionJNI.
   */
  public boolean containsKey(Object key) { 
    if (!(key instanceof String))
      return false;

    return containsImpl((String)key);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringMsgId(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * A snapshot built anew each call: entries added or removed afterwards are not reflected, though
   * setValue on an entry changes the map.
   */
  public Set<Map.Entry<String, MsgId> > entrySet() {
    Set<Map.Entry<String, MsgId> > ret = new HashSet<Map.Entry<String, MsgId> >();

    Iterator cur = begin();
    Iterator end = end();

    // end is captured once and reused for every comparison.
    while (cur.isNot(end)) {
      ret.add (new Map.Entry<String, MsgId> () {
        private Iterator iterator;
        private Map.Entry<String, MsgId> init (Iterator iterator) {
          this.iterator = iterator;
          return this;
        }
        public String getKey() {
          return iterator.getKey();
        }
        public MsgId getValue() {
          return iterator.getValue();
        }
        // Returns the value read before the write, per Map.Entry.setValue.
        public MsgId setValue(MsgId value) { 
          MsgId oldValue = iterator.getValue();
          iterator.setValue(value);
          return oldValue;
        }
      }.init(cur));

      // Advancing creates a new Iterator, leaving the one stored in the entry at its position.
      cur = cur.getNextUnchecked();
    }

    return ret;
  }

  public void finalize() {
    delete();
  }

  public boolean isEmpty() { 
    return sessionJNI.MapOfStringMsgId_isEmpty(swigCPtr, this);
  }

  public int size() { 
    return sizeImpl();
  }

  /**
   * Null for non-String keys and for keys whose find result equals end.
   */
  public MsgId get(Object key) {
    if (!(key instanceof String))
      return null;

    Iterator iterator = find((String)key);
    if (iterator.isNot(end()))
      return iterator.getValue();
    else
      return null;
  }

  /**
   * If find hits, the value is replaced and the old one returned; otherwise the pair is inserted
   * and null returned.
   */
  public MsgId put(String key, MsgId value)  {
    Iterator iterator = find(key);
    if (iterator.isNot(end())) {
      MsgId pOldValue = iterator.getValue();
      iterator.setValue(value);
      return pOldValue;
    }
    else  {
      putUnchecked(key, value);
      return null;
    }
  }

  /**
   * Reads the value before erasing so it can be returned.
   */
  public MsgId remove(Object key)  {
    if (!(key instanceof String))
      return null;

    Iterator iterator = find((String)key);
    if (iterator.isNot(end())) {
      MsgId pOldValue = iterator.getValue();
      removeUnchecked(iterator);
      return pOldValue;
    }
    else 
      return null;
  }

  public MapOfStringMsgId() {
    // New empty map owned by this wrapper.
    this(sessionJNI.new_MapOfStringMsgId__SWIG_0(), true);
  }

  public MapOfStringMsgId(MapOfStringMsgId arg0) {
    // Copy of arg0 owned by this wrapper; a null arg0 becomes handle 0.
    this(sessionJNI.new_MapOfStringMsgId__SWIG_1(MapOfStringMsgId.getCPtr(arg0), arg0), true);
  }


  /**
   * Wrapper around a position handle, releasing it in delete when it owns it.
   */
  static public class Iterator {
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
      return sessionJNI.MapOfStringMsgId_Iterator_getKey(swigCPtr, this);
    }

    private Iterator getNextUnchecked() {
      // Returns a fresh owning Iterator for the next position; this one is unchanged.
      return new Iterator(sessionJNI.MapOfStringMsgId_Iterator_getNextUnchecked(swigCPtr, this), true);
    }

    private MsgId getValue() {
      // The value handle is wrapped in a new MsgId marked as owning.
      return new MsgId(sessionJNI.MapOfStringMsgId_Iterator_getValue(swigCPtr, this), true);
    }

    private boolean isNot(Iterator iterator) {
      // Passes both position handles; null becomes 0.
      return sessionJNI.MapOfStringMsgId_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(iterator), iterator);
    }

    private void setValue(MsgId value) {
      sessionJNI.MapOfStringMsgId_Iterator_setValue(swigCPtr, this, MsgId.getCPtr(value), value);
    }

    public synchronized void delete() {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          sessionJNI.delete_MapOfStringMsgId_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }

    public void finalize() {
      delete();
    }
  }

}
