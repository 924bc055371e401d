/*
 * Lets a native map of String keys to CorpAppInfo values be used through the java.util.Map
 * interface, sending every operation to sessionJNI with the native pointer held in swigCPtr.
 * Lookups, replacements and removals find a native iterator first and compare it with end() to
 * decide whether the key exists. The nested Iterator wraps one native position and also backs the
 * entries produced by entrySet. The native map is freed by delete, run directly or by finalize,
 * when this wrapper owns it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class MapOfStringCorpAppInfo extends AbstractMap<String, CorpAppInfo> {
  /**
   * Native map address; 0 after delete, and getCPtr yields 0 for a null wrapper.
   */
  private transient long swigCPtr;
  /**
   * True when this wrapper is responsible for freeing the native map.
   */
  protected transient boolean swigCMemOwn;
  
  public MapOfStringCorpAppInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(MapOfStringCorpAppInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }
  
  /**
   * Clears ownership before freeing and zeroes the pointer afterwards, so further calls, including
   * the one from finalize, have no effect.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringCorpAppInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * Owns a single native iterator position, freed by its own delete or finalize.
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
          sessionJNI.delete_MapOfStringCorpAppInfo_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
    
    private boolean isNot(Iterator other) {
      return sessionJNI.MapOfStringCorpAppInfo_Iterator_isNot(swigCPtr, this, getCPtr(other), other);
    }
    
    /**
     * Returns a new owning Iterator for the following element and leaves this one where it was.
     */
    private Iterator getNextUnchecked() {
      return new Iterator(sessionJNI.MapOfStringCorpAppInfo_Iterator_getNextUnchecked(swigCPtr, this), true);
    }
    
    private String getKey() {
      return sessionJNI.MapOfStringCorpAppInfo_Iterator_getKey(swigCPtr, this);
    }
    
    private CorpAppInfo getValue() {
      return new CorpAppInfo(sessionJNI.MapOfStringCorpAppInfo_Iterator_getValue(swigCPtr, this), true);
    }
    
    private void setValue(CorpAppInfo value) {
      sessionJNI.MapOfStringCorpAppInfo_Iterator_setValue(swigCPtr, this, CorpAppInfo.getCPtr(value), value);
    }
    
  }
  
  /**
   * Allocates an empty native map that this wrapper owns.
   */
  public MapOfStringCorpAppInfo() {
    this(sessionJNI.new_MapOfStringCorpAppInfo__SWIG_0(), true);
  }
  
  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringCorpAppInfo_containsImpl(swigCPtr, this, key);
  }
  
  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringCorpAppInfo_end(swigCPtr, this), true);
  }
  
  private int sizeImpl() {
    return sessionJNI.MapOfStringCorpAppInfo_sizeImpl(swigCPtr, this);
  }
  
  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringCorpAppInfo_begin(swigCPtr, this), true);
  }
  
  private void removeUnchecked(Iterator iter) {
    sessionJNI.MapOfStringCorpAppInfo_removeUnchecked(swigCPtr, this, Iterator.getCPtr(iter), iter);
  }
  
  private void putUnchecked(String key, CorpAppInfo value) {
    sessionJNI.MapOfStringCorpAppInfo_putUnchecked(swigCPtr, this, key, CorpAppInfo.getCPtr(value), value);
  }
  
  private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringCorpAppInfo_find(swigCPtr, this, key), true);
  }
  
  /**
   * Constructs an owned native copy of other; a null other is passed down as pointer 0.
   */
  public MapOfStringCorpAppInfo(MapOfStringCorpAppInfo other) {
    this(sessionJNI.new_MapOfStringCorpAppInfo__SWIG_1(MapOfStringCorpAppInfo.getCPtr(other), other), true);
  }
  
  public void clear() {
    sessionJNI.MapOfStringCorpAppInfo_clear(swigCPtr, this);
  }
  
  /**
   * Produces a snapshot set filled by walking from begin to end, one entry per native element.
   * Each entry reads the native map through its own iterator on access, and setValue writes into
   * the native map, returning the value read just before the write.
   */
  public Set<Entry<String, CorpAppInfo>> entrySet() {
    Set<Entry<String, CorpAppInfo>> ret = new HashSet<Entry<String, CorpAppInfo>>();
    Iterator iter = begin();
    Iterator end = end();
    // Object identity decides equality for these anonymous entries, so each element gets its own
    // slot in the HashSet.
    while (iter.isNot(end)) {
      ret.add(new Entry<String, CorpAppInfo>() {
        private Iterator iterator;
        
        private Entry<String, CorpAppInfo> init(Iterator i) {
          iterator = i;
          return this;
        }
        public String getKey() {
          return iterator.getKey();
        }
        public CorpAppInfo getValue() {
          return iterator.getValue();
        }
        public CorpAppInfo setValue(CorpAppInfo value) {
          CorpAppInfo oldValue = iterator.getValue();
          iterator.setValue(value);
          return oldValue;
        }
      }.init(iter));
      // Assigns a new iterator so that the entry just added keeps the old one.
      iter = iter.getNextUnchecked();
    }
    return ret;
  }
  
  /**
   * null or non-String keys return false without reaching native code.
   */
  public boolean containsKey(Object key) {
    if (!(key instanceof String)) {
      return false;
    }
    return containsImpl((String)key);
  }
  
  /**
   * Returns null for a non-String key or when find lands on end(); otherwise wraps the stored
   * value.
   */
  public CorpAppInfo get(Object key) {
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
    return sessionJNI.MapOfStringCorpAppInfo_isEmpty(swigCPtr, this);
  }
  
  /**
   * If the key exists its value is replaced through the iterator and the old value returned; if
   * not, putUnchecked inserts it and null is returned.
   */
  public CorpAppInfo put(String key, CorpAppInfo value) {
    Iterator iter = find(key);
    if (iter.isNot(end())) {
      CorpAppInfo oldValue = iter.getValue();
      iter.setValue(value);
      return oldValue;
    } else {
      putUnchecked(key, value);
      return null;
    }
  }
  
  /**
   * Returns the removed value, read before removeUnchecked runs, or null when the key is absent or
   * not a String.
   */
  public CorpAppInfo remove(Object key) {
    if (!(key instanceof String)) {
      return null;
    }
    Iterator iter = find((String)key);
    if (iter.isNot(end())) {
      CorpAppInfo oldValue = iter.getValue();
      removeUnchecked(iter);
      return oldValue;
    }
    return null;
  }
  
  /**
   * Reports the native count; isEmpty asks native code separately instead of testing this for 0.
   */
  public int size() {
    return sizeImpl();
  }
  
}
