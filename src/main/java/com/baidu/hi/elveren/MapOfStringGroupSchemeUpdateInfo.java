/*
 * Presents a native string-keyed map of GroupSchemeUpdateInfo values as a java.util.Map,
 * forwarding every read and write through sessionJNI to the native object at swigCPtr. Lookups,
 * inserts and removals all use the nested Iterator: find gives a position, which is compared with
 * end() and then read, overwritten or erased. entrySet walks from begin() to end() into a fresh
 * HashSet whose entries each keep their own Iterator. Native memory is released by delete(),
 * called directly or from finalize(), and only when this wrapper owns it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringGroupSchemeUpdateInfo extends AbstractMap<String, com.baidu.hi.elveren.GroupSchemeUpdateInfo> {
  /**
   * True when this wrapper must free the native map; delete clears it before freeing, so the free
   * happens at most once.
   */
  protected transient boolean swigCMemOwn;
  /**
   * Address of the native map, passed to every native call; it is 0 after delete.
   */
  private transient long swigCPtr;

  /**
   * With cMemoryOwn false, delete only forgets the pointer and never frees the native map.
   */
  public MapOfStringGroupSchemeUpdateInfo(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  
  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringGroupSchemeUpdateInfo_begin(this.swigCPtr, this), true);
  }

  
  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringGroupSchemeUpdateInfo_containsImpl(this.swigCPtr, this, key);
  }

  
  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringGroupSchemeUpdateInfo_end(this.swigCPtr, this), true);
  }

  
  private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringGroupSchemeUpdateInfo_find(this.swigCPtr, this, key), true);
  }

  
  /**
   * Gives 0 for null, so a null argument reaches native code as a zero address.
   */
  public static long getCPtr(MapOfStringGroupSchemeUpdateInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  
  private void putUnchecked(String key, GroupSchemeUpdateInfo value) {
    sessionJNI.MapOfStringGroupSchemeUpdateInfo_putUnchecked(this.swigCPtr, this, key, GroupSchemeUpdateInfo.getCPtr(value), value);
  }

  
  private void removeUnchecked(Iterator position) {
    sessionJNI.MapOfStringGroupSchemeUpdateInfo_removeUnchecked(this.swigCPtr, this, Iterator.getCPtr(position), position);
  }

  
  private int sizeImpl() {
    return sessionJNI.MapOfStringGroupSchemeUpdateInfo_sizeImpl(this.swigCPtr, this);
  }

  
  /**
   * Overridden because AbstractMap's clear would empty the detached set built by entrySet and
   * leave the native map unchanged.
   */
  public void clear() {
    sessionJNI.MapOfStringGroupSchemeUpdateInfo_clear(this.swigCPtr, this);
  }

  
  /**
   * The pointer is zeroed whether or not it was owned, so a second call, or finalize after an
   * explicit delete, does nothing.
   */
  public synchronized void delete() {
    if (this.swigCPtr != 0) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        sessionJNI.delete_MapOfStringGroupSchemeUpdateInfo(this.swigCPtr);
      }
      this.swigCPtr = 0;
    }
  }

  
  /**
   * The set is a snapshot: adding to or removing from it does not touch the native map, but
   * setValue on an entry writes through that entry's iterator.
   */
  public Set<Map.Entry<String,com.baidu.hi.elveren.GroupSchemeUpdateInfo>> entrySet() {
    Set<Map.Entry<String,com.baidu.hi.elveren.GroupSchemeUpdateInfo>> cpp_entry_set = new HashSet<Map.Entry<String,com.baidu.hi.elveren.GroupSchemeUpdateInfo>>();

    Iterator cpp_iterator_begin = begin();
    Iterator cpp_iterator_end = end();
    
    // Each step allocates a new owning Iterator; an empty map has begin equal to end, so the body
    // never runs and the set stays empty.
    for (Iterator cpp_iterator = cpp_iterator_begin; cpp_iterator.isNot(cpp_iterator_end); cpp_iterator = cpp_iterator.getNextUnchecked())
    {
      cpp_entry_set.add(
        new Map.Entry<String,com.baidu.hi.elveren.GroupSchemeUpdateInfo>() {
          private Iterator iterator;

          // Anonymous classes take no constructor arguments, so init stores the iterator and
          // returns this for the add call.
          private Entry<String,com.baidu.hi.elveren.GroupSchemeUpdateInfo> init(Iterator i) {
            iterator = i;
            return this;
          }

          
          public String getKey() {
            return iterator.getKey();
          }

          
          public com.baidu.hi.elveren.GroupSchemeUpdateInfo getValue() {
            return iterator.getValue();
          }

          
          // The old value is read first because after setValue the same position yields the new
          // one.
          public com.baidu.hi.elveren.GroupSchemeUpdateInfo setValue(com.baidu.hi.elveren.GroupSchemeUpdateInfo value) {
            com.baidu.hi.elveren.GroupSchemeUpdateInfo old_value = iterator.getValue();
            iterator.setValue(value);
            return old_value;
          }
        }.init(cpp_iterator)
        );
    }
    
    return cpp_entry_set;
  }

  
  public void finalize() {
    delete();
  }

  
  public boolean isEmpty() {
    return sessionJNI.MapOfStringGroupSchemeUpdateInfo_isEmpty(this.swigCPtr, this);
  }

  
  public int size() {
    return sizeImpl();
  }

  
  /**
   * A null or non-String key returns null without a native call; otherwise a missing key makes
   * find equal a fresh end() and also gives null.
   */
  public com.baidu.hi.elveren.GroupSchemeUpdateInfo get(Object obj) {
    if (!(obj instanceof String)) return null;
    String keyString = (String)obj;
    {
      String key = keyString;
      Iterator cpp_iterator = find(key);
      if (cpp_iterator.isNot(end()))
        return cpp_iterator.getValue();
      return null;
    }
  }

  
  /**
   * put("a", v1) on an empty map misses, inserts through putUnchecked and returns null; a second
   * put("a", v2) finds the key, overwrites in place and returns the value read before the
   * overwrite.
   */
  public com.baidu.hi.elveren.GroupSchemeUpdateInfo put(String key, com.baidu.hi.elveren.GroupSchemeUpdateInfo val) {
    String keyArg = key;
    GroupSchemeUpdateInfo valueArg = val;
    {
      Iterator cpp_iterator = find(keyArg);
      if (cpp_iterator.isNot(end())) {
        com.baidu.hi.elveren.GroupSchemeUpdateInfo next = cpp_iterator.getValue();
        cpp_iterator.setValue(valueArg);
        return next;
      }
      putUnchecked(keyArg, valueArg);
      return null;
    }
  }

  
  /**
   * The value is read before removeUnchecked because that call erases the position it came from.
   */
  public com.baidu.hi.elveren.GroupSchemeUpdateInfo remove(Object obj) {
    if (!(obj instanceof String)) return null;
    String keyString = (String)obj;
    {
      String key = keyString;
      Iterator cpp_iterator = find(key);
      if (cpp_iterator.isNot(end())) {
        com.baidu.hi.elveren.GroupSchemeUpdateInfo prev = cpp_iterator.getValue();
        removeUnchecked(cpp_iterator);
        return prev;
      }
      return null;
    }
  }

  
  /**
   * Uses the native contains check instead of AbstractMap's scan over entrySet; null is not a
   * String, so it yields false.
   */
  public boolean containsKey(Object obj) {
    if (!(obj instanceof String)) return false;
    String key = (String)obj;
    return containsImpl(key);
  }

  
  public MapOfStringGroupSchemeUpdateInfo() {
    this(sessionJNI.new_MapOfStringGroupSchemeUpdateInfo__SWIG_0(), true);
  }

  
  public MapOfStringGroupSchemeUpdateInfo(MapOfStringGroupSchemeUpdateInfo other) {
    this(sessionJNI.new_MapOfStringGroupSchemeUpdateInfo__SWIG_1(MapOfStringGroupSchemeUpdateInfo.getCPtr(other), other), true);
  }

  
  public static class Iterator {
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    public Iterator(long cPtr, boolean cMemoryOwn) {
      this.swigCMemOwn = cMemoryOwn;
      this.swigCPtr = cPtr;
    }

    
    public static long getCPtr(Iterator obj) {
      return (obj == null) ? 0 : obj.swigCPtr;
    }

    
    private String getKey() {
      return sessionJNI.MapOfStringGroupSchemeUpdateInfo_Iterator_getKey(this.swigCPtr, this);
    }

    
    private Iterator getNextUnchecked() {
      return new Iterator(sessionJNI.MapOfStringGroupSchemeUpdateInfo_Iterator_getNextUnchecked(this.swigCPtr, this), true);
    }

    
    private GroupSchemeUpdateInfo getValue() {
      return new GroupSchemeUpdateInfo(sessionJNI.MapOfStringGroupSchemeUpdateInfo_Iterator_getValue(this.swigCPtr, this), true);
    }

    
    /**
     * Compares native positions rather than Java objects, which is why get can test against a
     * freshly made end().
     */
    private boolean isNot(Iterator other) {
      return sessionJNI.MapOfStringGroupSchemeUpdateInfo_Iterator_isNot(this.swigCPtr, this, Iterator.getCPtr(other), other);
    }

    
    private void setValue(GroupSchemeUpdateInfo value) {
      sessionJNI.MapOfStringGroupSchemeUpdateInfo_Iterator_setValue(this.swigCPtr, this, GroupSchemeUpdateInfo.getCPtr(value), value);
    }

    
    public synchronized void delete() {
      if (this.swigCPtr != 0) {
        if (this.swigCMemOwn) {
          this.swigCMemOwn = false;
          sessionJNI.delete_MapOfStringGroupSchemeUpdateInfo_Iterator(this.swigCPtr);
        }
        this.swigCPtr = 0;
      }
    }

    
    public void finalize() {
      delete();
    }

  }

}
