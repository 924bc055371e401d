/*
 * Exposes a String-keyed map of NewRobotList values, held behind a long handle, as a java.util.Map
 * by routing every lookup, insertion, removal and walk through sessionJNI calls on that handle.
 * Reads and writes go through the nested Iterator. find locates a key, and comparing the result
 * against end() tells whether the key is present. getValue or setValue then read or overwrite the
 * entry in place. Every method shares the handle and ownership flag, and delete (or finalize)
 * releases the handle once, after which the object must not be used.
 */
package com.baidu.hi.elveren;

public class MapOfStringNewRobotList extends java.util.AbstractMap<String, NewRobotList> {
  /**
   * Handle passed to every sessionJNI call; it is 0 once delete has run.
   */
  private transient long swigCPtr;
  /**
   * True when this object must free the handle; delete clears it.
   */
  protected transient boolean swigCMemOwn;
  
  /**
   * Wraps an existing handle; with cMemoryOwn false, delete only zeroes the handle and frees
   * nothing.
   */
  public MapOfStringNewRobotList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringNewRobotList_begin(swigCPtr, this), true);
  }
  
  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringNewRobotList_containsImpl(swigCPtr, this, key);
  }
  
  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringNewRobotList_end(swigCPtr, this), true);
  }
  
  private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringNewRobotList_find(swigCPtr, this, key), true);
  }
  
  /**
   * Returns 0 for null, so callers can pass a missing map without checking it first.
   */
  public static long getCPtr(MapOfStringNewRobotList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  private void putUnchecked(String key, NewRobotList value) {
    sessionJNI.MapOfStringNewRobotList_putUnchecked(swigCPtr, this, key, NewRobotList.getCPtr(value), value);
  }
  
  private void removeUnchecked(Iterator iter) {
    sessionJNI.MapOfStringNewRobotList_removeUnchecked(swigCPtr, this, Iterator.getCPtr(iter), iter);
  }
  
  private int sizeImpl() {
    return sessionJNI.MapOfStringNewRobotList_sizeImpl(swigCPtr, this);
  }
  
  public void clear() {
    sessionJNI.MapOfStringNewRobotList_clear(swigCPtr, this);
  }
  
  /**
   * A non-String key, including null, answers false without reaching sessionJNI.
   */
  public boolean containsKey(Object key) {
    return (key instanceof String) ? containsImpl((String)key) : false;
  }
  
  /**
   * The flag is cleared before the free call and the handle zeroed after it, so a second call does
   * nothing and finalize after an explicit delete does not free twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringNewRobotList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  
  /**
   * Builds a fresh HashSet snapshot in which each entry keeps its own Iterator. Key and value are
   * read when asked for, while setValue writes straight into the map.
   */
  public java.util.Set<java.util.Map.Entry<String, NewRobotList>> entrySet() {
    java.util.Set<java.util.Map.Entry<String, NewRobotList>> result = new java.util.HashSet<java.util.Map.Entry<String, NewRobotList>>();
    Iterator i = begin();
    Iterator end = end();
    // getNextUnchecked returns a new Iterator instead of moving i, so the iterator already handed
    // to an entry keeps pointing at that entry's position.
    for (; i.isNot(end); i = i.getNextUnchecked())
      result.add(
        new java.util.Map.Entry<String, NewRobotList>() {
          private Iterator iter;
          
          private java.util.Map.Entry<String, NewRobotList> init(Iterator i) {
            iter = i;
            return this;
          }
          
          public String getKey() {
            return iter.getKey();
          }
          
          public NewRobotList getValue() {
            return iter.getValue();
          }
          
          public NewRobotList setValue(NewRobotList value) {
            NewRobotList oldValue = iter.getValue();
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
    return sessionJNI.MapOfStringNewRobotList_isEmpty(swigCPtr, this);
  }
  
  public int size() {
    return sizeImpl();
  }
  
  /**
   * Example: for an absent key, find yields the end position, isNot(end()) is false and null is
   * returned. Each hit wraps the stored value in a new NewRobotList object.
   */
  public NewRobotList get(Object key) {
    if (!(key instanceof String)) return null;
    Iterator result = find((String)key);
    return result.isNot(end()) ? result.getValue() : null;
  }
  
  /**
   * An existing key is overwritten in place and its previous value returned. Only a missing key
   * reaches putUnchecked, and then the method returns null as Map.put expects.
   */
  public NewRobotList put(String key, NewRobotList value) {
    Iterator result = find(key);
    if (result.isNot(end())) {
      NewRobotList old = result.getValue();
      result.setValue(value);
      return old;
    }
    putUnchecked(key, value);
    return null;
  }
  
  public NewRobotList remove(Object key) {
    if (!(key instanceof String)) return null;
    Iterator result = find((String)key);
    if (result.isNot(end())) {
      // The old value is taken while the entry still exists, before removeUnchecked drops it.
      NewRobotList old = result.getValue();
      removeUnchecked(result);
      return old;
    }
    return null;
  }
  
  public MapOfStringNewRobotList() {
    this(sessionJNI.new_MapOfStringNewRobotList__SWIG_0(), true);
  }
  
  /**
   * Builds a new owned map from other, passed by handle; a null other passes handle 0.
   */
  public MapOfStringNewRobotList(MapOfStringNewRobotList other) {
    this(sessionJNI.new_MapOfStringNewRobotList__SWIG_1(MapOfStringNewRobotList.getCPtr(other), other), true);
  }
  
  
  
  
  /**
   * A position within the map that owns its own handle, with the same delete-once rule as the map.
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
      return sessionJNI.MapOfStringNewRobotList_Iterator_getKey(swigCPtr, this);
    }
    
    /**
     * Does not compare against end itself; callers test isNot(end) before advancing, as the
     * entrySet loop does.
     */
    private Iterator getNextUnchecked() {
      return new Iterator(sessionJNI.MapOfStringNewRobotList_Iterator_getNextUnchecked(swigCPtr, this), true);
    }
    
    /**
     * Each call returns a new NewRobotList marked as owning its handle.
     */
    private NewRobotList getValue() {
      return new NewRobotList(sessionJNI.MapOfStringNewRobotList_Iterator_getValue(swigCPtr, this), true);
    }
    
    /**
     * True while the two iterators point at different positions; paired with end() it serves as
     * the stop test.
     */
    private boolean isNot(Iterator other) {
      return sessionJNI.MapOfStringNewRobotList_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
    }
    
    private void setValue(NewRobotList value) {
      sessionJNI.MapOfStringNewRobotList_Iterator_setValue(swigCPtr, this, NewRobotList.getCPtr(value), value);
    }
    
    /**
     * Same order as the map's delete: the flag is cleared first and the handle zeroed last, so
     * repeated calls are harmless.
     */
    public synchronized void delete() {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          sessionJNI.delete_MapOfStringNewRobotList_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
    
    public void finalize() {
      delete();
    }
    
  }
  
  
}
