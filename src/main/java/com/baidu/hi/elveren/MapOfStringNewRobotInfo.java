/*
 * Adapts a String-to-NewRobotInfo map, referenced by the long handle swigCPtr, to java.util.Map by
 * sending every operation to sessionJNI. Single-key operations locate the key with find and treat
 * an Iterator equal to end() as a miss; entrySet collects entries by stepping an Iterator from
 * begin() to end(). Handles are freed in delete when the owning flag is set, either by an explicit
 * call or by finalize.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringNewRobotInfo extends AbstractMap<String,NewRobotInfo> {
  private transient long swigCPtr;
  /**
   * Whether this wrapper must free the map in delete; the caller sets it in the raw-handle
   * constructor, and it is true for maps built by the other two constructors.
   */
  protected transient boolean swigCMemOwn;

  public MapOfStringNewRobotInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringNewRobotInfo_begin(swigCPtr, this), true);
  }

  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringNewRobotInfo_containsImpl(swigCPtr, this, key);
  }

  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringNewRobotInfo_end(swigCPtr, this), true);
  }

  private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringNewRobotInfo_find(swigCPtr, this, key), true);
  }
  private void putUnchecked(String key, NewRobotInfo x) {
    sessionJNI.MapOfStringNewRobotInfo_putUnchecked(swigCPtr, this, key, NewRobotInfo.getCPtr(x), x);
  }

  private void removeUnchecked(Iterator it) {
    sessionJNI.MapOfStringNewRobotInfo_removeUnchecked(swigCPtr, this, Iterator.getCPtr(it), it);
  }

  private int sizeImpl() {
    return sessionJNI.MapOfStringNewRobotInfo_sizeImpl(swigCPtr, this);
  }

  public static long getCPtr(MapOfStringNewRobotInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  /**
   * It is synchronized so an explicit delete and the finalizer cannot both reach the release; the
   * cleared flag and the zeroed handle make every later call a no-op.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringNewRobotInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Inserts or replaces: with key "k" absent it inserts and returns null; with "k" present it sets
   * the new value through the found Iterator and returns the old one as an owned NewRobotInfo.
   */
  public NewRobotInfo put(String key, NewRobotInfo x) {
    Iterator it = find(key);
    if (it.isNot(end())) {
      NewRobotInfo oldValue = it.getValue();
      it.setValue(x);
      return oldValue;
    }
    putUnchecked(key, x);
    return null;
  }

  /**
   * Forwards to sizeImpl, while isEmpty below asks sessionJNI directly.
   */
  public int size() {
    return sizeImpl();
  }

  public boolean isEmpty() {
    return sessionJNI.MapOfStringNewRobotInfo_isEmpty(swigCPtr, this);
  }

  public boolean containsKey(Object key) {
    // Non-String keys, null among them, give false here without asking sessionJNI.
    if (!(key instanceof String)) {
      return false;
    }
    return containsImpl((String)key);
  }

  public NewRobotInfo get(Object key) {
    if (!(key instanceof String)) {
      return null;
    }
    Iterator it = find((String)key);
    if (it.isNot(end())) {
      return it.getValue();
    }
    return null;
  }

  public NewRobotInfo remove(Object key) {
    if (!(key instanceof String)) {
      return null;
    }
    Iterator it = find((String)key);
    if (it.isNot(end())) {
      NewRobotInfo oldValue = it.getValue();
      removeUnchecked(it);
      return oldValue;
    }
    return null;
  }

  public void clear() {
    sessionJNI.MapOfStringNewRobotInfo_clear(swigCPtr, this);
  }

  /**
   * Produces a detached HashSet rebuilt on each call; entries stay linked to the map through their
   * Iterators, so getValue reads the map and setValue updates it.
   */
  public Set<Map.Entry<String,NewRobotInfo>> entrySet() {
    HashSet<Map.Entry<String,NewRobotInfo>> result = new HashSet<Map.Entry<String,NewRobotInfo>>();
    Iterator it = begin();
    Iterator end = end();
    for (; it.isNot(end); it = it.getNextUnchecked()) {
      // The anonymous class does not override equals or hashCode, so no two entries collide in the
      // set. init passes in the loop's Iterator because an anonymous class cannot declare a
      // constructor.
      result.add(new Map.Entry<String,NewRobotInfo>() {
        private Map.Entry<String,NewRobotInfo> init(Iterator it) {
          this.it = it;
          return this;
        }
        private Iterator it;
        public String getKey() {
          return it.getKey();
        }
        public NewRobotInfo getValue() {
          return it.getValue();
        }
        public NewRobotInfo setValue(NewRobotInfo value) {
          NewRobotInfo oldValue = it.getValue();
          it.setValue(value);
          return oldValue;
        }
      }.init(it));
    }
    return result;
  }

  /**
   * Each Iterator the outer class makes owns its handle, which is released through delete or
   * finalize.
   */
  public static class Iterator  {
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
      return sessionJNI.MapOfStringNewRobotInfo_Iterator_getKey(swigCPtr, this);
    }

    private NewRobotInfo getValue() {
      return new NewRobotInfo(sessionJNI.MapOfStringNewRobotInfo_Iterator_getValue(swigCPtr, this), true);
    }

    private void setValue(NewRobotInfo v) {
      sessionJNI.MapOfStringNewRobotInfo_Iterator_setValue(swigCPtr, this, NewRobotInfo.getCPtr(v), v);
    }

    /**
     * Returns a new Iterator for the following position and leaves this one where it is.
     */
    private Iterator getNextUnchecked() {
      return new Iterator(sessionJNI.MapOfStringNewRobotInfo_Iterator_getNextUnchecked(swigCPtr, this), true);
    }

    private boolean isNot(Iterator other) {
     return sessionJNI.MapOfStringNewRobotInfo_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
    }

    @SuppressWarnings("deprecation")
    public void finalize() {
      delete();
    }

    public synchronized void delete() {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          sessionJNI.delete_MapOfStringNewRobotInfo_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }

  }

  public MapOfStringNewRobotInfo() {
    this(sessionJNI.new_MapOfStringNewRobotInfo__SWIG_0(), true);
  }

  /**
   * getCPtr maps a null other to handle 0 before the sessionJNI call.
   */
  public MapOfStringNewRobotInfo(MapOfStringNewRobotInfo other) {
    this(sessionJNI.new_MapOfStringNewRobotInfo__SWIG_1(MapOfStringNewRobotInfo.getCPtr(other), other), true);
  }

}
