/*
 * Presents a native string-keyed collection of MergedmsgFileDetailInfo values as a java.util.Map.
 * Its map operations call static sessionJNI methods, passing the long handle held in swigCPtr.
 * Lookups, updates and removals go through the nested Iterator: find returns a position, isNot
 * compares it with end(), and only then is the value read, replaced or erased. entrySet walks from
 * begin() to end() and wraps each position in a Map.Entry whose reads and writes go back to the
 * native map. delete releases the native object at most once, and only when this wrapper owns it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringMergedmsgFileDetailInfo extends AbstractMap<String, MergedmsgFileDetailInfo> {
  /**
   * Set by the constructor; when true, delete() frees the native object, and delete clears it
   * before freeing so the free cannot repeat.
   */
  protected transient boolean swigCMemOwn;
  /**
   * Handle passed first to every sessionJNI call; it becomes 0 after delete().
   */
  private transient long swigCPtr;
  
  /**
   * Wraps an existing handle; cMemoryOwn decides whether this wrapper's delete() will free it.
   */
  public MapOfStringMergedmsgFileDetailInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringMergedmsgFileDetailInfo_begin(swigCPtr, this), true);
  }
  
  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringMergedmsgFileDetailInfo_containsImpl(swigCPtr, this, key);
  }
  
  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringMergedmsgFileDetailInfo_end(swigCPtr, this), true);
  }
  
  private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringMergedmsgFileDetailInfo_find(swigCPtr, this, key), true);
  }
  
  /**
   * Returns 0 for null, so a missing map can still be passed to sessionJNI calls such as the copy
   * constructor's.
   */
  public static long getCPtr(MapOfStringMergedmsgFileDetailInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * Inserts without looking for the key; put calls it only after find reached end(), so the key is
   * absent.
   */
  private void putUnchecked(String key, MergedmsgFileDetailInfo x) {
    sessionJNI.MapOfStringMergedmsgFileDetailInfo_putUnchecked(swigCPtr, this, key, MergedmsgFileDetailInfo.getCPtr(x), x);
  }
  
  /**
   * pos must come from find on this map and differ from end(); remove checks this before calling.
   */
  private void removeUnchecked(Iterator pos) {
    sessionJNI.MapOfStringMergedmsgFileDetailInfo_removeUnchecked(swigCPtr, this, Iterator.getCPtr(pos), pos);
  }
  
  private int sizeImpl() {
    return sessionJNI.MapOfStringMergedmsgFileDetailInfo_sizeImpl(swigCPtr, this);
  }
  
  public void clear() {
    sessionJNI.MapOfStringMergedmsgFileDetailInfo_clear(swigCPtr, this);
  }
  
  /**
   * Non-String keys can never be stored, so they answer false without a native call;
   * containsKey(42) is false.
   */
  public boolean containsKey(Object key) {
    if (!(key instanceof String))
      return false;
    return containsImpl((String)key);
  }
  
  /**
   * The handle and ownership checks make repeated calls harmless: after the first, swigCPtr is 0
   * and a later call or finalize does nothing. A non-owning wrapper only drops its handle.
   */
  public synchronized void delete() {
    if (swigCPtr != 0)
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringMergedmsgFileDetailInfo(swigCPtr);
      }
    swigCPtr = 0;
  }
  
  /**
   * Builds a new HashSet on each call, so adding to or removing from the returned set leaves the
   * map unchanged, while setValue on an entry writes through.
   */
  public Set<Map.Entry<String, MergedmsgFileDetailInfo> > entrySet() {
    Set<Map.Entry<String, MergedmsgFileDetailInfo> > ret =
      new HashSet<Map.Entry<String, MergedmsgFileDetailInfo> >();
    Iterator iter = begin();
    Iterator iterEnd = end();
    // Compares native positions rather than Java references, because begin() and end() return
    // distinct Iterator objects.
    while (iter.isNot(iterEnd)) {
      ret.add(new Map.Entry<String, MergedmsgFileDetailInfo>() {
        private Iterator iter;
        
        // An anonymous class cannot take constructor arguments, so init stores the current
        // position and returns the entry for add.
        private Map.Entry<String, MergedmsgFileDetailInfo> init(Iterator iter) {
          this.iter = iter;
          return this;
        }
        public String getKey() {
          return iter.getKey();
        }
        public MergedmsgFileDetailInfo getValue() {
          return iter.getValue();
        }
        // Reads the old value before overwriting it; with {"a"->v1}, setValue(v2) returns v1 and
        // the map then holds v2.
        public MergedmsgFileDetailInfo setValue(MergedmsgFileDetailInfo value) {
          MergedmsgFileDetailInfo oldValue = iter.getValue();
          iter.setValue(value);
          return oldValue;
        }
      }.init(iter));
      // Moves on by creating a new Iterator; the previous one stays referenced by the entry just
      // added.
      iter = iter.getNextUnchecked();
    }
    return ret;
  }
  
  public void finalize() {
    delete();
  }
  
  public boolean isEmpty() {
    return sessionJNI.MapOfStringMergedmsgFileDetailInfo_isEmpty(swigCPtr, this);
  }
  
  public int size() {
    return sizeImpl();
  }
  
  /**
   * Returns null both for a non-String key and for a key that is not present.
   */
  public MergedmsgFileDetailInfo get(Object key) {
    if (!(key instanceof String))
      return null;
    Iterator iter = find((String)key);
    if (iter.isNot(end()))
      return iter.getValue();
    return null;
  }
  
  /**
   * Replaces in place when the key exists and returns the old value, otherwise inserts and returns
   * null; put("k", a) on an empty map returns null, then put("k", b) returns a.
   */
  public MergedmsgFileDetailInfo put(String key, MergedmsgFileDetailInfo x) {
    MergedmsgFileDetailInfo oldValue = null;
    Iterator where = find(key);
    if (where.isNot(end())) {
      oldValue = where.getValue();
      where.setValue(x);
    } else {
      putUnchecked(key, x);
    }
    return oldValue;
  }
  
  public MergedmsgFileDetailInfo remove(Object key) {
    if (!(key instanceof String))
      return null;
    Iterator pos = find((String)key);
    if (pos.isNot(end())) {
      // The value is read before erasing so it can still be returned.
      MergedmsgFileDetailInfo oldValue = pos.getValue();
      removeUnchecked(pos);
      return oldValue;
    }
    return null;
  }
  
  /**
   * Allocates a new native map that this wrapper owns.
   */
  public MapOfStringMergedmsgFileDetailInfo() {
    this(sessionJNI.new_MapOfStringMergedmsgFileDetailInfo__SWIG_0(), true);
  }
  
  /**
   * Creates a new native object from other's handle (0 if other is null) and owns it.
   */
  public MapOfStringMergedmsgFileDetailInfo(MapOfStringMergedmsgFileDetailInfo other) {
    this(sessionJNI.new_MapOfStringMergedmsgFileDetailInfo__SWIG_1(MapOfStringMergedmsgFileDetailInfo.getCPtr(other), other), true);
  }
  
  /**
   * Position in the native map; its reading and moving methods are private, so only the enclosing
   * map drives it.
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
      return sessionJNI.MapOfStringMergedmsgFileDetailInfo_Iterator_getKey(swigCPtr, this);
    }
    
    private Iterator getNextUnchecked() {
      return new Iterator(sessionJNI.MapOfStringMergedmsgFileDetailInfo_Iterator_getNextUnchecked(swigCPtr, this), true);
    }
    
    private MergedmsgFileDetailInfo getValue() {
      // Each call wraps the value handle in a new, owning MergedmsgFileDetailInfo.
      return new MergedmsgFileDetailInfo(sessionJNI.MapOfStringMergedmsgFileDetailInfo_Iterator_getValue(swigCPtr, this), true);
    }
    
    /**
     * True while the two positions differ; loops and lookups stop once it returns false against
     * end().
     */
    private boolean isNot(Iterator other) {
      return sessionJNI.MapOfStringMergedmsgFileDetailInfo_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
    }
    
    private void setValue(MergedmsgFileDetailInfo value) {
      sessionJNI.MapOfStringMergedmsgFileDetailInfo_Iterator_setValue(swigCPtr, this, MergedmsgFileDetailInfo.getCPtr(value), value);
    }
    
    public synchronized void delete() {
      if (swigCPtr != 0)
        if (swigCMemOwn) {
          swigCMemOwn = false;
          sessionJNI.delete_MapOfStringMergedmsgFileDetailInfo_Iterator(swigCPtr);
        }
      swigCPtr = 0;
    }
    
    public void finalize() {
      delete();
    }
  }
}
