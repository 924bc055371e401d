package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringHttpMultipartUploadInfo extends AbstractMap<String,HttpMultipartUploadInfo> {
  /**
   * Native handle, set by the constructors and reset to 0 by delete.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  /**
   * Keeps the given handle without allocating; cMemoryOwn sets whether this wrapper frees it.
   */
  public MapOfStringHttpMultipartUploadInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * The Iterator built here owns its native position, so dropping it lets finalize free that
   * position.
   */
  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringHttpMultipartUploadInfo_begin(swigCPtr, this), true);
  }
  
  private boolean containsImpl(String findKey) {
    return sessionJNI.MapOfStringHttpMultipartUploadInfo_containsImpl(swigCPtr, this, findKey);
  }
  
  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringHttpMultipartUploadInfo_end(swigCPtr, this), true);
  }
  
  private Iterator find(String findKey) {
    return new Iterator(sessionJNI.MapOfStringHttpMultipartUploadInfo_find(swigCPtr, this, findKey), true);
  }
  
  /**
   * Gives 0 for a null argument, which is what the copy constructor forwards when given null.
   */
  public static long getCPtr(MapOfStringHttpMultipartUploadInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * Inserts without looking up the key first; put calls it only when find returned end.
   */
  @SuppressWarnings("unused")
  private void putUnchecked(String newKey, HttpMultipartUploadInfo newValue) {
    sessionJNI.MapOfStringHttpMultipartUploadInfo_putUnchecked(swigCPtr, this, newKey, HttpMultipartUploadInfo.getCPtr(newValue), newValue);
  }
  
  @SuppressWarnings("unused")
  private void removeUnchecked(Iterator iter) {
    sessionJNI.MapOfStringHttpMultipartUploadInfo_removeUnchecked(swigCPtr, this, Iterator.getCPtr(iter), iter);
  }
  
  private int sizeImpl() {
    return sessionJNI.MapOfStringHttpMultipartUploadInfo_sizeImpl(swigCPtr, this);
  }
  
  public void clear() {
    sessionJNI.MapOfStringHttpMultipartUploadInfo_clear(swigCPtr, this);
  }
  
  public boolean containsKey(Object key) {
    if (!(key instanceof String))
      return false;
    return containsImpl((String)key);
  }
  
  public synchronized void delete() {
    // The zero-handle check guards against a double free, and ownership is dropped before the
    // native call.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringHttpMultipartUploadInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Set<Map.Entry<String,HttpMultipartUploadInfo>> entrySet() {
    // The loop fills this set once; it is a HashSet separate from the map, so changing its
    // membership leaves the map untouched.
    Set<Map.Entry<String,HttpMultipartUploadInfo>> ret = new HashSet<Map.Entry<String,HttpMultipartUploadInfo>>();
    // The loop stops when iter equals iterEnd, so an empty map, where begin equals end, yields an
    // empty set.
    for(Iterator iter=begin(),iterEnd=end();iter.isNot(iterEnd);iter=iter.getNextUnchecked()) {
      ret.add(new Map.Entry<String,HttpMultipartUploadInfo>() {
        private Iterator iterator;
        // Stores the loop's current Iterator in the entry, because the loop variable is replaced
        // on the next step.
        private Map.Entry<String,HttpMultipartUploadInfo> init(Iterator iter) {
          iterator=iter;
          return this;
        }
        public String getKey() {
          return iterator.getKey();
        }
        public HttpMultipartUploadInfo getValue() {
          return iterator.getValue();
        }
        public HttpMultipartUploadInfo setValue(HttpMultipartUploadInfo value) {
          // The old value is captured before setValue overwrites the map slot, so the method can
          // return it.
          HttpMultipartUploadInfo oldValue=iterator.getValue();
          iterator.setValue(value);
          return oldValue;
        }
      }.init(iter));
    }
    return ret;
  }

  public void finalize() {
    delete();
  }
  
  public boolean isEmpty() {
    return sessionJNI.MapOfStringHttpMultipartUploadInfo_isEmpty(swigCPtr, this);
  }
  
  public int size() {
    return sizeImpl();
  }

  @SuppressWarnings("unchecked")
  public HttpMultipartUploadInfo get(Object key) { 
    if (!(key instanceof String))
      return null;
    // A key that is not a String, including null, gives null before any native lookup.
    Iterator iter = find((String)key);
    return (iter.isNot(end()))?iter.getValue():null;
  }
  
  public HttpMultipartUploadInfo put(String key, HttpMultipartUploadInfo value) {
    // Example: put("k", a) on a map without "k" inserts through putUnchecked and returns null;
    // put("k", b) then returns a's stored value and leaves b in place.
    Iterator iter = find(key);
    if (iter.isNot(end())) {
      HttpMultipartUploadInfo ret = iter.getValue();
      iter.setValue(value);
      return ret;
    } else {
      putUnchecked(key, value);
      return null;
    }
  }

  @SuppressWarnings("unchecked")
  public HttpMultipartUploadInfo remove(Object key) { 
    if (!(key instanceof String))
      return null;
    Iterator iter = find((String)key);
    if (iter.isNot(end())) {
      HttpMultipartUploadInfo ret = iter.getValue();
      // Erasing comes after the value is read, so the returned wrapper holds what the entry
      // contained.
      removeUnchecked(iter);
      return ret;
    }
    return null;
   }
  
  public MapOfStringHttpMultipartUploadInfo() {
    this(sessionJNI.new_MapOfStringHttpMultipartUploadInfo__SWIG_0(), true);
  }
  
  public MapOfStringHttpMultipartUploadInfo(MapOfStringHttpMultipartUploadInfo other) {
    // Copies from other's handle into a new native map that this wrapper owns.
    this(sessionJNI.new_MapOfStringHttpMultipartUploadInfo__SWIG_1(getCPtr(other), other), true);
  }

  /**
   * A position in the native map, compared with isNot and advanced by getNextUnchecked.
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

    public void finalize() {
      delete();
    }
    
    public synchronized void delete() {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          sessionJNI.delete_MapOfStringHttpMultipartUploadInfo_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
    
    private String getKey() {
      return sessionJNI.MapOfStringHttpMultipartUploadInfo_Iterator_getKey(swigCPtr, this);
    }
    
    private Iterator getNextUnchecked() {
      // Produces a separate owned Iterator for the next position rather than moving this one
      // forward.
      return new Iterator(sessionJNI.MapOfStringHttpMultipartUploadInfo_Iterator_getNextUnchecked(swigCPtr, this), true);
    }
    
    private HttpMultipartUploadInfo getValue() {
      return new HttpMultipartUploadInfo(sessionJNI.MapOfStringHttpMultipartUploadInfo_Iterator_getValue(swigCPtr, this), true);
    }
    
    /**
     * Compares with other by native handle; getCPtr passes 0 when other is null.
     */
    private boolean isNot(Iterator other) {
      return sessionJNI.MapOfStringHttpMultipartUploadInfo_Iterator_isNot(swigCPtr, this, getCPtr(other), other);
    }
    
    private void setValue(HttpMultipartUploadInfo value) {
      sessionJNI.MapOfStringHttpMultipartUploadInfo_Iterator_setValue(swigCPtr, this, HttpMultipartUploadInfo.getCPtr(value), value);
    }
    
  }

}
