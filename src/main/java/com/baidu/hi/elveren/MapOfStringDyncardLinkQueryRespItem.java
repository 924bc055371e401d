/*
 * Adapts a native map from strings to DyncardLinkQueryRespItem into a java.util.AbstractMap,
 * holding only a handle and forwarding each call to sessionJNI. Keyed operations go through find,
 * then test the returned Iterator against end to tell a hit from a miss. entrySet takes a snapshot
 * by stepping an Iterator from begin until it meets end. Whether delete frees the native map
 * depends on the ownership flag set at construction; finalize calls delete as a fallback.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringDyncardLinkQueryRespItem extends AbstractMap<String,DyncardLinkQueryRespItem> {
  /**
   * Handle to the native map; getCPtr exposes it, and delete resets it to zero.
   */
  private transient long swigCPtr;
  /**
   * Set from the constructor argument; once delete has freed the map it is false, which blocks a
   * second free.
   */
  protected transient boolean swigCMemOwn;
  
  /**
   * Takes an existing handle; passing false leaves freeing to whoever else owns the map.
   */
  public MapOfStringDyncardLinkQueryRespItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringDyncardLinkQueryRespItem_begin(swigCPtr, this), true);
  }
  
  private boolean containsImpl(String k) {
    return sessionJNI.MapOfStringDyncardLinkQueryRespItem_containsImpl(swigCPtr, this, k);
  }
  
  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringDyncardLinkQueryRespItem_end(swigCPtr, this), true);
  }
  
  private Iterator find(String k) {
    return new Iterator(sessionJNI.MapOfStringDyncardLinkQueryRespItem_find(swigCPtr, this, k), true);
  }
  
  public static long getCPtr(MapOfStringDyncardLinkQueryRespItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * Skips any duplicate check; put calls it only after find has reported the key absent.
   */
  private void putUnchecked(String k, DyncardLinkQueryRespItem v) {
    sessionJNI.MapOfStringDyncardLinkQueryRespItem_putUnchecked(swigCPtr, this, k, DyncardLinkQueryRespItem.getCPtr(v), v);
  }
  
  /**
   * The iterator must point at a real entry, which remove ensures by comparing it with end first.
   */
  private void removeUnchecked(Iterator entry) {
    sessionJNI.MapOfStringDyncardLinkQueryRespItem_removeUnchecked(swigCPtr, this, Iterator.getCPtr(entry), entry);
  }
  
  private int sizeImpl() {
    return sessionJNI.MapOfStringDyncardLinkQueryRespItem_sizeImpl(swigCPtr, this);
  }
  
  public void clear() {
        sessionJNI.MapOfStringDyncardLinkQueryRespItem_clear(swigCPtr, this);
      }
  /**
   * Non-String arguments, null included, answer false locally; String keys are checked natively by
   * containsImpl.
   */
  public boolean containsKey(Object obj) {
        if (!(obj instanceof String))
          return false;
        String key = (String)obj;
        return containsImpl(key);
      }
  /**
   * Synchronized and idempotent: the native free runs only while the handle is nonzero and owned,
   * then the handle becomes zero.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringDyncardLinkQueryRespItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  /**
   * Each call walks the whole map and returns a new set; removing from that set does not remove
   * map entries, while setValue on an entry does change the map.
   */
  public Set<Map.Entry<String, DyncardLinkQueryRespItem>> entrySet() {
        Set<Map.Entry<String, DyncardLinkQueryRespItem>> entries = new HashSet<Map.Entry<String, DyncardLinkQueryRespItem>>();
        // The loop stops when isNot against the end captured at the start returns false; an empty
        // map gives begin equal to end and an empty set.
        for (Iterator iter = begin(), end = end(); iter.isNot(end); iter = iter.getNextUnchecked())
          entries.add(new Map.Entry<String, DyncardLinkQueryRespItem>() {
            private Iterator iterator;

            private Map.Entry<String, DyncardLinkQueryRespItem> init(Iterator iter) {
              this.iterator = iter;
              return this;
            }

            public String getKey() {
              return this.iterator.getKey();
            }

            public DyncardLinkQueryRespItem getValue() {
              return this.iterator.getValue();
            }

            // Fetches the previous value before the native write so it can be returned, as
            // Map.Entry requires.
            public DyncardLinkQueryRespItem setValue(DyncardLinkQueryRespItem value) {
              DyncardLinkQueryRespItem oldValue = this.iterator.getValue();
              this.iterator.setValue(value);
              return oldValue;
            }
          }.init(iter));
        return entries;
      }
  /**
   * Lets garbage collection release an owned native map that was never deleted explicitly.
   */
  public void finalize() {
    delete();
  }
  public boolean isEmpty() {
        return sessionJNI.MapOfStringDyncardLinkQueryRespItem_isEmpty(swigCPtr, this);
      }
  public int size() {
        return sizeImpl();
      }
  /**
   * For a String key, find is compared against end; a hit returns a new wrapper around the stored
   * value, a miss returns null.
   */
  public DyncardLinkQueryRespItem get(Object obj) {
        if (!(obj instanceof String))
          return null;
        String key = (String)obj;
        Iterator entry = find(key);
        return entry.isNot(end()) ? entry.getValue() : null;
      }
  /**
   * Replaces the value in place when find hits, returning the old one; otherwise inserts and
   * returns null, e.g. the first put of "a" returns null and a second put of "a" returns the first
   * value.
   */
  public DyncardLinkQueryRespItem put(String key, DyncardLinkQueryRespItem value) {
        Iterator entry = find(key);
        if (entry.isNot(end())) {
          DyncardLinkQueryRespItem old = entry.getValue();
          entry.setValue(value);
          return old;
        }
        putUnchecked(key, value);
        return null;
      }
  /**
   * Captures the value before the entry is erased; a non-String or missing key leaves the map
   * unchanged and returns null.
   */
  public DyncardLinkQueryRespItem remove(Object obj) {
        if (!(obj instanceof String))
          return null;
        String key = (String)obj;
        Iterator entry = find(key);
        if (entry.isNot(end())) {
          DyncardLinkQueryRespItem old = entry.getValue();
          removeUnchecked(entry);
          return old;
        }
        return null;
      }
  /**
   * Allocates a new empty native map owned by this wrapper.
   */
  public MapOfStringDyncardLinkQueryRespItem() {
    this(sessionJNI.new_MapOfStringDyncardLinkQueryRespItem__SWIG_0(), true);
  }
  
  /**
   * Copies other into a newly owned native map; a null other is passed as a zero handle.
   */
  public MapOfStringDyncardLinkQueryRespItem(MapOfStringDyncardLinkQueryRespItem other) {
    this(sessionJNI.new_MapOfStringDyncardLinkQueryRespItem__SWIG_1(MapOfStringDyncardLinkQueryRespItem.getCPtr(other), other), true);
  }
  
  /**
   * Native cursor used by the enclosing map; like the map, it frees its handle on delete only when
   * it owns it.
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
      return sessionJNI.MapOfStringDyncardLinkQueryRespItem_Iterator_getKey(swigCPtr, this);
    }
    
    /**
     * Returns a new owning wrapper rather than advancing this one, so entries built earlier keep
     * their own positions.
     */
    private Iterator getNextUnchecked() {
      return new Iterator(sessionJNI.MapOfStringDyncardLinkQueryRespItem_Iterator_getNextUnchecked(swigCPtr, this), true);
    }
    
    private DyncardLinkQueryRespItem getValue() {
      return new DyncardLinkQueryRespItem(sessionJNI.MapOfStringDyncardLinkQueryRespItem_Iterator_getValue(swigCPtr, this), true);
    }
    
    /**
     * Position comparison done natively; this is the loop and lookup stop test against end.
     */
    private boolean isNot(Iterator other) {
      return sessionJNI.MapOfStringDyncardLinkQueryRespItem_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
    }
    
    private void setValue(DyncardLinkQueryRespItem value) {
      sessionJNI.MapOfStringDyncardLinkQueryRespItem_Iterator_setValue(swigCPtr, this, DyncardLinkQueryRespItem.getCPtr(value), value);
    }
    
    public synchronized void delete() {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          sessionJNI.delete_MapOfStringDyncardLinkQueryRespItem_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
    
    public void finalize() {
      delete();
    }
  }
}
