/*
 * Presents a native map of String keys to LuckyMoneyOpenInfo values through the java.util.Map
 * interface, with each operation forwarded to sessionJNI using a long handle. Key operations call
 * find() and compare the result with a new end() iterator to tell a hit from a miss. The nested
 * Iterator holds native iterator handles and follows the map's ownership rule. Native memory is
 * released by delete(), which finalize() calls.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringLuckyMoneyOpenInfo extends AbstractMap<String,LuckyMoneyOpenInfo> {
  /**
   * Native map handle. It is zero after delete(), and getCPtr yields zero for a null wrapper.
   */
  private transient long swigCPtr;
  /**
   * Controls whether delete() frees the native map. It is set false before the free so that only
   * the first delete() releases the map.
   */
  protected transient boolean swigCMemOwn;

  public MapOfStringLuckyMoneyOpenInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
 
  /**
   * begin, end and find each create an owning iterator wrapper, one allocation per call, released
   * through that wrapper's delete or finalize.
   */
  private Iterator begin() {
      return new Iterator(sessionJNI.MapOfStringLuckyMoneyOpenInfo_begin(swigCPtr, this) , true);
    }
 
  private boolean containsImpl(String key) {
      return sessionJNI.MapOfStringLuckyMoneyOpenInfo_containsImpl(swigCPtr, this, key);
    }
 
  private Iterator end() {
      return new Iterator(sessionJNI.MapOfStringLuckyMoneyOpenInfo_end(swigCPtr, this) , true);
    }
 
  private Iterator find(String key) {
      return new Iterator(sessionJNI.MapOfStringLuckyMoneyOpenInfo_find(swigCPtr, this, key) , true);
    }
 
  public static long getCPtr(MapOfStringLuckyMoneyOpenInfo obj) {
      return (obj == null) ? 0 : obj.swigCPtr;
    }
 
  /**
   * Adds the pair with no lookup first. put invokes it only after find returned end().
   */
  private void putUnchecked(String key, LuckyMoneyOpenInfo val) {
      sessionJNI.MapOfStringLuckyMoneyOpenInfo_putUnchecked(swigCPtr, this, key, LuckyMoneyOpenInfo.getCPtr(val) , val);
    }
 
  private void removeUnchecked(Iterator ref) {
      sessionJNI.MapOfStringLuckyMoneyOpenInfo_removeUnchecked(swigCPtr, this, Iterator.getCPtr(ref) , ref);
    }
 
  private int sizeImpl() {
      return sessionJNI.MapOfStringLuckyMoneyOpenInfo_sizeImpl(swigCPtr, this);
    }
 
  @Override public void clear() {
      sessionJNI.MapOfStringLuckyMoneyOpenInfo_clear(swigCPtr, this);
    }
 
  /**
   * Any non-String key, null included, yields false without calling native code.
   */
  @Override public boolean containsKey(Object key) {
      if((key instanceof String)) {
        return containsImpl((String) key);
      }
 
      return false;
    }
 
  /**
   * Each call builds a fresh HashSet by walking from begin() while isNot(end) is true. Entries
   * keep their iterator, so getKey and getValue read live native data and setValue writes into the
   * map. Edits to the set do not reach the map.
   */
  @Override public Set<Map.Entry<String, LuckyMoneyOpenInfo>> entrySet() {
      final Set<Map.Entry<String, LuckyMoneyOpenInfo>> set = new HashSet<Map.Entry<String, LuckyMoneyOpenInfo>>();
      Iterator iter = begin(), end = end();
      while(iter.isNot(end)) {
        set.add(new Map.Entry<String, LuckyMoneyOpenInfo>() {
            private Iterator iterator;
            private Map.Entry<String, LuckyMoneyOpenInfo> init(Iterator iterator) {
              this.iterator = iterator;
              return this;
            }
 
            public String getKey() {
              return iterator.getKey();
            }
            public LuckyMoneyOpenInfo getValue() {
              return iterator.getValue();
            }
            public LuckyMoneyOpenInfo setValue(LuckyMoneyOpenInfo val) {
              LuckyMoneyOpenInfo old = iterator.getValue();
              iterator.setValue(val);
              return old;
            }
          }.init(iter));
        // Advances through a newly created wrapper. The earlier iterator stays referenced by its
        // entry.
        iter = iter.getNextUnchecked();
      }
      return set;
    }
 
  @Override public void finalize() {
      delete();
    }
 
  @Override public boolean isEmpty() {
      return sessionJNI.MapOfStringLuckyMoneyOpenInfo_isEmpty(swigCPtr, this);
    }
 
  @Override public int size() {
      return sizeImpl();
    }
 
  /**
   * Returns null for a non-String or absent key. Example: find on a missing key returns an
   * iterator equal to end(), so nothing is returned but null.
   */
  @Override public LuckyMoneyOpenInfo get(Object key) {
      if((key instanceof String)) {
        Iterator iter = find((String) key);
        if(iter.isNot(end())) {
          return iter.getValue();
        }
      }
 
      return null;
    }
 
  /**
   * An existing key has its old value fetched, replaced via setValue, and the old value returned.
   * A new key is added by putUnchecked, and null is returned.
   */
  @Override public LuckyMoneyOpenInfo put(String key, LuckyMoneyOpenInfo val) {
      Iterator iter = find(key);
      if(iter.isNot(end())) {
        LuckyMoneyOpenInfo oldVal = iter.getValue();
        iter.setValue(val);
        return oldVal;
      }
 
      putUnchecked(key, val);
      return null;
    }
 
  @Override public LuckyMoneyOpenInfo remove(Object key) {
      if((key instanceof String)) {
        Iterator iter = find((String) key);
        if(iter.isNot(end())) {
          LuckyMoneyOpenInfo val = iter.getValue();
          // The value is taken before the erase, because the iterator's entry is gone afterward.
          removeUnchecked(iter);
          return val;
        }
      }
 
      return null;
    }
 
  /**
   * Synchronized so that the ownership check and the native free cannot interleave. The handle is
   * cleared even when it is not owned.
   */
  public synchronized void delete() {
      if(swigCPtr != 0 && swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringLuckyMoneyOpenInfo(swigCPtr);
      }
 
      swigCPtr =  (long)0;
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
 
    private String getKey() {
      return sessionJNI.MapOfStringLuckyMoneyOpenInfo_Iterator_getKey(swigCPtr, this);
    }
 
    private Iterator getNextUnchecked() {
      return new Iterator(sessionJNI.MapOfStringLuckyMoneyOpenInfo_Iterator_getNextUnchecked(swigCPtr, this) , true);
    }
 
    /**
     * The returned wrapper owns the native pointer it is given.
     */
    private LuckyMoneyOpenInfo getValue() {
      return new LuckyMoneyOpenInfo(sessionJNI.MapOfStringLuckyMoneyOpenInfo_Iterator_getValue(swigCPtr, this) , true);
    }
 
    /**
     * Uses the other iterator's handle, or 0 when it is null.
     */
    private boolean isNot(Iterator iter) {
      return sessionJNI.MapOfStringLuckyMoneyOpenInfo_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(iter) , iter);
    }
 
    private void setValue(LuckyMoneyOpenInfo val) {
      sessionJNI.MapOfStringLuckyMoneyOpenInfo_Iterator_setValue(swigCPtr, this, LuckyMoneyOpenInfo.getCPtr(val) , val);
    }
 
    public synchronized void delete() {
      if(swigCPtr != 0 && swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringLuckyMoneyOpenInfo_Iterator(swigCPtr);
      }
 
      swigCPtr =  (long)0;
    }
 
    @Override public void finalize() {
      delete();
    }
 
  }
  /**
   * Makes an empty native map owned by this wrapper.
   */
  public MapOfStringLuckyMoneyOpenInfo() {
 this(sessionJNI.new_MapOfStringLuckyMoneyOpenInfo__SWIG_0(), true);
  }
 
  /**
   * Creates an owned native map from rhs's handle, using 0 for a null rhs.
   */
  public MapOfStringLuckyMoneyOpenInfo(MapOfStringLuckyMoneyOpenInfo rhs) {
 this(sessionJNI.new_MapOfStringLuckyMoneyOpenInfo__SWIG_1(getCPtr(rhs) , rhs), true);
  }
 
}
