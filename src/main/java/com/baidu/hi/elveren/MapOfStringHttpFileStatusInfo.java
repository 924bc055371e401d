/*
 * Presents a native map from String keys to HttpFileStatusInfo values as a java.util.Map, passing
 * each operation to sessionJNI along with the handle in swigCPtr. The get, put and remove methods
 * first obtain a position with find and test it against end. They then read, overwrite or erase
 * through the nested Iterator. entrySet walks from begin to end and allocates a new owned Iterator
 * at each step. Native memory is freed by delete or finalize only when swigCMemOwn is set.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringHttpFileStatusInfo extends AbstractMap<String,HttpFileStatusInfo> {
  /**
   * Handle of the native map, passed first to every sessionJNI call; it is 0 after delete.
   */
  private transient long swigCPtr;
  /**
   * When true, delete frees the native map; when false, the memory is left for another owner.
   */
  protected transient boolean swigCMemOwn;
  
  /**
   * Stores an existing handle as is; cMemoryOwn decides whether delete and finalize free it.
   */
  public MapOfStringHttpFileStatusInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * begin, end and find each return a new Iterator that owns its native position and frees it in
   * its own delete.
   */
  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringHttpFileStatusInfo_begin(swigCPtr, this), true);
  }
  
  private boolean containsImpl(String findKey) {
    return sessionJNI.MapOfStringHttpFileStatusInfo_containsImpl(swigCPtr, this, findKey);
  }
  
  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringHttpFileStatusInfo_end(swigCPtr, this), true);
  }
  
  private Iterator find(String findKey) {
    return new Iterator(sessionJNI.MapOfStringHttpFileStatusInfo_find(swigCPtr, this, findKey), true);
  }
  
  public static long getCPtr(MapOfStringHttpFileStatusInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * Inserts with no existing-key check; put reaches it only after find returned end.
   */
  @SuppressWarnings("unused")
  private void putUnchecked(String newKey, HttpFileStatusInfo newValue) {
    sessionJNI.MapOfStringHttpFileStatusInfo_putUnchecked(swigCPtr, this, newKey, HttpFileStatusInfo.getCPtr(newValue), newValue);
  }
  
  @SuppressWarnings("unused")
  private void removeUnchecked(Iterator iter) {
    sessionJNI.MapOfStringHttpFileStatusInfo_removeUnchecked(swigCPtr, this, Iterator.getCPtr(iter), iter);
  }
  
  private int sizeImpl() {
    return sessionJNI.MapOfStringHttpFileStatusInfo_sizeImpl(swigCPtr, this);
  }
  
  public void clear() {
    sessionJNI.MapOfStringHttpFileStatusInfo_clear(swigCPtr, this);
  }
  
  public boolean containsKey(Object key) {
    if (!(key instanceof String))
      return false;
    return containsImpl((String)key);
  }
  
  public synchronized void delete() {
    // swigCMemOwn is cleared before the native free and the handle is zeroed afterwards, so a
    // second call, such as the one from finalize, frees nothing again.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringHttpFileStatusInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public Set<Map.Entry<String,HttpFileStatusInfo>> entrySet() {
    // A separate HashSet filled once, so adding or removing elements in it does not change the
    // map.
    Set<Map.Entry<String,HttpFileStatusInfo>> ret = new HashSet<Map.Entry<String,HttpFileStatusInfo>>();
    // iterEnd is fetched once; each step replaces iter with a new Iterator from getNextUnchecked,
    // and the previous one stays referenced by the entry built from it.
    for(Iterator iter=begin(),iterEnd=end();iter.isNot(iterEnd);iter=iter.getNextUnchecked()) {
      ret.add(new Map.Entry<String,HttpFileStatusInfo>() {
        private Iterator iterator;
        private Map.Entry<String,HttpFileStatusInfo> init(Iterator iter) {
          iterator=iter;
          return this;
        }
        public String getKey() {
          return iterator.getKey();
        }
        public HttpFileStatusInfo getValue() {
          return iterator.getValue();
        }
        public HttpFileStatusInfo setValue(HttpFileStatusInfo value) {
          HttpFileStatusInfo oldValue=iterator.getValue();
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
    return sessionJNI.MapOfStringHttpFileStatusInfo_isEmpty(swigCPtr, this);
  }
  
  public int size() {
    return sizeImpl();
  }

  @SuppressWarnings("unchecked")
  public HttpFileStatusInfo get(Object key) { 
    if (!(key instanceof String))
      return null;
    Iterator iter = find((String)key);
    return (iter.isNot(end()))?iter.getValue():null;
  }
  
  public HttpFileStatusInfo put(String key, HttpFileStatusInfo value) {
    // Example: on an empty map, put("a", v1) finds end, inserts and returns null; a later put("a",
    // v2) finds the entry, overwrites it through the iterator and returns the value read before
    // the write.
    Iterator iter = find(key);
    if (iter.isNot(end())) {
      HttpFileStatusInfo ret = iter.getValue();
      iter.setValue(value);
      return ret;
    } else {
      putUnchecked(key, value);
      return null;
    }
  }

  @SuppressWarnings("unchecked")
  public HttpFileStatusInfo remove(Object key) { 
    if (!(key instanceof String))
      return null;
    Iterator iter = find((String)key);
    if (iter.isNot(end())) {
      // Read before removeUnchecked so the value can still be returned once the entry is erased.
      HttpFileStatusInfo ret = iter.getValue();
      removeUnchecked(iter);
      return ret;
    }
    return null;
   }
  
  public MapOfStringHttpFileStatusInfo() {
    this(sessionJNI.new_MapOfStringHttpFileStatusInfo__SWIG_0(), true);
  }
  
  public MapOfStringHttpFileStatusInfo(MapOfStringHttpFileStatusInfo other) {
    this(sessionJNI.new_MapOfStringHttpFileStatusInfo__SWIG_1(getCPtr(other), other), true);
  }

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
          sessionJNI.delete_MapOfStringHttpFileStatusInfo_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
    
    private String getKey() {
      return sessionJNI.MapOfStringHttpFileStatusInfo_Iterator_getKey(swigCPtr, this);
    }
    
    /**
     * Returns the next position as a new owned Iterator; entrySet tests it with isNot against end
     * before reading from it.
     */
    private Iterator getNextUnchecked() {
      return new Iterator(sessionJNI.MapOfStringHttpFileStatusInfo_Iterator_getNextUnchecked(swigCPtr, this), true);
    }
    
    private HttpFileStatusInfo getValue() {
      return new HttpFileStatusInfo(sessionJNI.MapOfStringHttpFileStatusInfo_Iterator_getValue(swigCPtr, this), true);
    }
    
    private boolean isNot(Iterator other) {
      return sessionJNI.MapOfStringHttpFileStatusInfo_Iterator_isNot(swigCPtr, this, getCPtr(other), other);
    }
    
    private void setValue(HttpFileStatusInfo value) {
      sessionJNI.MapOfStringHttpFileStatusInfo_Iterator_setValue(swigCPtr, this, HttpFileStatusInfo.getCPtr(value), value);
    }
    
  }

}
