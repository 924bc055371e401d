/*
 * Presents a String-keyed map of OpeventAddOpEventInfo values, reached through a long handle, as a
 * standard java.util.Map. Each operation is forwarded to a sessionJNI call on that handle.
 * Single-key operations follow one pattern: find the key, test the returned Iterator against
 * end(), then read, overwrite or remove through that Iterator. entrySet walks from begin() to
 * end() and gives each entry its own Iterator. The handle and ownership flag are shared by all
 * members, and delete or finalize releases the handle at most once.
 */
package com.baidu.hi.elveren;

public class MapOfStringOpeventAddOpEventInfo extends java.util.AbstractMap<String, OpeventAddOpEventInfo> {
  /**
   * Handle given to every sessionJNI call; delete resets it to 0.
   */
  private transient long swigCPtr;
  /**
   * Decides whether delete frees the handle or only forgets it.
   */
  protected transient boolean swigCMemOwn;
  
  /**
   * Adopts a handle as is; pass cMemoryOwn true only when this wrapper is to free it.
   */
  public MapOfStringOpeventAddOpEventInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringOpeventAddOpEventInfo_begin(swigCPtr, this), true);
  }
  
  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringOpeventAddOpEventInfo_containsImpl(swigCPtr, this, key);
  }
  
  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringOpeventAddOpEventInfo_end(swigCPtr, this), true);
  }
  
  private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringOpeventAddOpEventInfo_find(swigCPtr, this, key), true);
  }
  
  /**
   * Null maps to handle 0 instead of throwing.
   */
  public static long getCPtr(MapOfStringOpeventAddOpEventInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  private void putUnchecked(String key, OpeventAddOpEventInfo value) {
    sessionJNI.MapOfStringOpeventAddOpEventInfo_putUnchecked(swigCPtr, this, key, OpeventAddOpEventInfo.getCPtr(value), value);
  }
  
  /**
   * Takes an Iterator from find that has already been checked against end(); remove is the only
   * caller.
   */
  private void removeUnchecked(Iterator iter) {
    sessionJNI.MapOfStringOpeventAddOpEventInfo_removeUnchecked(swigCPtr, this, Iterator.getCPtr(iter), iter);
  }
  
  private int sizeImpl() {
    return sessionJNI.MapOfStringOpeventAddOpEventInfo_sizeImpl(swigCPtr, this);
  }
  
  public void clear() {
    sessionJNI.MapOfStringOpeventAddOpEventInfo_clear(swigCPtr, this);
  }
  
  /**
   * Only String keys are looked up; any other type, or null, gives false at once.
   */
  public boolean containsKey(Object key) {
    return (key instanceof String) ? containsImpl((String)key) : false;
  }
  
  /**
   * Synchronized and idempotent: ownership is dropped before the free call, and the handle is set
   * to 0 afterwards, so a later call or finalize skips both steps.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringOpeventAddOpEventInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  
  /**
   * The result is a snapshot: entries added to the map later do not appear, but each entry reads
   * and writes the map through its stored Iterator.
   */
  public java.util.Set<java.util.Map.Entry<String, OpeventAddOpEventInfo>> entrySet() {
    java.util.Set<java.util.Map.Entry<String, OpeventAddOpEventInfo>> result = new java.util.HashSet<java.util.Map.Entry<String, OpeventAddOpEventInfo>>();
    Iterator i = begin();
    Iterator end = end();
    // Each step makes a new Iterator rather than advancing i, which keeps every entry bound to its
    // own position.
    for (; i.isNot(end); i = i.getNextUnchecked())
      result.add(
        new java.util.Map.Entry<String, OpeventAddOpEventInfo>() {
          private Iterator iter;
          
          private java.util.Map.Entry<String, OpeventAddOpEventInfo> init(Iterator i) {
            iter = i;
            return this;
          }
          
          public String getKey() {
            return iter.getKey();
          }
          
          public OpeventAddOpEventInfo getValue() {
            return iter.getValue();
          }
          
          // Reads the old value before writing so it can be returned, as Map.Entry.setValue
          // requires.
          public OpeventAddOpEventInfo setValue(OpeventAddOpEventInfo value) {
            OpeventAddOpEventInfo oldValue = iter.getValue();
            iter.setValue(value);
            return oldValue;
          }
        }.init(i)
      );
    return result;
  }
  
  public void finalize() {
    delete();
  }
  
  public boolean isEmpty() {
    return sessionJNI.MapOfStringOpeventAddOpEventInfo_isEmpty(swigCPtr, this);
  }
  
  public int size() {
    return sizeImpl();
  }
  
  /**
   * Non-String keys and absent keys both give null. A found value comes back as a new
   * OpeventAddOpEventInfo object on each call.
   */
  public OpeventAddOpEventInfo get(Object key) {
    if (!(key instanceof String)) return null;
    Iterator result = find((String)key);
    return result.isNot(end()) ? result.getValue() : null;
  }
  
  /**
   * Example: putting "k" into an empty map finds only end(), so putUnchecked inserts and null is
   * returned. Putting "k" again overwrites through the iterator and returns the first value.
   */
  public OpeventAddOpEventInfo put(String key, OpeventAddOpEventInfo value) {
    Iterator result = find(key);
    if (result.isNot(end())) {
      OpeventAddOpEventInfo old = result.getValue();
      result.setValue(value);
      return old;
    }
    putUnchecked(key, value);
    return null;
  }
  
  public OpeventAddOpEventInfo remove(Object key) {
    if (!(key instanceof String)) return null;
    Iterator result = find((String)key);
    if (result.isNot(end())) {
      // The value is read first, while the entry is still in the map.
      OpeventAddOpEventInfo old = result.getValue();
      removeUnchecked(result);
      return old;
    }
    return null;
  }
  
  /**
   * Creates a new empty native map that this wrapper owns.
   */
  public MapOfStringOpeventAddOpEventInfo() {
    this(sessionJNI.new_MapOfStringOpeventAddOpEventInfo__SWIG_0(), true);
  }
  
  /**
   * Creates an owned map from other's handle; null gives handle 0.
   */
  public MapOfStringOpeventAddOpEventInfo(MapOfStringOpeventAddOpEventInfo other) {
    this(sessionJNI.new_MapOfStringOpeventAddOpEventInfo__SWIG_1(MapOfStringOpeventAddOpEventInfo.getCPtr(other), other), true);
  }
  
  
  /**
   * One position inside the map, holding its own handle and ownership flag under the same delete
   * rules.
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
    
    private String getKey() {
      return sessionJNI.MapOfStringOpeventAddOpEventInfo_Iterator_getKey(swigCPtr, this);
    }
    
    /**
     * Assumes this iterator is not at end; the caller must check isNot(end) first.
     */
    private Iterator getNextUnchecked() {
      return new Iterator(sessionJNI.MapOfStringOpeventAddOpEventInfo_Iterator_getNextUnchecked(swigCPtr, this), true);
    }
    
    /**
     * Wraps the stored value in a new object that owns the returned handle.
     */
    private OpeventAddOpEventInfo getValue() {
      return new OpeventAddOpEventInfo(sessionJNI.MapOfStringOpeventAddOpEventInfo_Iterator_getValue(swigCPtr, this), true);
    }
    
    /**
     * Equality test inverted: false means both iterators are at the same position, for example the
     * end.
     */
    private boolean isNot(Iterator other) {
      return sessionJNI.MapOfStringOpeventAddOpEventInfo_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
    }
    
    private void setValue(OpeventAddOpEventInfo value) {
      sessionJNI.MapOfStringOpeventAddOpEventInfo_Iterator_setValue(swigCPtr, this, OpeventAddOpEventInfo.getCPtr(value), value);
    }
    
    /**
     * Releases the iterator handle at most once and then zeroes it.
     */
    public synchronized void delete() {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          sessionJNI.delete_MapOfStringOpeventAddOpEventInfo_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
    
    public void finalize() {
      delete();
    }
    
  }
  
}
