/*
 * Lets Java code use a map from String to MultiOnlineInfo, held behind the long handle swigCPtr,
 * through the java.util.Map interface, forwarding each operation to sessionJNI. find returns an
 * Iterator that put, get and remove test against end() before touching the entry; entrySet steps
 * an Iterator from begin() to end(). The map and each Iterator release their handles in delete,
 * called directly or by finalize, when they own them.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringMultiOnlineInfo extends AbstractMap<String,MultiOnlineInfo> {
  private transient long swigCPtr;
  /**
   * True means this object owns the handle and delete must free it; both public constructors that
   * do not take a raw handle set it.
   */
  protected transient boolean swigCMemOwn;

  public MapOfStringMultiOnlineInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringMultiOnlineInfo_begin(swigCPtr, this), true);
  }

  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringMultiOnlineInfo_containsImpl(swigCPtr, this, key);
  }

  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringMultiOnlineInfo_end(swigCPtr, this), true);
  }

  private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringMultiOnlineInfo_find(swigCPtr, this, key), true);
  }
  private void putUnchecked(String key, MultiOnlineInfo x) {
    sessionJNI.MapOfStringMultiOnlineInfo_putUnchecked(swigCPtr, this, key, MultiOnlineInfo.getCPtr(x), x);
  }

  private void removeUnchecked(Iterator it) {
    sessionJNI.MapOfStringMultiOnlineInfo_removeUnchecked(swigCPtr, this, Iterator.getCPtr(it), it);
  }

  private int sizeImpl() {
    return sessionJNI.MapOfStringMultiOnlineInfo_sizeImpl(swigCPtr, this);
  }

  public static long getCPtr(MapOfStringMultiOnlineInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  /**
   * The flag is cleared before the release and the handle set to 0 after it, so only the first
   * call frees anything and later map operations pass handle 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringMultiOnlineInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Returns the replaced value when the key exists, or null after inserting a new entry; putting
   * key "x" twice returns null and then the first value.
   */
  public MultiOnlineInfo put(String key, MultiOnlineInfo x) {
    Iterator it = find(key);
    if (it.isNot(end())) {
      MultiOnlineInfo oldValue = it.getValue();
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
    return sessionJNI.MapOfStringMultiOnlineInfo_isEmpty(swigCPtr, this);
  }

  public boolean containsKey(Object key) {
    if (!(key instanceof String)) {
      return false;
    }
    return containsImpl((String)key);
  }

  /**
   * Returns null both for a missing key and for a key that is not a String, so the result alone
   * cannot tell the two apart.
   */
  public MultiOnlineInfo get(Object key) {
    if (!(key instanceof String)) {
      return null;
    }
    Iterator it = find((String)key);
    if (it.isNot(end())) {
      return it.getValue();
    }
    return null;
  }

  public MultiOnlineInfo remove(Object key) {
    if (!(key instanceof String)) {
      return null;
    }
    Iterator it = find((String)key);
    if (it.isNot(end())) {
      // The value is fetched first so it can be returned after removeUnchecked drops the entry.
      MultiOnlineInfo oldValue = it.getValue();
      removeUnchecked(it);
      return oldValue;
    }
    return null;
  }

  public void clear() {
    sessionJNI.MapOfStringMultiOnlineInfo_clear(swigCPtr, this);
  }

  /**
   * Each call walks the whole map into a new HashSet, so the set is a snapshot: removing from it
   * does not remove from the map, though setValue on an entry does write through.
   */
  public Set<Map.Entry<String,MultiOnlineInfo>> entrySet() {
    HashSet<Map.Entry<String,MultiOnlineInfo>> result = new HashSet<Map.Entry<String,MultiOnlineInfo>>();
    Iterator it = begin();
    Iterator end = end();
    // getNextUnchecked yields a fresh Iterator at each step, leaving the previous one with the
    // entry just built. On an empty map begin() already matches end(), so the set stays empty.
    for (; it.isNot(end); it = it.getNextUnchecked()) {
      result.add(new Map.Entry<String,MultiOnlineInfo>() {
        private Map.Entry<String,MultiOnlineInfo> init(Iterator it) {
          this.it = it;
          return this;
        }
        private Iterator it;
        public String getKey() {
          return it.getKey();
        }
        public MultiOnlineInfo getValue() {
          return it.getValue();
        }
        // Fetches the old value through the same Iterator before overwriting it, because
        // Map.Entry.setValue must return it.
        public MultiOnlineInfo setValue(MultiOnlineInfo value) {
          MultiOnlineInfo oldValue = it.getValue();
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
      return sessionJNI.MapOfStringMultiOnlineInfo_Iterator_getKey(swigCPtr, this);
    }

    private MultiOnlineInfo getValue() {
      return new MultiOnlineInfo(sessionJNI.MapOfStringMultiOnlineInfo_Iterator_getValue(swigCPtr, this), true);
    }

    private void setValue(MultiOnlineInfo v) {
      sessionJNI.MapOfStringMultiOnlineInfo_Iterator_setValue(swigCPtr, this, MultiOnlineInfo.getCPtr(v), v);
    }

    private Iterator getNextUnchecked() {
      return new Iterator(sessionJNI.MapOfStringMultiOnlineInfo_Iterator_getNextUnchecked(swigCPtr, this), true);
    }

    /**
     * get, put, remove and entrySet compare a position with end() here to detect a miss or the end
     * of the walk.
     */
    private boolean isNot(Iterator other) {
     return sessionJNI.MapOfStringMultiOnlineInfo_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
    }

    @SuppressWarnings("deprecation")
    public void finalize() {
      delete();
    }

    public synchronized void delete() {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          sessionJNI.delete_MapOfStringMultiOnlineInfo_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }

  }

  public MapOfStringMultiOnlineInfo() {
    this(sessionJNI.new_MapOfStringMultiOnlineInfo__SWIG_0(), true);
  }

  /**
   * Creates a new owned map from other's handle, which getCPtr gives as 0 when other is null.
   */
  public MapOfStringMultiOnlineInfo(MapOfStringMultiOnlineInfo other) {
    this(sessionJNI.new_MapOfStringMultiOnlineInfo__SWIG_1(MapOfStringMultiOnlineInfo.getCPtr(other), other), true);
  }

}
