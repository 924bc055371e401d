package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Set;

public class MapOfStringGroupDiffCorpMemberInfo extends AbstractMap<String, GroupDiffCorpMemberInfo> {
  /**
   * Handle of the native map; 0 once delete has run.
   */
  private transient long swigCPtr;
  /**
   * Decides whether delete frees the native map or only forgets the handle.
   */
  protected transient boolean swigCMemOwn;
  
  public MapOfStringGroupDiffCorpMemberInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  /**
   * Returns 0 for null, so a null argument reaches native code as handle 0.
   */
  public static long getCPtr(MapOfStringGroupDiffCorpMemberInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  @Override
  public void finalize() {
    delete();
  }
  
  /**
   * Only an owning wrapper reaches the native delete. The flag is cleared first and the handle is
   * then zeroed, so any later call, including the finalizer's, stops at the first check.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringGroupDiffCorpMemberInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  
  /**
   * Returns a new Iterator that owns its handle; end, find and getNextUnchecked follow the same
   * rule.
   */
  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringGroupDiffCorpMemberInfo_begin(swigCPtr, this), true);
  }
  
  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringGroupDiffCorpMemberInfo_end(swigCPtr, this), true);
  }
  
  private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringGroupDiffCorpMemberInfo_find(swigCPtr, this, key), true);
  }
  
  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringGroupDiffCorpMemberInfo_containsImpl(swigCPtr, this, key);
  }
  
  private int sizeImpl() {
    return sessionJNI.MapOfStringGroupDiffCorpMemberInfo_sizeImpl(swigCPtr, this);
  }
  
  /**
   * The value object is passed along with its handle, so the Java wrapper stays reachable while
   * the native call runs.
   */
  private void putUnchecked(String key, GroupDiffCorpMemberInfo val) {
    sessionJNI.MapOfStringGroupDiffCorpMemberInfo_putUnchecked(swigCPtr, this, key, GroupDiffCorpMemberInfo.getCPtr(val), val);
  }
  
  private void removeUnchecked(Iterator iter) {
    sessionJNI.MapOfStringGroupDiffCorpMemberInfo_removeUnchecked(swigCPtr, this, Iterator.getCPtr(iter), iter);
  }
  
  public void clear() {
    sessionJNI.MapOfStringGroupDiffCorpMemberInfo_clear(swigCPtr, this);
  }
  
  /**
   * Non-String keys, null among them, give false with no native call.
   */
  public boolean containsKey(Object key) {
    if (!(key instanceof String))
      return false;
    else
      return containsImpl((String)key);
  }
  
  /**
   * Returns a snapshot HashSet built by walking from begin until the iterator equals end. Each
   * entry still reads and writes the native map through its own iterator, but removing elements
   * from the set leaves the map unchanged.
   */
  public Set<Entry<String, GroupDiffCorpMemberInfo>> entrySet() {
    Set<Entry<String, GroupDiffCorpMemberInfo>> result = new HashSet<Entry<String, GroupDiffCorpMemberInfo>>();
    
    Iterator begin = begin();
    Iterator end = end();
    while (begin.isNot(end)) {
      // The anonymous entry inherits identity equals and hashCode from Object, so the HashSet
      // never merges two entries.
      Entry<String, GroupDiffCorpMemberInfo> entry = new Entry<String, GroupDiffCorpMemberInfo>() {
        private Iterator iterator;
        private Entry<String, GroupDiffCorpMemberInfo> init(Iterator iter) {
          this.iterator = iter;
          return this;
        }
        
        public String getKey() {
          return this.iterator.getKey();
        }
        
        public GroupDiffCorpMemberInfo getValue() {
          return this.iterator.getValue();
        }
        
        public GroupDiffCorpMemberInfo setValue(GroupDiffCorpMemberInfo value) {
          GroupDiffCorpMemberInfo oldValue = this.iterator.getValue();
          this.iterator.setValue(value);
          return oldValue; 
        }
      }.init(begin);
      // getNextUnchecked returns a new Iterator object, so the entry built just above keeps the
      // old position.
      begin = begin.getNextUnchecked();
      result.add(entry);
    }
    
    return result;
  }
  
  /**
   * A found key returns a new owning wrapper for the stored value. A miss or a non-String key
   * returns null.
   */
  public GroupDiffCorpMemberInfo get(Object key) {
    if (!(key instanceof String))
      return null;
    Iterator result = find((String)key);
    if (result.isNot(end()))
      return result.getValue();
    return null;
  }
  
  public boolean isEmpty() {
    return sessionJNI.MapOfStringGroupDiffCorpMemberInfo_isEmpty(swigCPtr, this);
  }
  
  /**
   * If find hits, the old value is fetched before setValue replaces it and is returned; otherwise
   * putUnchecked adds the pair and null is returned.
   */
  public GroupDiffCorpMemberInfo put(String key, GroupDiffCorpMemberInfo value) {
    GroupDiffCorpMemberInfo oldValue;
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
   * Example: with key "k" present, remove("k") wraps its value, erases the entry through the same
   * iterator and returns the wrapper; a second remove("k") misses and returns null.
   */
  public GroupDiffCorpMemberInfo remove(Object key) {
    if (!(key instanceof String))
      return null;
    Iterator result = find((String)key);
    if (result.isNot(end())) {
      GroupDiffCorpMemberInfo oldValue = result.getValue();
      removeUnchecked(result);
      return oldValue;
    } else {
      return null;
    }
  }
  
  public int size() {
    return sizeImpl();
  }
  
  /**
   * Starts with an empty native map that this wrapper owns.
   */
  public MapOfStringGroupDiffCorpMemberInfo() {
    this(sessionJNI.new_MapOfStringGroupDiffCorpMemberInfo__SWIG_0(), true);
  }
  
  /**
   * Builds a separate owned native map from other's handle.
   */
  public MapOfStringGroupDiffCorpMemberInfo(MapOfStringGroupDiffCorpMemberInfo other) {
    this(sessionJNI.new_MapOfStringGroupDiffCorpMemberInfo__SWIG_1(getCPtr(other), other), true);
  }
  
  /**
   * Position in the native map. Its accessors are private, so only the map and its entries can use
   * them.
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
          sessionJNI.delete_MapOfStringGroupDiffCorpMemberInfo_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
    
    private String getKey() {
      return sessionJNI.MapOfStringGroupDiffCorpMemberInfo_Iterator_getKey(swigCPtr, this);
    }
    
    /**
     * Wraps the value at this position in a new GroupDiffCorpMemberInfo that owns its handle.
     */
    private GroupDiffCorpMemberInfo getValue() {
      return new GroupDiffCorpMemberInfo(sessionJNI.MapOfStringGroupDiffCorpMemberInfo_Iterator_getValue(swigCPtr, this), true);
    }
    
    private Iterator getNextUnchecked() {
      return new Iterator(sessionJNI.MapOfStringGroupDiffCorpMemberInfo_Iterator_getNextUnchecked(swigCPtr, this), true);
    }
    
    /**
     * The native side decides inequality; every end() test in the map depends on it.
     */
    private boolean isNot(Iterator iter) {
      return sessionJNI.MapOfStringGroupDiffCorpMemberInfo_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(iter), iter);
    }
    
    private void setValue(GroupDiffCorpMemberInfo val) {
      sessionJNI.MapOfStringGroupDiffCorpMemberInfo_Iterator_setValue(swigCPtr, this, GroupDiffCorpMemberInfo.getCPtr(val), val);
    }
  }
}
