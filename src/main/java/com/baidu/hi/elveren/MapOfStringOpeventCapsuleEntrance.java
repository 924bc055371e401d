/*
 * Wraps a String-keyed map of OpeventCapsuleEntrance values, known only by a long handle, so Java
 * code can use it through the java.util.Map interface. Every query and change is passed on to a
 * sessionJNI call with that handle. Key-based calls use the nested Iterator: find returns a
 * position, comparing it with end() reports whether the key exists, and the same position is then
 * used to read, replace or erase the value. Both classes share one lifetime rule: delete, or
 * finalize, frees an owned handle once and sets it to 0.
 */
package com.baidu.hi.elveren;

public class MapOfStringOpeventCapsuleEntrance extends java.util.AbstractMap<String, OpeventCapsuleEntrance> {
  /**
   * Handle used in all sessionJNI calls; it is 0 after delete.
   */
  private transient long swigCPtr;
  /**
   * Set when the wrapper must free the handle; cleared by delete before freeing.
   */
  protected transient boolean swigCMemOwn;
  
  /**
   * Takes a handle from elsewhere; with cMemoryOwn false the wrapper never frees it.
   */
  public MapOfStringOpeventCapsuleEntrance(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringOpeventCapsuleEntrance_begin(swigCPtr, this), true);
  }
  
  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringOpeventCapsuleEntrance_containsImpl(swigCPtr, this, key);
  }
  
  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringOpeventCapsuleEntrance_end(swigCPtr, this), true);
  }
  
  private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringOpeventCapsuleEntrance_find(swigCPtr, this, key), true);
  }
  
  /**
   * Yields 0 for a null wrapper.
   */
  public static long getCPtr(MapOfStringOpeventCapsuleEntrance obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * Inserts without looking the key up first; put calls it only after find has reached end().
   */
  private void putUnchecked(String key, OpeventCapsuleEntrance value) {
    sessionJNI.MapOfStringOpeventCapsuleEntrance_putUnchecked(swigCPtr, this, key, OpeventCapsuleEntrance.getCPtr(value), value);
  }
  
  private void removeUnchecked(Iterator iter) {
    sessionJNI.MapOfStringOpeventCapsuleEntrance_removeUnchecked(swigCPtr, this, Iterator.getCPtr(iter), iter);
  }
  
  private int sizeImpl() {
    return sessionJNI.MapOfStringOpeventCapsuleEntrance_sizeImpl(swigCPtr, this);
  }
  
  public void clear() {
    sessionJNI.MapOfStringOpeventCapsuleEntrance_clear(swigCPtr, this);
  }
  
  /**
   * Anything other than a String, null included, is reported absent without a sessionJNI call.
   */
  public boolean containsKey(Object key) {
    return (key instanceof String) ? containsImpl((String)key) : false;
  }
  
  /**
   * Guarded by the handle check and by clearing ownership before the free, so calling it twice, or
   * from finalize after an explicit call, frees only once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringOpeventCapsuleEntrance(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  
  /**
   * Returns a HashSet filled once from begin() to end(). Each entry reads key and value live
   * through its Iterator, and its setValue changes the map itself.
   */
  public java.util.Set<java.util.Map.Entry<String, OpeventCapsuleEntrance>> entrySet() {
    java.util.Set<java.util.Map.Entry<String, OpeventCapsuleEntrance>> result = new java.util.HashSet<java.util.Map.Entry<String, OpeventCapsuleEntrance>>();
    Iterator i = begin();
    Iterator end = end();
    // The loop replaces i with a new Iterator each pass, so the one captured by init stays on its
    // entry.
    for (; i.isNot(end); i = i.getNextUnchecked())
      result.add(
        new java.util.Map.Entry<String, OpeventCapsuleEntrance>() {
          private Iterator iter;
          
          private java.util.Map.Entry<String, OpeventCapsuleEntrance> init(Iterator i) {
            iter = i;
            return this;
          }
          
          public String getKey() {
            return iter.getKey();
          }
          
          public OpeventCapsuleEntrance getValue() {
            return iter.getValue();
          }
          
          // The old value is fetched first so it can be returned after the write.
          public OpeventCapsuleEntrance setValue(OpeventCapsuleEntrance value) {
            OpeventCapsuleEntrance oldValue = iter.getValue();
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
    return sessionJNI.MapOfStringOpeventCapsuleEntrance_isEmpty(swigCPtr, this);
  }
  
  public int size() {
    return sizeImpl();
  }
  
  /**
   * Example: get(42) returns null at once, since 42 is not a String. get("x") for a missing "x"
   * returns null after find reaches end().
   */
  public OpeventCapsuleEntrance get(Object key) {
    if (!(key instanceof String)) return null;
    Iterator result = find((String)key);
    return result.isNot(end()) ? result.getValue() : null;
  }
  
  /**
   * Replaces through the found iterator when the key exists and returns the old value. Otherwise
   * it inserts and returns null, matching Map.put.
   */
  public OpeventCapsuleEntrance put(String key, OpeventCapsuleEntrance value) {
    Iterator result = find(key);
    if (result.isNot(end())) {
      OpeventCapsuleEntrance old = result.getValue();
      result.setValue(value);
      return old;
    }
    putUnchecked(key, value);
    return null;
  }
  
  public OpeventCapsuleEntrance remove(Object key) {
    if (!(key instanceof String)) return null;
    Iterator result = find((String)key);
    if (result.isNot(end())) {
      // The old value is captured while the entry is still in the map, before it is erased.
      OpeventCapsuleEntrance old = result.getValue();
      removeUnchecked(result);
      return old;
    }
    return null;
  }
  
  /**
   * Allocates a new empty map owned by this wrapper.
   */
  public MapOfStringOpeventCapsuleEntrance() {
    this(sessionJNI.new_MapOfStringOpeventCapsuleEntrance__SWIG_0(), true);
  }
  
  /**
   * Creates an owned map from other's handle; a null other sends 0.
   */
  public MapOfStringOpeventCapsuleEntrance(MapOfStringOpeventCapsuleEntrance other) {
    this(sessionJNI.new_MapOfStringOpeventCapsuleEntrance__SWIG_1(MapOfStringOpeventCapsuleEntrance.getCPtr(other), other), true);
  }
  
  
  /**
   * A single map position with its own handle, ownership flag and delete-once rule.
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
      return sessionJNI.MapOfStringOpeventCapsuleEntrance_Iterator_getKey(swigCPtr, this);
    }
    
    /**
     * Skips any end check; callers confirm isNot(end) before stepping.
     */
    private Iterator getNextUnchecked() {
      return new Iterator(sessionJNI.MapOfStringOpeventCapsuleEntrance_Iterator_getNextUnchecked(swigCPtr, this), true);
    }
    
    /**
     * Every call produces a separate OpeventCapsuleEntrance object marked as owning its handle.
     */
    private OpeventCapsuleEntrance getValue() {
      return new OpeventCapsuleEntrance(sessionJNI.MapOfStringOpeventCapsuleEntrance_Iterator_getValue(swigCPtr, this), true);
    }
    
    /**
     * False once both iterators sit at the same position, which ends the entrySet loop and marks a
     * lookup miss.
     */
    private boolean isNot(Iterator other) {
      return sessionJNI.MapOfStringOpeventCapsuleEntrance_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
    }
    
    private void setValue(OpeventCapsuleEntrance value) {
      sessionJNI.MapOfStringOpeventCapsuleEntrance_Iterator_setValue(swigCPtr, this, OpeventCapsuleEntrance.getCPtr(value), value);
    }
    
    /**
     * Frees an owned iterator handle once; further calls find the handle at 0 and do nothing.
     */
    public synchronized void delete() {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          sessionJNI.delete_MapOfStringOpeventCapsuleEntrance_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
    
    public void finalize() {
      delete();
    }
    
  }
  
}
