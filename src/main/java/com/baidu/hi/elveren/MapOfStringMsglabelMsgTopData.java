/*
 * Exposes a String-keyed store of MsglabelMsgTopData, held behind a long handle, as a
 * java.util.Map by passing every operation to sessionJNI. Lookups, inserts and removals start with
 * find, and the nested Iterator it returns is compared with end() to tell a hit from a miss.
 * entrySet walks from begin() to end() and hands out entries backed by live iterators, so reads
 * and setValue act on the underlying store. The handle is released by delete(), called directly or
 * from finalize(), and only when swigCMemOwn is set.
 */
package com.baidu.hi.elveren;

import java.util.HashSet;
import java.util.Set;

public class MapOfStringMsglabelMsgTopData extends java.util.AbstractMap<String,MsglabelMsgTopData> {
  /**
   * Handle passed as the first argument to every sessionJNI call; it is zero once delete() has
   * run.
   */
  private transient long swigCPtr;
  /**
   * True when this wrapper must free the handle in delete(); a borrowed handle is only forgotten,
   * not freed.
   */
  protected transient boolean swigCMemOwn;
  
  public MapOfStringMsglabelMsgTopData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  public static long getCPtr(MapOfStringMsglabelMsgTopData obj) {
    // A null map gives handle 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  public void finalize() {
    delete();
  }
  
  /**
   * Ownership is cleared before the release call and the handle zeroed after it, so a second call,
   * such as the one from finalize(), sees swigCPtr 0 and does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringMsglabelMsgTopData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  private  Iterator begin() {
    // begin, end and find each return an Iterator that owns its own handle, freed when that
    // Iterator is deleted or finalized.
    return new  Iterator(sessionJNI.MapOfStringMsglabelMsgTopData_begin(swigCPtr, this), true);
  }
  
  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringMsglabelMsgTopData_containsImpl(swigCPtr, this, key);
  }
  
  private  Iterator end() {
    return new  Iterator(sessionJNI.MapOfStringMsglabelMsgTopData_end(swigCPtr, this), true);
  }
  
  private  Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringMsglabelMsgTopData_find(swigCPtr, this, key), true);
  }
  
  /**
   * Inserts without looking for the key first; put calls it only after find has come back equal to
   * end().
   */
  private void putUnchecked(String key, MsglabelMsgTopData x) {
    sessionJNI.MapOfStringMsglabelMsgTopData_putUnchecked(swigCPtr, this, key, MsglabelMsgTopData.getCPtr(x), x);
  }
  
  private void removeUnchecked( Iterator it) {
    sessionJNI.MapOfStringMsglabelMsgTopData_removeUnchecked(swigCPtr, this,  Iterator.getCPtr(it), it);
  }
  
  private int sizeImpl() {
    return sessionJNI.MapOfStringMsglabelMsgTopData_sizeImpl(swigCPtr, this);
  }
  
  public MapOfStringMsglabelMsgTopData() {
    this(sessionJNI.new_MapOfStringMsglabelMsgTopData__SWIG_0(), true);
  }
  
  public MapOfStringMsglabelMsgTopData(MapOfStringMsglabelMsgTopData other) {
    // Builds from other's handle; a null other passes handle 0.
    this(sessionJNI.new_MapOfStringMsglabelMsgTopData__SWIG_1(MapOfStringMsglabelMsgTopData.getCPtr(other), other), true);
  }
  
  public void clear() {
    sessionJNI.MapOfStringMsglabelMsgTopData_clear(swigCPtr, this);
  }
  
  public boolean containsKey(Object k) {
    // Any non-String key, null included, answers false without a sessionJNI call.
    if (!(k instanceof String)) {
      return false;
    }
    
    return containsImpl((String)k);
  }
  
