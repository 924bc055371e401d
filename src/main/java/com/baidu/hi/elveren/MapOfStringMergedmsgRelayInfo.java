/*
 * Presents a native string-keyed map of MergedmsgRelayInfo values as a java.util.Map by forwarding
 * each operation through sessionJNI with the native object's address. Lookups, replacements and
 * removals call find and compare the result with end, while entrySet walks from begin to end. The
 * map and each Iterator free their native object in delete, called directly or from finalize, only
 * when they were created as owners.
 */
package com.baidu.hi.elveren;

import java.util.Map;

public class MapOfStringMergedmsgRelayInfo extends java.util.AbstractMap<String,MergedmsgRelayInfo> {
  /**
   * Cleared in delete before the native free, so this wrapper cannot free the same native map
   * twice.
   */
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  /**
   * Wraps an existing native map; cMemoryOwn decides whether delete will free it.
   */
  public MapOfStringMergedmsgRelayInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * begin, end and find each return a new Iterator that owns its native iterator.
   */
  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringMergedmsgRelayInfo_begin(swigCPtr, this), true);
  }

  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringMergedmsgRelayInfo_containsImpl(swigCPtr, this, key);
  }

  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringMergedmsgRelayInfo_end(swigCPtr, this), true);
  }

  private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringMergedmsgRelayInfo_find(swigCPtr, this, key), true);
  }

  public static long getCPtr(MapOfStringMergedmsgRelayInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Inserts without looking for the key first; put calls it only after find returned end.
   */
  private void putUnchecked(String key, MergedmsgRelayInfo x) {
    sessionJNI.MapOfStringMergedmsgRelayInfo_putUnchecked(swigCPtr, this, key, MergedmsgRelayInfo.getCPtr(x), x);
  }

  private void removeUnchecked(Iterator pos) {
    sessionJNI.MapOfStringMergedmsgRelayInfo_removeUnchecked(swigCPtr, this, MapOfStringMergedmsgRelayInfo.Iterator.getCPtr(pos), pos);
  }

  private int sizeImpl() {
    return sessionJNI.MapOfStringMergedmsgRelayInfo_sizeImpl(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.MapOfStringMergedmsgRelayInfo_clear(swigCPtr, this);
  }

  /**
   * Example: containsKey(7) and containsKey(null) both return false, because neither is a String.
   */
  public boolean containsKey(Object x) {
    if (!(x instanceof String))
      return false;
    return containsImpl((String)x);
  }

  /**
   * A second call finds the address already 0 and does nothing; synchronized so a direct call and
   * the finalizer cannot both free the native map.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringMergedmsgRelayInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * The returned HashSet is a snapshot: changing the set does not change the map, but each entry
   * reads and writes its native element through its own iterator.
   */
  public java.util.Set<Map.Entry<String, MergedmsgRelayInfo>> entrySet() {
    java.util.Set<Map.Entry<String, MergedmsgRelayInfo>> out = new java.util.HashSet<Map.Entry<String, MergedmsgRelayInfo>>();
    Iterator i = begin();
    Iterator e = end();
    for (; i.isNot(e); i = i.getNextUnchecked()) {
      final Iterator pos = i;
      out.add(new Map.Entry<String, MergedmsgRelayInfo>() {
        // Anonymous classes cannot declare constructors, so init stores the iterator and returns
        // this for the add call.
        private Map.Entry<String, MergedmsgRelayInfo> init(Iterator pos) {
          this.pos = pos;
          return this;
        }
        private Iterator pos;
        public String getKey() {
          return pos.getKey();
        }
        public MergedmsgRelayInfo getValue() {
          return pos.getValue();
        }
        public MergedmsgRelayInfo setValue(MergedmsgRelayInfo newValue) {
          MergedmsgRelayInfo oldValue = pos.getValue();
          pos.setValue(newValue);
          return oldValue;
        }
      }.init(pos));
    }
    return out;
  }

  public void finalize() {
    delete();
  }

  public boolean isEmpty() {
    return sessionJNI.MapOfStringMergedmsgRelayInfo_isEmpty(swigCPtr, this);
  }

  /**
   * Asks native code for the count instead of using AbstractMap's default, which counts
   * entrySet().
   */
  public int size() {
    return sizeImpl();
  }

  /**
   * Example: get("a") on a map without "a" gets end from find, isNot returns false, and null is
   * returned.
   */
  public MergedmsgRelayInfo get(Object x) {
    if (!(x instanceof String))
      return null;
    Iterator i = find((String)x);
    if (i.isNot(end()))
      return i.getValue();
    return null;
  }

  public MergedmsgRelayInfo put(String key, MergedmsgRelayInfo x) {
    Iterator i = find(key);
    if (i.isNot(end())) {
      MergedmsgRelayInfo oldValue = i.getValue();
      i.setValue(x);
      return oldValue;
    } else {
      putUnchecked(key, x);
      return null;
    }
  }

  /**
   * The old value is read before the entry is erased so that it can still be returned.
   */
  public MergedmsgRelayInfo remove(Object x) {
    if (!(x instanceof String))
      return null;
    Iterator i = find((String)x);
    if (i.isNot(end())) {
      MergedmsgRelayInfo oldValue = i.getValue();
      removeUnchecked(i);
      return oldValue;
    } else {
      return null;
    }
  }


  public MapOfStringMergedmsgRelayInfo() {
    this(sessionJNI.new_MapOfStringMergedmsgRelayInfo__SWIG_0(), true);
  }

  /**
   * Builds a new native map from other's, owned by this wrapper.
   */
  public MapOfStringMergedmsgRelayInfo(MapOfStringMergedmsgRelayInfo other) {
    this(sessionJNI.new_MapOfStringMergedmsgRelayInfo__SWIG_1(MapOfStringMergedmsgRelayInfo.getCPtr(other), other), true);
  }

  public static class Iterator {
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    public Iterator(long cPtr, boolean cMemoryOwn) {
      swigCMemOwn = cMemoryOwn;
      swigCPtr = cPtr;
    }

    public static long getCPtr(MapOfStringMergedmsgRelayInfo.Iterator obj) {
      return (obj == null) ? 0 : obj.swigCPtr;
    }

    private String getKey() {
      return sessionJNI.MapOfStringMergedmsgRelayInfo_Iterator_getKey(swigCPtr, this);
    }

    /**
     * Returns a new Iterator and leaves this one in place; entrySet calls it only after isNot(end)
     * was true.
     */
    private Iterator getNextUnchecked() {
      return new Iterator(sessionJNI.MapOfStringMergedmsgRelayInfo_Iterator_getNextUnchecked(swigCPtr, this), true);
    }

    /**
     * Each call wraps the element in a new MergedmsgRelayInfo, passing true as the ownership flag.
     */
    private MergedmsgRelayInfo getValue() {
      return new MergedmsgRelayInfo(sessionJNI.MapOfStringMergedmsgRelayInfo_Iterator_getValue(swigCPtr, this), true);
    }

    private boolean isNot(Iterator other) {
      return sessionJNI.MapOfStringMergedmsgRelayInfo_Iterator_isNot(swigCPtr, this, MapOfStringMergedmsgRelayInfo.Iterator.getCPtr(other), other);
    }

    private void setValue(MergedmsgRelayInfo x) {
      sessionJNI.MapOfStringMergedmsgRelayInfo_Iterator_setValue(swigCPtr, this, MergedmsgRelayInfo.getCPtr(x), x);
    }

  public void finalize() {
    delete();
  }

    public synchronized void delete() {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          sessionJNI.delete_MapOfStringMergedmsgRelayInfo_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }

  }

}
