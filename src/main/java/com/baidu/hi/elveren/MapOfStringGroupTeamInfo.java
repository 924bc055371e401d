/*
 * Presents a native string-keyed map of GroupTeamInfo values as a java.util.Map whose operations
 * all run in native code through sessionJNI. Each Java call resolves to a native position held by
 * the nested Iterator: get, put and remove find the key, test the result against end(), then read,
 * overwrite or erase at that position. entrySet produces a detached HashSet by walking positions
 * from begin() to end(). The map and its iterators free their native memory through an idempotent
 * delete that finalize also calls, and only when they were created as owners.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringGroupTeamInfo extends AbstractMap<String, com.baidu.hi.elveren.GroupTeamInfo> {
  /**
   * Ownership flag; constructors that allocate native memory pass true.
   */
  protected transient boolean swigCMemOwn;
  /**
   * Native map address, zeroed by delete so later calls pass 0.
   */
  private transient long swigCPtr;

  public MapOfStringGroupTeamInfo(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  
  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringGroupTeamInfo_begin(this.swigCPtr, this), true);
  }

  
  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringGroupTeamInfo_containsImpl(this.swigCPtr, this, key);
  }

  
  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringGroupTeamInfo_end(this.swigCPtr, this), true);
  }

  
  private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringGroupTeamInfo_find(this.swigCPtr, this, key), true);
  }

  
  /**
   * Null maps to address 0 rather than throwing.
   */
  public static long getCPtr(MapOfStringGroupTeamInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  
  private void putUnchecked(String key, GroupTeamInfo value) {
    sessionJNI.MapOfStringGroupTeamInfo_putUnchecked(this.swigCPtr, this, key, GroupTeamInfo.getCPtr(value), value);
  }

  
  private void removeUnchecked(Iterator position) {
    sessionJNI.MapOfStringGroupTeamInfo_removeUnchecked(this.swigCPtr, this, Iterator.getCPtr(position), position);
  }

  
  /**
   * Reads the native element count; size delegates here, so AbstractMap never has to count by
   * walking entrySet.
   */
  private int sizeImpl() {
    return sessionJNI.MapOfStringGroupTeamInfo_sizeImpl(this.swigCPtr, this);
  }

  
  public void clear() {
    sessionJNI.MapOfStringGroupTeamInfo_clear(this.swigCPtr, this);
  }

  
  /**
   * Synchronized so two threads cannot both see ownership set and free the same native map twice.
   */
  public synchronized void delete() {
    if (this.swigCPtr != 0) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        sessionJNI.delete_MapOfStringGroupTeamInfo(this.swigCPtr);
      }
      this.swigCPtr = 0;
    }
  }

  
  /**
   * Rebuilt on every call, so an entry set taken earlier does not show keys put or removed
   * afterwards.
   */
  public Set<Map.Entry<String,com.baidu.hi.elveren.GroupTeamInfo>> entrySet() {
    Set<Map.Entry<String,com.baidu.hi.elveren.GroupTeamInfo>> cpp_entry_set = new HashSet<Map.Entry<String,com.baidu.hi.elveren.GroupTeamInfo>>();

    Iterator cpp_iterator_begin = begin();
    Iterator cpp_iterator_end = end();
    
    // The end iterator is made once before the loop and reused for every comparison.
    for (Iterator cpp_iterator = cpp_iterator_begin; cpp_iterator.isNot(cpp_iterator_end); cpp_iterator = cpp_iterator.getNextUnchecked())
    {
      cpp_entry_set.add(
        new Map.Entry<String,com.baidu.hi.elveren.GroupTeamInfo>() {
          private Iterator iterator;

          private Entry<String,com.baidu.hi.elveren.GroupTeamInfo> init(Iterator i) {
            iterator = i;
            return this;
          }

          
          public String getKey() {
            return iterator.getKey();
          }

          
          public com.baidu.hi.elveren.GroupTeamInfo getValue() {
            return iterator.getValue();
          }

          
          // Returns the value seen before the write, matching the Map.Entry contract.
          public com.baidu.hi.elveren.GroupTeamInfo setValue(com.baidu.hi.elveren.GroupTeamInfo value) {
            com.baidu.hi.elveren.GroupTeamInfo old_value = iterator.getValue();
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
    return sessionJNI.MapOfStringGroupTeamInfo_isEmpty(this.swigCPtr, this);
  }

  
  public int size() {
    return sizeImpl();
  }

  
  /**
   * A missing key and a non-String key both give null, so null here does not tell them apart.
   */
  public com.baidu.hi.elveren.GroupTeamInfo get(Object obj) {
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
   * Overridden because AbstractMap's put only throws; a found key is overwritten in place and its
   * old value returned, otherwise the pair is inserted and null returned.
   */
  public com.baidu.hi.elveren.GroupTeamInfo put(String key, com.baidu.hi.elveren.GroupTeamInfo val) {
    String keyArg = key;
    GroupTeamInfo valueArg = val;
    {
      Iterator cpp_iterator = find(keyArg);
      if (cpp_iterator.isNot(end())) {
        com.baidu.hi.elveren.GroupTeamInfo next = cpp_iterator.getValue();
        cpp_iterator.setValue(valueArg);
        return next;
      }
      putUnchecked(keyArg, valueArg);
      return null;
    }
  }

  
  /**
   * Overridden because AbstractMap's remove works through entrySet's iterator, which here would
   * only change the detached snapshot.
   */
  public com.baidu.hi.elveren.GroupTeamInfo remove(Object obj) {
    if (!(obj instanceof String)) return null;
    String keyString = (String)obj;
    {
      String key = keyString;
      Iterator cpp_iterator = find(key);
      if (cpp_iterator.isNot(end())) {
        com.baidu.hi.elveren.GroupTeamInfo prev = cpp_iterator.getValue();
        removeUnchecked(cpp_iterator);
        return prev;
      }
      return null;
    }
  }

  
  public boolean containsKey(Object obj) {
    if (!(obj instanceof String)) return false;
    String key = (String)obj;
    return containsImpl(key);
  }

  
  /**
   * Allocates an empty native map owned by this wrapper.
   */
  public MapOfStringGroupTeamInfo() {
    this(sessionJNI.new_MapOfStringGroupTeamInfo__SWIG_0(), true);
  }

  
  /**
   * Builds a new owned native map from other's native pointer; a null other passes address 0.
   */
  public MapOfStringGroupTeamInfo(MapOfStringGroupTeamInfo other) {
    this(sessionJNI.new_MapOfStringGroupTeamInfo__SWIG_1(MapOfStringGroupTeamInfo.getCPtr(other), other), true);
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
      return sessionJNI.MapOfStringGroupTeamInfo_Iterator_getKey(this.swigCPtr, this);
    }

    
    private Iterator getNextUnchecked() {
      return new Iterator(sessionJNI.MapOfStringGroupTeamInfo_Iterator_getNextUnchecked(this.swigCPtr, this), true);
    }

    
    /**
     * Wraps the native value in a new owning GroupTeamInfo, so two calls at one position give two
     * distinct Java objects.
     */
    private GroupTeamInfo getValue() {
      return new GroupTeamInfo(sessionJNI.MapOfStringGroupTeamInfo_Iterator_getValue(this.swigCPtr, this), true);
    }

    
    /**
     * True while this position differs from other's; the entrySet loop runs until it turns false.
     */
    private boolean isNot(Iterator other) {
      return sessionJNI.MapOfStringGroupTeamInfo_Iterator_isNot(this.swigCPtr, this, Iterator.getCPtr(other), other);
    }

    
    private void setValue(GroupTeamInfo value) {
      sessionJNI.MapOfStringGroupTeamInfo_Iterator_setValue(this.swigCPtr, this, GroupTeamInfo.getCPtr(value), value);
    }

    
    /**
     * Frees the native iterator at most once; each begin, end, find and getNextUnchecked result
     * owns one.
     */
    public synchronized void delete() {
      if (this.swigCPtr != 0) {
        if (this.swigCMemOwn) {
          this.swigCMemOwn = false;
          sessionJNI.delete_MapOfStringGroupTeamInfo_Iterator(this.swigCPtr);
        }
        this.swigCPtr = 0;
      }
    }

    
    public void finalize() {
      delete();
    }

  }

}
