/*
 * Wraps a native map from String keys to CommonBizPackageT values so it can be used as a
 * java.util.Map, with each operation delegated to sessionJNI using the pointer in swigCPtr.
 * Single-key operations locate a native iterator with find and treat it as a miss when it matches
 * end(). The nested Iterator holds one native position and is also kept by every entry that
 * entrySet returns. delete, reached directly or through finalize, frees the native map when this
 * wrapper owns it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class MapOfStringCommonBizPackageT extends AbstractMap<String, CommonBizPackageT> {
  /**
   * Address of the native map, passed to every sessionJNI call; set to 0 when delete runs.
   */
  private transient long swigCPtr;
  /**
   * Decides whether delete frees the native map or only drops the pointer.
   */
  protected transient boolean swigCMemOwn;
  
  public MapOfStringCommonBizPackageT(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(MapOfStringCommonBizPackageT obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }
  
  /**
   * Synchronized and idempotent: the ownership flag is cleared before the native delete, so
   * concurrent or repeated calls free the map at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringCommonBizPackageT(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * Wraps a native iterator that this object owns and frees in its own delete.
   */
  public static class Iterator {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;
    
    public Iterator(long cPtr, boolean cMemoryOwn) {
      swigCMemOwn = cMemoryOwn;
      swigCPtr = cPtr;
    }
    
    public static long getCPtr(Iterator obj) {
      return (obj == null) ? 0 : obj.swigCPtr;
    }
    
    @SuppressWarnings("deprecation")
    public void finalize() {
      delete();
    }
    
    public synchronized void delete() {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          sessionJNI.delete_MapOfStringCommonBizPackageT_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
    
    /**
     * Compares native positions; false only when both iterators point at the same place, such as a
     * miss compared with end().
     */
    private boolean isNot(Iterator other) {
      return sessionJNI.MapOfStringCommonBizPackageT_Iterator_isNot(swigCPtr, this, getCPtr(other), other);
    }
    
    private Iterator getNextUnchecked() {
      return new Iterator(sessionJNI.MapOfStringCommonBizPackageT_Iterator_getNextUnchecked(swigCPtr, this), true);
    }
    
    private String getKey() {
      return sessionJNI.MapOfStringCommonBizPackageT_Iterator_getKey(swigCPtr, this);
    }
    
    /**
     * Returns a fresh owning wrapper around the native value on every call.
     */
    private CommonBizPackageT getValue() {
      return new CommonBizPackageT(sessionJNI.MapOfStringCommonBizPackageT_Iterator_getValue(swigCPtr, this), true);
    }
    
    private void setValue(CommonBizPackageT value) {
      sessionJNI.MapOfStringCommonBizPackageT_Iterator_setValue(swigCPtr, this, CommonBizPackageT.getCPtr(value), value);
    }
    
  }
  
  public MapOfStringCommonBizPackageT() {
    this(sessionJNI.new_MapOfStringCommonBizPackageT__SWIG_0(), true);
  }
  
  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringCommonBizPackageT_containsImpl(swigCPtr, this, key);
  }
  
  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringCommonBizPackageT_end(swigCPtr, this), true);
  }
  
  private int sizeImpl() {
    return sessionJNI.MapOfStringCommonBizPackageT_sizeImpl(swigCPtr, this);
  }
  
  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringCommonBizPackageT_begin(swigCPtr, this), true);
  }
  
  private void removeUnchecked(Iterator iter) {
    sessionJNI.MapOfStringCommonBizPackageT_removeUnchecked(swigCPtr, this, Iterator.getCPtr(iter), iter);
  }
  
  private void putUnchecked(String key, CommonBizPackageT value) {
    sessionJNI.MapOfStringCommonBizPackageT_putUnchecked(swigCPtr, this, key, CommonBizPackageT.getCPtr(value), value);
  }
  
  private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringCommonBizPackageT_find(swigCPtr, this, key), true);
  }
  
  /**
   * Creates an owned native copy of other's map; a null other reaches the native constructor as
   * pointer 0.
   */
  public MapOfStringCommonBizPackageT(MapOfStringCommonBizPackageT other) {
    this(sessionJNI.new_MapOfStringCommonBizPackageT__SWIG_1(MapOfStringCommonBizPackageT.getCPtr(other), other), true);
  }
  
  public void clear() {
    sessionJNI.MapOfStringCommonBizPackageT_clear(swigCPtr, this);
  }
  
  /**
   * Walks the native map from begin until the iterator matches end, adding one entry per element.
   * Entries read key and value through their stored iterator when asked, and setValue changes the
   * native map rather than the snapshot set.
   */
  public Set<Entry<String, CommonBizPackageT>> entrySet() {
    Set<Entry<String, CommonBizPackageT>> ret = new HashSet<Entry<String, CommonBizPackageT>>();
    Iterator iter = begin();
    Iterator end = end();
    while (iter.isNot(end)) {
      ret.add(new Entry<String, CommonBizPackageT>() {
        private Iterator iterator;
        
        private Entry<String, CommonBizPackageT> init(Iterator i) {
          iterator = i;
          return this;
        }
        public String getKey() {
          return iterator.getKey();
        }
        public CommonBizPackageT getValue() {
          return iterator.getValue();
        }
        public CommonBizPackageT setValue(CommonBizPackageT value) {
          CommonBizPackageT oldValue = iterator.getValue();
          iterator.setValue(value);
          return oldValue;
        }
      }.init(iter));
      // A new iterator is taken for the next element so the entry just created keeps its own
      // position.
      iter = iter.getNextUnchecked();
    }
    return ret;
  }
  
  /**
   * null and non-String keys give false before any native lookup.
   */
  public boolean containsKey(Object key) {
    if (!(key instanceof String)) {
      return false;
    }
    return containsImpl((String)key);
  }
  
  /**
   * A miss, or a key that is not a String, returns null; a hit returns a new wrapper for the
   * stored value.
   */
  public CommonBizPackageT get(Object key) {
    if (!(key instanceof String)) {
      return null;
    }
    Iterator iter = find((String)key);
    if (iter.isNot(end())) {
      return iter.getValue();
    }
    return null;
  }
  
  public boolean isEmpty() {
    return sessionJNI.MapOfStringCommonBizPackageT_isEmpty(swigCPtr, this);
  }
  
  /**
   * Replaces the value through the found iterator and returns the old one, or inserts when find
   * reaches end() and returns null.
   */
  public CommonBizPackageT put(String key, CommonBizPackageT value) {
    Iterator iter = find(key);
    if (iter.isNot(end())) {
      CommonBizPackageT oldValue = iter.getValue();
      iter.setValue(value);
      return oldValue;
    } else {
      putUnchecked(key, value);
      return null;
    }
  }
  
  /**
   * Reads the current value before removeUnchecked so it can be returned; a missing or non-String
   * key returns null and leaves the map unchanged.
   */
  public CommonBizPackageT remove(Object key) {
    if (!(key instanceof String)) {
      return null;
    }
    Iterator iter = find((String)key);
    if (iter.isNot(end())) {
      CommonBizPackageT oldValue = iter.getValue();
      removeUnchecked(iter);
      return oldValue;
    }
    return null;
  }
  
  /**
   * Forwards to the native element count.
   */
  public int size() {
    return sizeImpl();
  }
  
}
