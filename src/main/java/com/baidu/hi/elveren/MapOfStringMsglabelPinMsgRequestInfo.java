/*
 * Exposes a String-keyed map of MsglabelPinMsgRequestInfo values as a java.util.Map, reached
 * through the long handle swigCPtr, and every operation is a sessionJNI call. Lookups run find and
 * compare the resulting Iterator with end() to tell a hit from a miss, then read or write through
 * that Iterator. entrySet walks from begin() to end(). Each wrapper frees its handle in delete
 * only if it owns it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringMsglabelPinMsgRequestInfo extends AbstractMap<String,MsglabelPinMsgRequestInfo> {
  private transient long swigCPtr;
  /**
   * Tells delete whether to release the handle; the no-argument and copy constructors always pass
   * true.
   */
  protected transient boolean swigCMemOwn;

  public MapOfStringMsglabelPinMsgRequestInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringMsglabelPinMsgRequestInfo_begin(swigCPtr, this), true);
  }

  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringMsglabelPinMsgRequestInfo_containsImpl(swigCPtr, this, key);
  }

  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringMsglabelPinMsgRequestInfo_end(swigCPtr, this), true);
  }

  private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringMsglabelPinMsgRequestInfo_find(swigCPtr, this, key), true);
  }
  private void putUnchecked(String key, MsglabelPinMsgRequestInfo x) {
    sessionJNI.MapOfStringMsglabelPinMsgRequestInfo_putUnchecked(swigCPtr, this, key, MsglabelPinMsgRequestInfo.getCPtr(x), x);
  }

  private void removeUnchecked(Iterator it) {
    sessionJNI.MapOfStringMsglabelPinMsgRequestInfo_removeUnchecked(swigCPtr, this, Iterator.getCPtr(it), it);
  }

  private int sizeImpl() {
    return sessionJNI.MapOfStringMsglabelPinMsgRequestInfo_sizeImpl(swigCPtr, this);
  }

  public static long getCPtr(MapOfStringMsglabelPinMsgRequestInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  /**
   * Clearing the ownership flag before the release and zeroing the handle after it makes a repeat
   * call, or a later finalize, do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringMsglabelPinMsgRequestInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * A key already present has its value overwritten in place and the previous value returned;
   * otherwise putUnchecked inserts it and null comes back. So put("a", v1) on an empty map returns
   * null, and a following put("a", v2) returns the value v1 held, with size still 1.
   */
  public MsglabelPinMsgRequestInfo put(String key, MsglabelPinMsgRequestInfo x) {
    Iterator it = find(key);
    if (it.isNot(end())) {
      MsglabelPinMsgRequestInfo oldValue = it.getValue();
      it.setValue(x);
      return oldValue;
    }
    putUnchecked(key, x);
    return null;
  }

  public int size() {
    return sizeImpl();
  }

  public boolean isEmpty() {
    return sessionJNI.MapOfStringMsglabelPinMsgRequestInfo_isEmpty(swigCPtr, this);
  }

  public boolean containsKey(Object key) {
    // A key that is not a String, null included, counts as absent with no sessionJNI call; get and
    // remove do the same.
    if (!(key instanceof String)) {
      return false;
    }
    return containsImpl((String)key);
  }

  public MsglabelPinMsgRequestInfo get(Object key) {
    if (!(key instanceof String)) {
      return null;
    }
    Iterator it = find((String)key);
    if (it.isNot(end())) {
      return it.getValue();
    }
    return null;
  }

  public MsglabelPinMsgRequestInfo remove(Object key) {
    if (!(key instanceof String)) {
      return null;
    }
    Iterator it = find((String)key);
    if (it.isNot(end())) {
      // The value is taken before removeUnchecked so it can still be returned once the entry is
      // gone.
      MsglabelPinMsgRequestInfo oldValue = it.getValue();
      removeUnchecked(it);
      return oldValue;
    }
    return null;
  }

  public void clear() {
    sessionJNI.MapOfStringMsglabelPinMsgRequestInfo_clear(swigCPtr, this);
  }

  /**
   * Returns a new HashSet snapshot on every call, so changing the set leaves the map as is, while
   * setValue on an entry writes through to the map. AbstractMap's keySet, values and containsValue
   * are built on this, so each of them pays a full walk.
   */
  public Set<Map.Entry<String,MsglabelPinMsgRequestInfo>> entrySet() {
    HashSet<Map.Entry<String,MsglabelPinMsgRequestInfo>> result = new HashSet<Map.Entry<String,MsglabelPinMsgRequestInfo>>();
    Iterator it = begin();
    Iterator end = end();
    for (; it.isNot(end); it = it.getNextUnchecked()) {
      // Each entry keeps its own Iterator, since getNextUnchecked returns a new one rather than
      // moving this one. Identity equals and hashCode let the HashSet hold every entry.
      result.add(new Map.Entry<String,MsglabelPinMsgRequestInfo>() {
        private Map.Entry<String,MsglabelPinMsgRequestInfo> init(Iterator it) {
          this.it = it;
          return this;
        }
        private Iterator it;
        public String getKey() {
          return it.getKey();
        }
        public MsglabelPinMsgRequestInfo getValue() {
          return it.getValue();
        }
        public MsglabelPinMsgRequestInfo setValue(MsglabelPinMsgRequestInfo value) {
          MsglabelPinMsgRequestInfo oldValue = it.getValue();
          it.setValue(value);
          return oldValue;
        }
      }.init(it));
    }
    return result;
  }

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
      return sessionJNI.MapOfStringMsglabelPinMsgRequestInfo_Iterator_getKey(swigCPtr, this);
    }

    /**
     * Wraps the returned handle with the ownership flag set to true in the new
     * MsglabelPinMsgRequestInfo.
     */
    private MsglabelPinMsgRequestInfo getValue() {
      return new MsglabelPinMsgRequestInfo(sessionJNI.MapOfStringMsglabelPinMsgRequestInfo_Iterator_getValue(swigCPtr, this), true);
    }

    private void setValue(MsglabelPinMsgRequestInfo v) {
      sessionJNI.MapOfStringMsglabelPinMsgRequestInfo_Iterator_setValue(swigCPtr, this, MsglabelPinMsgRequestInfo.getCPtr(v), v);
    }

    private Iterator getNextUnchecked() {
      return new Iterator(sessionJNI.MapOfStringMsglabelPinMsgRequestInfo_Iterator_getNextUnchecked(swigCPtr, this), true);
    }

    private boolean isNot(Iterator other) {
     return sessionJNI.MapOfStringMsglabelPinMsgRequestInfo_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
    }

    @SuppressWarnings("deprecation")
    public void finalize() {
      delete();
    }

    public synchronized void delete() {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          sessionJNI.delete_MapOfStringMsglabelPinMsgRequestInfo_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }

  }

  public MapOfStringMsglabelPinMsgRequestInfo() {
    this(sessionJNI.new_MapOfStringMsglabelPinMsgRequestInfo__SWIG_0(), true);
  }

  /**
   * A null other is passed on as handle 0 by getCPtr.
   */
  public MapOfStringMsglabelPinMsgRequestInfo(MapOfStringMsglabelPinMsgRequestInfo other) {
    this(sessionJNI.new_MapOfStringMsglabelPinMsgRequestInfo__SWIG_1(MapOfStringMsglabelPinMsgRequestInfo.getCPtr(other), other), true);
  }

}
