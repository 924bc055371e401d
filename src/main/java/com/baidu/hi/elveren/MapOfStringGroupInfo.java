package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class MapOfStringGroupInfo extends AbstractMap<String, GroupInfo> {
  /**
   * Native map handle; delete sets it to 0.
   */
  private transient long swigCPtr;
  /**
   * When false, delete drops the handle without freeing the native map.
   */
  protected transient boolean swigCMemOwn;
  
  public MapOfStringGroupInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Gives native calls the raw handle, with null mapped to 0.
   */
  public static long getCPtr(MapOfStringGroupInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @Override
  public void finalize() {
    delete();
  }
  
  /**
   * Clearing the flag before the native delete and zeroing the handle after it make extra calls
   * harmless; synchronized stops two threads from both freeing the map.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringGroupInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * Every call creates a fresh owning Iterator, so begin, end and find never share a position
   * object.
   */
  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringGroupInfo_begin(swigCPtr, this), true);
  }
  
  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringGroupInfo_end(swigCPtr, this), true);
  }
  
  private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringGroupInfo_find(swigCPtr, this, key), true);
  }
  
  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringGroupInfo_containsImpl(swigCPtr, this, key);
  }
  
  private int sizeImpl() {
    return sessionJNI.MapOfStringGroupInfo_sizeImpl(swigCPtr, this);
  }
  
  /**
   * Inserts without checking for the key; put calls it only after find has reported a miss.
   */
  private void putUnchecked(String key, GroupInfo val) {
    sessionJNI.MapOfStringGroupInfo_putUnchecked(swigCPtr, this, key, GroupInfo.getCPtr(val), val);
  }
  
  private void removeUnchecked(Iterator iter) {
    sessionJNI.MapOfStringGroupInfo_removeUnchecked(swigCPtr, this, Iterator.getCPtr(iter), iter);
  }
  
  public void clear() {
    sessionJNI.MapOfStringGroupInfo_clear(swigCPtr, this);
  }
  
  /**
   * Only String keys reach the native lookup; any other key, null included, returns false.
   */
  public boolean containsKey(Object key) {
    if (!(key instanceof String))
      return false;
    else
      return containsImpl((String)key);
  }
  
  /**
   * Returns a new HashSet of entries. Each entry reaches the native map through its own iterator,
   * so its getKey, getValue and setValue act on the live map, while changes to the set itself do
   * not.
   */
  public Set<Entry<String, GroupInfo>> entrySet() {
    Set<Entry<String, GroupInfo>> result = new HashSet<Entry<String, GroupInfo>>();
    
    Iterator begin = begin();
    Iterator end = end();
    while (begin.isNot(end)) {
      // Equality and hashing come from Object, so every entry is a distinct set member.
      Entry<String, GroupInfo> entry = new Entry<String, GroupInfo>() {
        private Iterator iterator;
        private Entry<String, GroupInfo> init(Iterator iter) {
          this.iterator = iter;
          return this;
        }
        
        public String getKey() {
          return this.iterator.getKey();
        }
        
        public GroupInfo getValue() {
          return this.iterator.getValue();
        }
        
        public GroupInfo setValue(GroupInfo value) {
          GroupInfo oldValue = this.iterator.getValue();
          this.iterator.setValue(value);
          return oldValue; 
        }
      }.init(begin);
      // The entry is bound before begin is replaced; reversing these steps would give the entry
      // the next position.
      begin = begin.getNextUnchecked();
      result.add(entry);
    }
    
    return result;
  }
  
  /**
   * null covers both a non-String key and an absent one.
   */
  public GroupInfo get(Object key) {
    if (!(key instanceof String))
      return null;
    Iterator result = find((String)key);
    if (result.isNot(end()))
      return result.getValue();
    return null;
  }
  
  public boolean isEmpty() {
    return sessionJNI.MapOfStringGroupInfo_isEmpty(swigCPtr, this);
  }
  
  /**
   * Example: with "g" mapped to v, put("g", w) returns a wrapper read from v's slot before
   * setValue writes w; for an absent key it calls putUnchecked and returns null.
   */
  public GroupInfo put(String key, GroupInfo value) {
    GroupInfo oldValue;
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
   * The old value is read before removeUnchecked erases it, so it can still be returned.
   */
  public GroupInfo remove(Object key) {
    if (!(key instanceof String))
      return null;
    Iterator result = find((String)key);
    if (result.isNot(end())) {
      GroupInfo oldValue = result.getValue();
      removeUnchecked(result);
      return oldValue;
    } else {
      return null;
    }
  }
  
  public int size() {
    return sizeImpl();
  }
  
  public MapOfStringGroupInfo() {
    this(sessionJNI.new_MapOfStringGroupInfo__SWIG_0(), true);
  }
  
  /**
   * Creates an owned native map from other's handle, using 0 when other is null.
   */
  public MapOfStringGroupInfo(MapOfStringGroupInfo other) {
    this(sessionJNI.new_MapOfStringGroupInfo__SWIG_1(getCPtr(other), other), true);
  }
  
  /**
   * Holds one native iterator handle under the same delete-once ownership rules as the map.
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
    
    @Override
    public void finalize() {
      delete();
    }
    
    public synchronized void delete() {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          sessionJNI.delete_MapOfStringGroupInfo_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
    
    private String getKey() {
      return sessionJNI.MapOfStringGroupInfo_Iterator_getKey(swigCPtr, this);
    }
    
    /**
     * Each call makes a new GroupInfo wrapper that owns its handle.
     */
    private GroupInfo getValue() {
      return new GroupInfo(sessionJNI.MapOfStringGroupInfo_Iterator_getValue(swigCPtr, this), true);
    }
    
    /**
     * Returns the following position as a new Iterator and leaves this object as it is.
     */
    private Iterator getNextUnchecked() {
      return new Iterator(sessionJNI.MapOfStringGroupInfo_Iterator_getNextUnchecked(swigCPtr, this), true);
    }
    
    private boolean isNot(Iterator iter) {
      return sessionJNI.MapOfStringGroupInfo_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(iter), iter);
    }
    
    private void setValue(GroupInfo val) {
      sessionJNI.MapOfStringGroupInfo_Iterator_setValue(swigCPtr, this, GroupInfo.getCPtr(val), val);
    }
  }
}