  public Set<Entry<String,MsglabelMsgTopData>> entrySet() {
    // A new HashSet is filled on every call. The anonymous entries keep Object identity equality,
    // so each loop step adds one element. Example: with two keys the loop adds entries for begin()
    // and its successor, then the next step equals end and stops; an empty map has begin equal to
    // end and yields an empty set.
    Set<Entry<String,MsglabelMsgTopData>> res = new HashSet<Entry<String,MsglabelMsgTopData>>();
    
    Iterator i = begin();
    Iterator end = end();
    
    for (; i.isNot(end); i = i.getNextUnchecked()) {
      // Each entry holds the iterator for its own position, so getKey and getValue read through it
      // when called, not when the set is built.
      Entry<String,MsglabelMsgTopData> entry = new Entry<String,MsglabelMsgTopData>() {
        private Iterator iterator;
        
        private Entry<String,MsglabelMsgTopData> init(Iterator iterator) {
          this.iterator = iterator;
          return this;
        }
        
        public String getKey() {
          return iterator.getKey();
        }
        
        public MsglabelMsgTopData getValue() {
          return iterator.getValue();
        }
        
        // Writes through the iterator into the map and returns the value read just before the
        // write.
        public MsglabelMsgTopData setValue(MsglabelMsgTopData value) {
          MsglabelMsgTopData previous = iterator.getValue();
          iterator.setValue(value);
          return previous;
        }
        
      }.init(i);
      
      res.add(entry);
    }
    
    return res;
  }
  
  public boolean isEmpty() {
    return sessionJNI.MapOfStringMsglabelMsgTopData_isEmpty(swigCPtr, this);
  }
  
  public int size() {
    return sizeImpl();
  }
  
  public MsglabelMsgTopData get(Object k) {
    // Non-String keys return null at once; a found key returns a new wrapper that owns the handle
    // the iterator gives back.
    if (!(k instanceof String)) {
      return null;
    }
    
    Iterator key = find((String)k);
    if (key.isNot(end())) {
      return key.getValue();
    }
    
    return null;
  }
  
  public MsglabelMsgTopData put(String key, MsglabelMsgTopData x) {
    // Example: put("a", v2) when "a" holds v1 overwrites in place through the iterator and returns
    // v1; when "a" is absent it inserts and returns null.
    Iterator i = find(key);
    if (i.isNot(end())) {
      MsglabelMsgTopData previous = i.getValue();
      i.setValue(x);
      return previous;
    }
    
    putUnchecked(key, x);
    
    return null;
  }
  
  public MsglabelMsgTopData remove(Object k) {
    if (!(k instanceof String)) {
      return null;
    }
    
    // The old value is read before the found iterator goes to removeUnchecked, and that value is
    // returned; a miss or a non-String key returns null and changes nothing.
    Iterator i = find((String)k);
    if (i.isNot(end())) {
      MsglabelMsgTopData previous = i.getValue();
      removeUnchecked(i);
      return previous;
    }
    
    return null;
  }
  
  /**
   * One position in the map, behind its own handle, with the same ownership and delete rules as
   * the outer map.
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
          sessionJNI.delete_MapOfStringMsglabelMsgTopData_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
    
    private String getKey() {
      return sessionJNI.MapOfStringMsglabelMsgTopData_Iterator_getKey(swigCPtr, this);
    }
    
    /**
     * Steps forward without an end check; entrySet calls it only after isNot(end) was true.
     */
    private  Iterator getNextUnchecked() {
      return new  Iterator(sessionJNI.MapOfStringMsglabelMsgTopData_Iterator_getNextUnchecked(swigCPtr, this), true);
    }
    
    private MsglabelMsgTopData getValue() {
      // Each call builds a new value wrapper that owns the handle it receives.
      return new MsglabelMsgTopData(sessionJNI.MapOfStringMsglabelMsgTopData_Iterator_getValue(swigCPtr, this), true);
    }
    
    private boolean isNot( Iterator rhs) {
      return sessionJNI.MapOfStringMsglabelMsgTopData_Iterator_isNot(swigCPtr, this,  Iterator.getCPtr(rhs), rhs);
    }
    
    private void setValue(MsglabelMsgTopData x) {
      sessionJNI.MapOfStringMsglabelMsgTopData_Iterator_setValue(swigCPtr, this, MsglabelMsgTopData.getCPtr(x), x);
    }
    
  }

}
