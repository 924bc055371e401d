/*
 * Presents a native string-keyed collection of MergedmsgFileSendInfo values as a java.util.Map.
 * Its map operations call static sessionJNI methods with the long handle held in swigCPtr. Reads
 * and writes go through the nested Iterator: find gives a position, isNot tests it against end(),
 * and only a position that differs is read, overwritten or erased. entrySet walks begin() to
 * end(), wrapping each position in a Map.Entry that writes back to the native map. delete frees
 * the native object only if this wrapper owns it, and at most once.
 */
package com.baidu.hi.elveren;

public class MapOfStringMergedmsgFileSendInfo extends java.util.AbstractMap<String,MergedmsgFileSendInfo> {
  /**
   * When true, delete() frees the native object; delete resets it first so a second call cannot
   * free again.
   */
  protected transient boolean swigCMemOwn;
  /**
   * Handle given first to each sessionJNI call; reset to 0 by delete().
   */
  private transient long swigCPtr;
  
  /**
   * Wraps a handle obtained elsewhere; cMemoryOwn sets whether delete() frees it.
   */
  public MapOfStringMergedmsgFileSendInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringMergedmsgFileSendInfo_begin(swigCPtr, this), true);
  }
  
  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringMergedmsgFileSendInfo_containsImpl(swigCPtr, this, key);
  }
  
  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringMergedmsgFileSendInfo_end(swigCPtr, this), true);
  }
  
  private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringMergedmsgFileSendInfo_find(swigCPtr, this, key), true);
  }
  
  /**
   * Gives 0 for null so native calls, including the copy constructor's, can receive a missing map.
   */
  public static long getCPtr(MapOfStringMergedmsgFileSendInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * Skips the lookup; only put calls it, after find returned end(), so the key is not yet present.
   */
  private void putUnchecked(String key, MergedmsgFileSendInfo x) {
    sessionJNI.MapOfStringMergedmsgFileSendInfo_putUnchecked(swigCPtr, this, key, MergedmsgFileSendInfo.getCPtr(x), x);
  }
  
  /**
   * Expects a position from find on this map that is not end(); remove ensures this.
   */
  private void removeUnchecked(Iterator pos) {
    sessionJNI.MapOfStringMergedmsgFileSendInfo_removeUnchecked(swigCPtr, this, Iterator.getCPtr(pos), pos);
  }
  
  private int sizeImpl() {
    return sessionJNI.MapOfStringMergedmsgFileSendInfo_sizeImpl(swigCPtr, this);
  }
  
  public void clear() {
    sessionJNI.MapOfStringMergedmsgFileSendInfo_clear(swigCPtr, this);
  }
  
  /**
   * A non-String key cannot be stored, so the answer is false with no native call.
   */
  public boolean containsKey(Object key) {
    if (!(key instanceof String))
      return false;
    return containsImpl((String)key);
  }
  
  /**
   * After the first call swigCPtr is 0, so later calls and finalize do nothing; without ownership
   * the handle is just dropped.
   */
  public synchronized void delete() {
    if (swigCPtr != 0)
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringMergedmsgFileSendInfo(swigCPtr);
      }
    swigCPtr = 0;
  }
  
  /**
   * Each call fills a new HashSet, so changing the set's membership does not touch the map, though
   * Entry.setValue does.
   */
  public java.util.Set<java.util.Map.Entry<String,MergedmsgFileSendInfo> > entrySet() {
    java.util.Set<java.util.Map.Entry<String,MergedmsgFileSendInfo> > ret = new java.util.HashSet<java.util.Map.Entry<String,MergedmsgFileSendInfo> >();
    Iterator iter = begin();
    Iterator iterEnd = end();
    // begin() and end() are separate Java objects, so the loop compares their native positions
    // with isNot.
    while (iter.isNot(iterEnd)) {
      ret.add(
        new java.util.Map.Entry<String,MergedmsgFileSendInfo>() {
          private Iterator iter;
          
          // Stores the current position in the entry, since an anonymous class takes no
          // constructor arguments, and returns the entry for add.
          private java.util.Map.Entry<String,MergedmsgFileSendInfo> init(Iterator iter) {
            this.iter = iter;
            return this;
          }
          
          public String getKey() {
            return iter.getKey();
          }
          
          public MergedmsgFileSendInfo getValue() {
            return iter.getValue();
          }
          
          // Captures the stored value before replacing it; with {"x"->s1}, setValue(s2) returns s1
          // and the map then holds s2.
          public MergedmsgFileSendInfo setValue(MergedmsgFileSendInfo value) {
            MergedmsgFileSendInfo oldValue = iter.getValue();
            iter.setValue(value);
            return oldValue;
          }
        }.init(iter));
      // Each step makes a new Iterator; the old one remains held by the entry just added.
      iter = iter.getNextUnchecked();
    }
    return ret;
  }
  
  public void finalize() {
    delete();
  }
  
  public boolean isEmpty() {
    return sessionJNI.MapOfStringMergedmsgFileSendInfo_isEmpty(swigCPtr, this);
  }
  
  public int size() {
    return sizeImpl();
  }
  
  /**
   * A non-String key and a key that is not present both yield null.
   */
  public MergedmsgFileSendInfo get(Object key) {
    if (!(key instanceof String))
      return null;
    Iterator iter = find((String)key);
    if (iter.isNot(end()))
      return iter.getValue();
    return null;
  }
  
  /**
   * An existing key is overwritten through its position and the old value returned; a new key goes
   * through putUnchecked and null is returned, so put("k", a) then put("k", b) returns null, then
   * a.
   */
  public MergedmsgFileSendInfo put(String key, MergedmsgFileSendInfo x) {
    MergedmsgFileSendInfo oldValue = null;
    Iterator where = find(key);
    if (where.isNot(end())) {
      oldValue = where.getValue();
      where.setValue(x);
    } else {
      putUnchecked(key, x);
    }
    return oldValue;
  }
  
  public MergedmsgFileSendInfo remove(Object key) {
    if (!(key instanceof String))
      return null;
    Iterator pos = find((String)key);
    if (pos.isNot(end())) {
      // Taken before erasing so the removed value can be returned.
      MergedmsgFileSendInfo oldValue = pos.getValue();
      removeUnchecked(pos);
      return oldValue;
    }
    return null;
  }
  
  /**
   * Allocates an empty native map owned by this wrapper.
   */
  public MapOfStringMergedmsgFileSendInfo() {
    this(sessionJNI.new_MapOfStringMergedmsgFileSendInfo__SWIG_0(), true);
  }
  
  /**
   * Builds a new native object from other's handle, or from 0 if other is null, and owns it.
   */
  public MapOfStringMergedmsgFileSendInfo(MapOfStringMergedmsgFileSendInfo other) {
    this(sessionJNI.new_MapOfStringMergedmsgFileSendInfo__SWIG_1(MapOfStringMergedmsgFileSendInfo.getCPtr(other), other), true);
  }
  
  /**
   * Position in the native map; its accessors are private, so only the enclosing map moves or
   * reads it.
   */
  public static class Iterator {
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;
    
    public Iterator(long cPtr, boolean cMemoryOwn) {
      swigCMemOwn = cMemoryOwn;
      swigCPtr = cPtr;
    }
    
    public static long getCPtr(Iterator obj) {
      return (obj == null) ? 0 : obj.swigCPtr;
    }
    
    private String getKey() {
      return sessionJNI.MapOfStringMergedmsgFileSendInfo_Iterator_getKey(swigCPtr, this);
    }
    
    private Iterator getNextUnchecked() {
      return new Iterator(sessionJNI.MapOfStringMergedmsgFileSendInfo_Iterator_getNextUnchecked(swigCPtr, this), true);
    }
    
    private MergedmsgFileSendInfo getValue() {
      // Wraps the value handle in a new MergedmsgFileSendInfo that owns it.
      return new MergedmsgFileSendInfo(sessionJNI.MapOfStringMergedmsgFileSendInfo_Iterator_getValue(swigCPtr, this), true);
    }
    
    /**
     * Returns false once both refer to the same position, which ends loops and failed lookups.
     */
    private boolean isNot(Iterator other) {
      return sessionJNI.MapOfStringMergedmsgFileSendInfo_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
    }
    
    private void setValue(MergedmsgFileSendInfo value) {
      sessionJNI.MapOfStringMergedmsgFileSendInfo_Iterator_setValue(swigCPtr, this, MergedmsgFileSendInfo.getCPtr(value), value);
    }
    
    public synchronized void delete() {
      if (swigCPtr != 0)
        if (swigCMemOwn) {
          swigCMemOwn = false;
          sessionJNI.delete_MapOfStringMergedmsgFileSendInfo_Iterator(swigCPtr);
        }
      swigCPtr = 0;
    }
    
    public void finalize() {
      delete();
    }
  }
  
}
