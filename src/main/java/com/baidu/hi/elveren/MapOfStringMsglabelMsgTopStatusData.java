/*
 * Wraps a String-keyed store of MsglabelMsgTopStatusData behind a long handle and presents it as a
 * java.util.Map, with every read and write going through sessionJNI. get, put and remove first
 * call find and treat the returned Iterator as a hit only when it differs from end(). entrySet
 * steps an Iterator from begin() until it equals end() and gives each entry that Iterator, so
 * entries read and write the live store. The map and each Iterator free their handles in delete(),
 * reached directly or through finalize(), only when they own them.
 */
package com.baidu.hi.elveren;

import java.util.HashSet;
import java.util.Set;

public class MapOfStringMsglabelMsgTopStatusData extends java.util.AbstractMap<String,MsglabelMsgTopStatusData> {
  /**
   * Handle sent with every sessionJNI call for this map; set to zero by delete().
   */
  private transient long swigCPtr;
  /**
   * Decides whether delete() frees the handle or just drops it.
   */
  protected transient boolean swigCMemOwn;
  
  public MapOfStringMsglabelMsgTopStatusData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(MapOfStringMsglabelMsgTopStatusData obj) {
    // Maps a null wrapper to handle 0 so it can still be passed to sessionJNI.
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  /**
   * Synchronized and idempotent: after the first run swigCPtr is 0, so later calls, including from
   * finalize(), skip the release.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringMsglabelMsgTopStatusData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  private  Iterator begin() {
    // Every Iterator made here, like those from end() and find(), owns its handle and frees it on
    // its own delete().
    return new  Iterator(sessionJNI.MapOfStringMsglabelMsgTopStatusData_begin(swigCPtr, this), true);
  }
  
  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringMsglabelMsgTopStatusData_containsImpl(swigCPtr, this, key);
  }
  
  private  Iterator end() {
    return new  Iterator(sessionJNI.MapOfStringMsglabelMsgTopStatusData_end(swigCPtr, this), true);
  }
  
  private  Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringMsglabelMsgTopStatusData_find(swigCPtr, this, key), true);
  }
  
  /**
   * Adds the pair without checking for an existing key; put reaches it only when find returned a
   * position equal to end().
   */
  private void putUnchecked(String key, MsglabelMsgTopStatusData x) {
    sessionJNI.MapOfStringMsglabelMsgTopStatusData_putUnchecked(swigCPtr, this, key, MsglabelMsgTopStatusData.getCPtr(x), x);
  }
  
  /**
   * Takes a position obtained from find; remove calls it only after isNot(end()) confirmed a hit.
   */
  private void removeUnchecked( Iterator it) {
    sessionJNI.MapOfStringMsglabelMsgTopStatusData_removeUnchecked(swigCPtr, this,  Iterator.getCPtr(it), it);
  }
  
  private int sizeImpl() {
    return sessionJNI.MapOfStringMsglabelMsgTopStatusData_sizeImpl(swigCPtr, this);
  }
  
  public MapOfStringMsglabelMsgTopStatusData() {
    this(sessionJNI.new_MapOfStringMsglabelMsgTopStatusData__SWIG_0(), true);
  }
  
  public MapOfStringMsglabelMsgTopStatusData(MapOfStringMsglabelMsgTopStatusData other) {
    // Starts from other's handle, which is 0 when other is null; the new wrapper owns its result.
    this(sessionJNI.new_MapOfStringMsglabelMsgTopStatusData__SWIG_1(MapOfStringMsglabelMsgTopStatusData.getCPtr(other), other), true);
  }
  
  public void clear() {
    sessionJNI.MapOfStringMsglabelMsgTopStatusData_clear(swigCPtr, this);
  }
  
  public boolean containsKey(Object k) {
    // Non-String arguments, including null, are answered false before any sessionJNI call.
    if (!(k instanceof String)) {
      return false;
    }
    
    return containsImpl((String)k);
  }
  
  public Set<Entry<String,MsglabelMsgTopStatusData>> entrySet() {
    // Rebuilt on each call rather than kept; later changes to the map do not add or drop elements
    // from a set already returned.
    Set<Entry<String,MsglabelMsgTopStatusData>> res = new HashSet<Entry<String,MsglabelMsgTopStatusData>>();
    
    Iterator i = begin();
    Iterator end = end();
    
    // Example: a map with keys "x" and "y" yields two entries, one per step, and stops when the
    // advanced Iterator equals end; an empty map never enters the loop.
    for (; i.isNot(end); i = i.getNextUnchecked()) {
      // Entries do not override equals or hashCode, so the HashSet keeps every one of them by
      // identity.
      Entry<String,MsglabelMsgTopStatusData> entry = new Entry<String,MsglabelMsgTopStatusData>() {
        private Iterator iterator;
        
        private Entry<String,MsglabelMsgTopStatusData> init(Iterator iterator) {
          this.iterator = iterator;
          return this;
        }
        
        public String getKey() {
          return iterator.getKey();
        }
        
        public MsglabelMsgTopStatusData getValue() {
          return iterator.getValue();
        }
        
        // The old value is fetched first, then the new one is written through the iterator into
        // the map.
        public MsglabelMsgTopStatusData setValue(MsglabelMsgTopStatusData value) {
          MsglabelMsgTopStatusData previous = iterator.getValue();
          iterator.setValue(value);
          return previous;
        }
        
      }.init(i);
      
      res.add(entry);
    }
    
    return res;
  }
  
  public boolean isEmpty() {
    return sessionJNI.MapOfStringMsglabelMsgTopStatusData_isEmpty(swigCPtr, this);
  }
  
  public int size() {
    return sizeImpl();
  }
  
  public MsglabelMsgTopStatusData get(Object k) {
    // A non-String key returns null; otherwise the value comes from a new owning wrapper at the
    // found position, or null on a miss.
    if (!(k instanceof String)) {
      return null;
    }
    
    Iterator key = find((String)k);
    if (key.isNot(end())) {
      return key.getValue();
    }
    
    return null;
  }
  
  public MsglabelMsgTopStatusData put(String key, MsglabelMsgTopStatusData x) {
    // Example: if "k" maps to s1, put("k", s2) replaces it in place and returns s1; if "k" is
    // missing, putUnchecked adds it and the result is null.
    Iterator i = find(key);
    if (i.isNot(end())) {
      MsglabelMsgTopStatusData previous = i.getValue();
      i.setValue(x);
      return previous;
    }
    
    putUnchecked(key, x);
    
    return null;
  }
  
  public MsglabelMsgTopStatusData remove(Object k) {
    if (!(k instanceof String)) {
      return null;
    }
    
    // The value is captured before removal and returned; a key that is not found leaves the map
    // unchanged and yields null.
    Iterator i = find((String)k);
    if (i.isNot(end())) {
      MsglabelMsgTopStatusData previous = i.getValue();
      removeUnchecked(i);
      return previous;
    }
    
    return null;
  }
  
  /**
   * Position inside the map, held by its own handle and freed by its own delete() when owned.
   */
  public static class  Iterator {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;
    
    public  Iterator(long cPtr, boolean cMemoryOwn) {
      swigCMemOwn = cMemoryOwn;
      swigCPtr = cPtr;
    }
    
    public static long getCPtr( Iterator obj) {
      return (obj == null) ? 0 : obj.swigCPtr;
    }
    
    public void finalize() {
      delete();
    }
    
    public synchronized void delete() {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          sessionJNI.delete_MapOfStringMsglabelMsgTopStatusData_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
    
    private String getKey() {
      return sessionJNI.MapOfStringMsglabelMsgTopStatusData_Iterator_getKey(swigCPtr, this);
    }
    
    /**
     * No end check here; callers step only while the current position differs from end.
     */
    private  Iterator getNextUnchecked() {
      return new  Iterator(sessionJNI.MapOfStringMsglabelMsgTopStatusData_Iterator_getNextUnchecked(swigCPtr, this), true);
    }
    
    private MsglabelMsgTopStatusData getValue() {
      // Returns a fresh wrapper owning the handle from sessionJNI on every call.
      return new MsglabelMsgTopStatusData(sessionJNI.MapOfStringMsglabelMsgTopStatusData_Iterator_getValue(swigCPtr, this), true);
    }
    
    /**
     * A null rhs is sent as handle 0.
     */
    private boolean isNot( Iterator rhs) {
      return sessionJNI.MapOfStringMsglabelMsgTopStatusData_Iterator_isNot(swigCPtr, this,  Iterator.getCPtr(rhs), rhs);
    }
    
    private void setValue(MsglabelMsgTopStatusData x) {
      sessionJNI.MapOfStringMsglabelMsgTopStatusData_Iterator_setValue(swigCPtr, this, MsglabelMsgTopStatusData.getCPtr(x), x);
    }
    
  }

}
