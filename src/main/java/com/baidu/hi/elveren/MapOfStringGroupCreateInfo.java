/*
 * Exposes a native string-keyed map of GroupCreateInfo values as a java.util.Map by holding a long
 * handle and sending every read and write through sessionJNI. Lookups, updates and removals all
 * call find and then compare the returned Iterator with end() to decide whether the key exists.
 * Each begin, end, find or step makes a separate Iterator that owns its own native handle, and
 * each is freed by its own delete or finalizer.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class MapOfStringGroupCreateInfo extends AbstractMap<String, GroupCreateInfo> {
  /**
   * Native address of the map; it becomes 0 after delete, and the map calls pass it with no check.
   */
  private transient long swigCPtr;
  /**
   * True when this wrapper must free the native map in delete; when false, delete only drops the
   * handle.
   */
  protected transient boolean swigCMemOwn;
  
  public MapOfStringGroupCreateInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * A null wrapper maps to handle 0.
   */
  public static long getCPtr(MapOfStringGroupCreateInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @Override
  public void finalize() {
    delete();
  }
  
  /**
   * Frees the native map at most once. The ownership flag is cleared before the native delete and
   * the handle is zeroed afterwards, so a second call from finalize or elsewhere does nothing. The
   * method is synchronized so two callers cannot both reach the native delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringGroupCreateInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * Each call builds a new owning Iterator, so callers never share iterator state.
   */
  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringGroupCreateInfo_begin(swigCPtr, this), true);
  }
  
  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringGroupCreateInfo_end(swigCPtr, this), true);
  }
  
  private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringGroupCreateInfo_find(swigCPtr, this, key), true);
  }
  
  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringGroupCreateInfo_containsImpl(swigCPtr, this, key);
  }
  
  private int sizeImpl() {
    return sessionJNI.MapOfStringGroupCreateInfo_sizeImpl(swigCPtr, this);
  }
  
  private void putUnchecked(String key, GroupCreateInfo val) {
    sessionJNI.MapOfStringGroupCreateInfo_putUnchecked(swigCPtr, this, key, GroupCreateInfo.getCPtr(val), val);
  }
  
  private void removeUnchecked(Iterator iter) {
    sessionJNI.MapOfStringGroupCreateInfo_removeUnchecked(swigCPtr, this, Iterator.getCPtr(iter), iter);
  }
  
  public void clear() {
    sessionJNI.MapOfStringGroupCreateInfo_clear(swigCPtr, this);
  }
  
  /**
   * A non-String key, null included, returns false without a native call.
   */
  public boolean containsKey(Object key) {
    if (!(key instanceof String))
      return false;
    else
      return containsImpl((String)key);
  }
  
  /**
   * Builds a new HashSet by stepping from begin until isNot(end) is false. Adding to or removing
   * from the set does not change the map, but each entry reads and writes the native map through
   * its own iterator. AbstractMap's inherited keySet, values and containsValue work from this set.
   */
  public Set<Entry<String, GroupCreateInfo>> entrySet() {
    Set<Entry<String, GroupCreateInfo>> result = new HashSet<Entry<String, GroupCreateInfo>>();
    
    Iterator begin = begin();
    Iterator end = end();
    while (begin.isNot(end)) {
      Entry<String, GroupCreateInfo> entry = new Entry<String, GroupCreateInfo>() {
        private Iterator iterator;
        private Entry<String, GroupCreateInfo> init(Iterator iter) {
          this.iterator = iter;
          return this;
        }
        
        public String getKey() {
          return this.iterator.getKey();
        }
        
        public GroupCreateInfo getValue() {
          return this.iterator.getValue();
        }
        
        public GroupCreateInfo setValue(GroupCreateInfo value) {
          GroupCreateInfo oldValue = this.iterator.getValue();
          this.iterator.setValue(value);
          return oldValue; 
        }
      }.init(begin);
      begin = begin.getNextUnchecked();
      result.add(entry);
    }
    
    return result;
  }
  
  /**
   * Returns null both for a non-String key and for a key that find does not locate.
   */
  public GroupCreateInfo get(Object key) {
    if (!(key instanceof String))
      return null;
    Iterator result = find((String)key);
    if (result.isNot(end()))
      return result.getValue();
    return null;
  }
  
  public boolean isEmpty() {
    return sessionJNI.MapOfStringGroupCreateInfo_isEmpty(swigCPtr, this);
  }
  
  /**
   * Example: put("a", x) on an empty map finds only end(), so it inserts and returns null. A
   * second put("a", y) reads the stored value before setValue overwrites it and returns that old
   * value.
   */
  public GroupCreateInfo put(String key, GroupCreateInfo value) {
    GroupCreateInfo oldValue;
    Iterator result = find(key);
    if (result.isNot(end())) {
      oldValue = result.getValue();
      result.setValue(value);
      return oldValue;
    } else {
      putUnchecked(key, value);
      return null;
    }
  }
  
  /**
   * The old value is wrapped before removeUnchecked erases the entry at that iterator.
   */
  public GroupCreateInfo remove(Object key) {
    if (!(key instanceof String))
      return null;
    Iterator result = find((String)key);
    if (result.isNot(end())) {
      GroupCreateInfo oldValue = result.getValue();
      removeUnchecked(result);
      return oldValue;
    } else {
      return null;
    }
  }
  
  public int size() {
    return sizeImpl();
  }
  
  public MapOfStringGroupCreateInfo() {
    this(sessionJNI.new_MapOfStringGroupCreateInfo__SWIG_0(), true);
  }
  
  /**
   * The new native map is owned by this wrapper; a null other passes handle 0.
   */
  public MapOfStringGroupCreateInfo(MapOfStringGroupCreateInfo other) {
    this(sessionJNI.new_MapOfStringGroupCreateInfo__SWIG_1(getCPtr(other), other), true);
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
    
    @Override
    public void finalize() {
      delete();
    }
    
    public synchronized void delete() {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          sessionJNI.delete_MapOfStringGroupCreateInfo_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
    
    private String getKey() {
      return sessionJNI.MapOfStringGroupCreateInfo_Iterator_getKey(swigCPtr, this);
    }
    
    /**
     * Every call returns a new GroupCreateInfo that owns its handle.
     */
    private GroupCreateInfo getValue() {
      return new GroupCreateInfo(sessionJNI.MapOfStringGroupCreateInfo_Iterator_getValue(swigCPtr, this), true);
    }
    
    private Iterator getNextUnchecked() {
      return new Iterator(sessionJNI.MapOfStringGroupCreateInfo_Iterator_getNextUnchecked(swigCPtr, this), true);
    }
    
    private boolean isNot(Iterator iter) {
      return sessionJNI.MapOfStringGroupCreateInfo_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(iter), iter);
    }
    
    private void setValue(GroupCreateInfo val) {
      sessionJNI.MapOfStringGroupCreateInfo_Iterator_setValue(swigCPtr, this, GroupCreateInfo.getCPtr(val), val);
    }
  }
}
