/*
 * Adapts a map from String keys to MsgInfo values, reachable only through a long handle, to the
 * java.util.Map interface by forwarding each operation to sessionJNI. Lookups, updates and
 * removals share one pattern: find the key, compare the Iterator with end, then use getValue,
 * setValue, putUnchecked or removeUnchecked. entrySet walks begin to end once, collecting an entry
 * per position in a new HashSet, and each entry reaches the map through the Iterator it keeps.
 * delete releases the handle only when owned and only once; finalize calls it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringMsgInfo extends AbstractMap<String, MsgInfo> {
  /**
   * Map handle passed to each sessionJNI call; zero once delete has run.
   */
  private transient long swigCPtr;
  /**
   * Set when this wrapper must release the handle; cleared before the release so repeated delete
   * calls do nothing more.
   */
  protected transient boolean swigCMemOwn;
  
  public MapOfStringMsgInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  private Iterator begin() {
    // Each Iterator made here owns its handle and frees it in its own delete or finalize.
    return new Iterator(sessionJNI.MapOfStringMsgInfo_begin(swigCPtr, this), true);
  }

  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringMsgInfo_containsImpl(swigCPtr, this, key);
  }

  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringMsgInfo_end(swigCPtr, this), true);
  }

  private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringMsgInfo_find(swigCPtr, this, key), true);
  }

  /**
   * A null map is reported as handle 0.
   */
  public static long getCPtr(MapOfStringMsgInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  private void putUnchecked(String key, MsgInfo value) {
    // Adds without checking for the key; put reaches this only when find returned end.
    sessionJNI.MapOfStringMsgInfo_putUnchecked(swigCPtr, this, key, MsgInfo.getCPtr(value), value);
  }

  private void removeUnchecked(Iterator iterator) {
    // Needs an iterator from find on this map that is not end; remove guarantees that.
    sessionJNI.MapOfStringMsgInfo_removeUnchecked(swigCPtr, this, Iterator.getCPtr(iterator), iterator);
  }

  private int sizeImpl() {
    return sessionJNI.MapOfStringMsgInfo_sizeImpl(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.MapOfStringMsgInfo_clear(swigCPtr, this);
  }

  /**
   * null and non-String keys return false with no sessionJNI call.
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
        sessionJNI.delete_MapOfStringMsgInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Returns a fresh set per call, e.g. two keys give two entries; later inserts or removals don't
   * appear in it, while setValue on an entry changes the map.
   */
  public Set<Map.Entry<String, MsgInfo> > entrySet() {
    Set<Map.Entry<String, MsgInfo> > ret = new HashSet<Map.Entry<String, MsgInfo> >();

    Iterator cur = begin();
    Iterator end = end();

    // The loop compares every position with the single end iterator fetched above.
    while (cur.isNot(end)) {
      ret.add (new Map.Entry<String, MsgInfo> () {
        private Iterator iterator;
        private Map.Entry<String, MsgInfo> init (Iterator iterator) {
          this.iterator = iterator;
          return this;
        }
        public String getKey() {
          return iterator.getKey();
        }
        public MsgInfo getValue() {
          return iterator.getValue();
        }
        // The previous value is read first so it can be returned after the write.
        public MsgInfo setValue(MsgInfo value) { 
          MsgInfo oldValue = iterator.getValue();
          iterator.setValue(value);
          return oldValue;
        }
      }.init(cur));

      // A new Iterator is made for the next position, so the Iterator held by the entry keeps its
      // own.
      cur = cur.getNextUnchecked();
    }

    return ret;
  }

  public void finalize() {
    delete();
  }

  public boolean isEmpty() { 
    return sessionJNI.MapOfStringMsgInfo_isEmpty(swigCPtr, this);
  }

  public int size() { 
    return sizeImpl();
  }

  /**
   * Gives null when the key is not a String or when find lands on end.
   */
  public MsgInfo get(Object key) {
    if (!(key instanceof String))
      return null;

    Iterator iterator = find((String)key);
    if (iterator.isNot(end()))
      return iterator.getValue();
    else
      return null;
  }

  /**
   * Present keys are overwritten in place with the old value returned; absent keys are inserted
   * and null returned.
   */
  public MsgInfo put(String key, MsgInfo value)  {
    Iterator iterator = find(key);
    if (iterator.isNot(end())) {
      MsgInfo pOldValue = iterator.getValue();
      iterator.setValue(value);
      return pOldValue;
    }
    else  {
      putUnchecked(key, value);
      return null;
    }
  }

  /**
   * Old value is fetched before removeUnchecked so it can be returned.
   */
  public MsgInfo remove(Object key)  {
    if (!(key instanceof String))
      return null;

    Iterator iterator = find((String)key);
    if (iterator.isNot(end())) {
      MsgInfo pOldValue = iterator.getValue();
      removeUnchecked(iterator);
      return pOldValue;
    }
    else 
      return null;
  }

  public MapOfStringMsgInfo() {
    // Makes an empty map owned by this object.
    this(sessionJNI.new_MapOfStringMsgInfo__SWIG_0(), true);
  }

  public MapOfStringMsgInfo(MapOfStringMsgInfo arg0) {
    // Makes an owned copy of arg0; null is passed as handle 0.
    this(sessionJNI.new_MapOfStringMsgInfo__SWIG_1(MapOfStringMsgInfo.getCPtr(arg0), arg0), true);
  }


  /**
   * Holds one position handle, released in delete when owned.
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
      return sessionJNI.MapOfStringMsgInfo_Iterator_getKey(swigCPtr, this);
    }

    private Iterator getNextUnchecked() {
      // Produces a new owning Iterator for the following position without moving this one.
      return new Iterator(sessionJNI.MapOfStringMsgInfo_Iterator_getNextUnchecked(swigCPtr, this), true);
    }

    private MsgInfo getValue() {
      // Returns a new MsgInfo that owns the value handle it wraps.
      return new MsgInfo(sessionJNI.MapOfStringMsgInfo_Iterator_getValue(swigCPtr, this), true);
    }

    private boolean isNot(Iterator iterator) {
      // Sends both position handles for comparison; a null argument becomes 0.
      return sessionJNI.MapOfStringMsgInfo_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(iterator), iterator);
    }

    private void setValue(MsgInfo value) {
      sessionJNI.MapOfStringMsgInfo_Iterator_setValue(swigCPtr, this, MsgInfo.getCPtr(value), value);
    }

    public synchronized void delete() {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          sessionJNI.delete_MapOfStringMsgInfo_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }

    public void finalize() {
      delete();
    }
  }

}
