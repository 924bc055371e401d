/*
 * Presents a native string-keyed map of HeadFrameInfo values as a java.util.Map, sending size,
 * lookup, insert, erase and clear to native code through sessionJNI. Keyed operations first call
 * find to get a native position in the nested Iterator and compare it with end() before reading,
 * overwriting or erasing there. entrySet copies iterator-backed entries into a new HashSet, so
 * keys and values are fetched from native memory only when an entry is read. delete frees the
 * native map and iterators once each, when owned, and finalize calls it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringHeadFrameInfo extends AbstractMap<String, com.baidu.hi.elveren.HeadFrameInfo> {
  /**
   * Set from cMemoryOwn; delete frees native memory only while this is true.
   */
  protected transient boolean swigCMemOwn;
  /**
   * Native address used by every method; it stays 0 once delete has run.
   */
  private transient long swigCPtr;

  public MapOfStringHeadFrameInfo(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  
  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringHeadFrameInfo_begin(this.swigCPtr, this), true);
  }

  
  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringHeadFrameInfo_containsImpl(this.swigCPtr, this, key);
  }

  
  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringHeadFrameInfo_end(this.swigCPtr, this), true);
  }

  
  private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringHeadFrameInfo_find(this.swigCPtr, this, key), true);
  }

  
  /**
   * Returns 0 for a null map instead of dereferencing it.
   */
  public static long getCPtr(MapOfStringHeadFrameInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  
  private void putUnchecked(String key, HeadFrameInfo value) {
    sessionJNI.MapOfStringHeadFrameInfo_putUnchecked(this.swigCPtr, this, key, HeadFrameInfo.getCPtr(value), value);
  }

  
  private void removeUnchecked(Iterator position) {
    sessionJNI.MapOfStringHeadFrameInfo_removeUnchecked(this.swigCPtr, this, Iterator.getCPtr(position), position);
  }

  
  /**
   * Native element count, returned unchanged by size.
   */
  private int sizeImpl() {
    return sessionJNI.MapOfStringHeadFrameInfo_sizeImpl(this.swigCPtr, this);
  }

  
  public void clear() {
    sessionJNI.MapOfStringHeadFrameInfo_clear(this.swigCPtr, this);
  }

  
  /**
   * After this call, any method that reaches native code passes address 0.
   */
  public synchronized void delete() {
    if (this.swigCPtr != 0) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        sessionJNI.delete_MapOfStringHeadFrameInfo(this.swigCPtr);
      }
      this.swigCPtr = 0;
    }
  }

  
  /**
   * Every entry holds a native position, so one entrySet call allocates as many native iterators
   * as the map has keys, plus begin and end.
   */
  public Set<Map.Entry<String,com.baidu.hi.elveren.HeadFrameInfo>> entrySet() {
    Set<Map.Entry<String,com.baidu.hi.elveren.HeadFrameInfo>> cpp_entry_set = new HashSet<Map.Entry<String,com.baidu.hi.elveren.HeadFrameInfo>>();

    Iterator cpp_iterator_begin = begin();
    Iterator cpp_iterator_end = end();
    
    for (Iterator cpp_iterator = cpp_iterator_begin; cpp_iterator.isNot(cpp_iterator_end); cpp_iterator = cpp_iterator.getNextUnchecked())
    {
      cpp_entry_set.add(
        new Map.Entry<String,com.baidu.hi.elveren.HeadFrameInfo>() {
          private Iterator iterator;

          private Entry<String,com.baidu.hi.elveren.HeadFrameInfo> init(Iterator i) {
            iterator = i;
            return this;
          }

          
          // Fetched through the iterator on each call, not stored in the entry.
          public String getKey() {
            return iterator.getKey();
          }

          
          public com.baidu.hi.elveren.HeadFrameInfo getValue() {
            return iterator.getValue();
          }

          
          // Writes through the iterator, so the change reaches the native map though the entry set
          // itself is a detached copy.
          public com.baidu.hi.elveren.HeadFrameInfo setValue(com.baidu.hi.elveren.HeadFrameInfo value) {
            com.baidu.hi.elveren.HeadFrameInfo old_value = iterator.getValue();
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
    return sessionJNI.MapOfStringHeadFrameInfo_isEmpty(this.swigCPtr, this);
  }

  
  public int size() {
    return sizeImpl();
  }

  
  /**
   * Every call allocates two native iterators, one from find and one from end, and both are freed
   * only by delete or finalize.
   */
  public com.baidu.hi.elveren.HeadFrameInfo get(Object obj) {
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
   * Either way the key ends up mapped to val; only a missing key adds an element, so size grows by
   * one from 2 to 3 on a miss and stays 2 on a hit.
   */
  public com.baidu.hi.elveren.HeadFrameInfo put(String key, com.baidu.hi.elveren.HeadFrameInfo val) {
    String keyArg = key;
    HeadFrameInfo valueArg = val;
    {
      Iterator cpp_iterator = find(keyArg);
      if (cpp_iterator.isNot(end())) {
        com.baidu.hi.elveren.HeadFrameInfo next = cpp_iterator.getValue();
        cpp_iterator.setValue(valueArg);
        return next;
      }
      putUnchecked(keyArg, valueArg);
      return null;
    }
  }

  
  /**
   * A hit shrinks the map by one and returns the removed value; a miss, null or non-String key
   * leaves it unchanged and returns null.
   */
  public com.baidu.hi.elveren.HeadFrameInfo remove(Object obj) {
    if (!(obj instanceof String)) return null;
    String keyString = (String)obj;
    {
      String key = keyString;
      Iterator cpp_iterator = find(key);
      if (cpp_iterator.isNot(end())) {
        com.baidu.hi.elveren.HeadFrameInfo prev = cpp_iterator.getValue();
        removeUnchecked(cpp_iterator);
        return prev;
      }
      return null;
    }
  }

  
  /**
   * Answered by one native call without allocating iterators.
   */
  public boolean containsKey(Object obj) {
    if (!(obj instanceof String)) return false;
    String key = (String)obj;
    return containsImpl(key);
  }

  
  /**
   * Owns a newly allocated, empty native map.
   */
  public MapOfStringHeadFrameInfo() {
    this(sessionJNI.new_MapOfStringHeadFrameInfo__SWIG_0(), true);
  }

  
  public MapOfStringHeadFrameInfo(MapOfStringHeadFrameInfo other) {
    this(sessionJNI.new_MapOfStringHeadFrameInfo__SWIG_1(MapOfStringHeadFrameInfo.getCPtr(other), other), true);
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
      return sessionJNI.MapOfStringHeadFrameInfo_Iterator_getKey(this.swigCPtr, this);
    }

    
    /**
     * Returns a new owning iterator at the following position and leaves this one where it was.
     */
    private Iterator getNextUnchecked() {
      return new Iterator(sessionJNI.MapOfStringHeadFrameInfo_Iterator_getNextUnchecked(this.swigCPtr, this), true);
    }

    
    /**
     * Each call wraps the native result in a new owning HeadFrameInfo.
     */
    private HeadFrameInfo getValue() {
      return new HeadFrameInfo(sessionJNI.MapOfStringHeadFrameInfo_Iterator_getValue(this.swigCPtr, this), true);
    }

    
    private boolean isNot(Iterator other) {
      return sessionJNI.MapOfStringHeadFrameInfo_Iterator_isNot(this.swigCPtr, this, Iterator.getCPtr(other), other);
    }

    
    /**
     * Replaces the value at this position in the native map; the key stays.
     */
    private void setValue(HeadFrameInfo value) {
      sessionJNI.MapOfStringHeadFrameInfo_Iterator_setValue(this.swigCPtr, this, HeadFrameInfo.getCPtr(value), value);
    }

    
    public synchronized void delete() {
      if (this.swigCPtr != 0) {
        if (this.swigCMemOwn) {
          this.swigCMemOwn = false;
          sessionJNI.delete_MapOfStringHeadFrameInfo_Iterator(this.swigCPtr);
        }
        this.swigCPtr = 0;
      }
    }

    
    public void finalize() {
      delete();
    }

  }

}
