/*
 * Exposes a string-keyed native map of DyncardLinkQueryItem values as a java.util.Map, with every
 * operation forwarded through sessionJNI using the handle in swigCPtr. Lookups, inserts and
 * removals all locate an entry with find and compare the result against end, so the nested
 * Iterator is the cursor they share. entrySet walks from begin to end to build a snapshot set.
 * Native memory is released by delete, called directly or from finalize, and only when this
 * wrapper owns the handle.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringDyncardLinkQueryItem extends AbstractMap<String,DyncardLinkQueryItem> {
  /**
   * Native handle passed as the first argument to every sessionJNI call; it becomes zero after
   * delete.
   */
  private transient long swigCPtr;
  /**
   * True when this wrapper must free the native map; delete clears it before freeing, so the free
   * happens at most once.
   */
  protected transient boolean swigCMemOwn;
  
  /**
   * Wraps an existing handle as is; cMemoryOwn decides whether delete will release it.
   */
  public MapOfStringDyncardLinkQueryItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringDyncardLinkQueryItem_begin(swigCPtr, this), true);
  }
  
  private boolean containsImpl(String k) {
    return sessionJNI.MapOfStringDyncardLinkQueryItem_containsImpl(swigCPtr, this, k);
  }
  
  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringDyncardLinkQueryItem_end(swigCPtr, this), true);
  }
  
  private Iterator find(String k) {
    return new Iterator(sessionJNI.MapOfStringDyncardLinkQueryItem_find(swigCPtr, this, k), true);
  }
  
  /**
   * Returns zero for a null wrapper, so callers can pass null maps to native code as a zero
   * handle.
   */
  public static long getCPtr(MapOfStringDyncardLinkQueryItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * Inserts without looking for the key first; its only caller, put, reaches it after find has
   * returned end.
   */
  private void putUnchecked(String k, DyncardLinkQueryItem v) {
    sessionJNI.MapOfStringDyncardLinkQueryItem_putUnchecked(swigCPtr, this, k, DyncardLinkQueryItem.getCPtr(v), v);
  }
  
  /**
   * Expects an iterator from find that is not end; remove checks that before calling.
   */
  private void removeUnchecked(Iterator entry) {
    sessionJNI.MapOfStringDyncardLinkQueryItem_removeUnchecked(swigCPtr, this, Iterator.getCPtr(entry), entry);
  }
  
  private int sizeImpl() {
    return sessionJNI.MapOfStringDyncardLinkQueryItem_sizeImpl(swigCPtr, this);
  }
  
  public void clear() {
        sessionJNI.MapOfStringDyncardLinkQueryItem_clear(swigCPtr, this);
      }
  /**
   * Keys that are not String, including null, return false without reaching native code, e.g.
   * containsKey(7) is false.
   */
  public boolean containsKey(Object obj) {
        if (!(obj instanceof String))
          return false;
        String key = (String)obj;
        return containsImpl(key);
      }
  /**
   * The first call frees the native map if owned and zeroes the handle, so later calls, including
   * the one from finalize, do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringDyncardLinkQueryItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  /**
   * Builds a fresh HashSet on each call, so adding to or removing from the returned set leaves the
   * map unchanged; the anonymous entries use identity equality, so each native entry becomes its
   * own element.
   */
  public Set<Map.Entry<String, DyncardLinkQueryItem>> entrySet() {
        Set<Map.Entry<String, DyncardLinkQueryItem>> entries = new HashSet<Map.Entry<String, DyncardLinkQueryItem>>();
        // begin and end are fetched once; each step replaces iter with a new wrapper from
        // getNextUnchecked, and each entry keeps the iterator it was built with.
        for (Iterator iter = begin(), end = end(); iter.isNot(end); iter = iter.getNextUnchecked())
          entries.add(new Map.Entry<String, DyncardLinkQueryItem>() {
            private Iterator iterator;

            private Map.Entry<String, DyncardLinkQueryItem> init(Iterator iter) {
              this.iterator = iter;
              return this;
            }

            public String getKey() {
              return this.iterator.getKey();
            }

            public DyncardLinkQueryItem getValue() {
              return this.iterator.getValue();
            }

            // Reads the old value first, then writes through the kept iterator, so this change
            // does reach the native map.
            public DyncardLinkQueryItem setValue(DyncardLinkQueryItem value) {
              DyncardLinkQueryItem oldValue = this.iterator.getValue();
              this.iterator.setValue(value);
              return oldValue;
            }
          }.init(iter));
        return entries;
      }
  public void finalize() {
    delete();
  }
  public boolean isEmpty() {
        return sessionJNI.MapOfStringDyncardLinkQueryItem_isEmpty(swigCPtr, this);
      }
  public int size() {
        return sizeImpl();
      }
  /**
   * A missing key makes find return an iterator equal to end; isNot is then false and null is
   * returned.
   */
  public DyncardLinkQueryItem get(Object obj) {
        if (!(obj instanceof String))
          return null;
        String key = (String)obj;
        Iterator entry = find(key);
        return entry.isNot(end()) ? entry.getValue() : null;
      }
  /**
   * An existing key has its value replaced in place and the previous value returned; a new key
   * goes through putUnchecked and null is returned.
   */
  public DyncardLinkQueryItem put(String key, DyncardLinkQueryItem value) {
        Iterator entry = find(key);
        if (entry.isNot(end())) {
          DyncardLinkQueryItem old = entry.getValue();
          entry.setValue(value);
          return old;
        }
        putUnchecked(key, value);
        return null;
      }
  /**
   * The old value is read before removeUnchecked, because the entry no longer exists afterwards;
   * absent or non-String keys return null with no change.
   */
  public DyncardLinkQueryItem remove(Object obj) {
        if (!(obj instanceof String))
          return null;
        String key = (String)obj;
        Iterator entry = find(key);
        if (entry.isNot(end())) {
          DyncardLinkQueryItem old = entry.getValue();
          removeUnchecked(entry);
          return old;
        }
        return null;
      }
  public MapOfStringDyncardLinkQueryItem() {
    this(sessionJNI.new_MapOfStringDyncardLinkQueryItem__SWIG_0(), true);
  }
  
  /**
   * Makes an owned native copy of other; a null other reaches native code as handle zero through
   * getCPtr.
   */
  public MapOfStringDyncardLinkQueryItem(MapOfStringDyncardLinkQueryItem other) {
    this(sessionJNI.new_MapOfStringDyncardLinkQueryItem__SWIG_1(MapOfStringDyncardLinkQueryItem.getCPtr(other), other), true);
  }
  
  /**
   * Cursor over the native entries with the same handle and ownership rules as the map; its
   * helpers are private, so only the enclosing map drives it.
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
      return sessionJNI.MapOfStringDyncardLinkQueryItem_Iterator_getKey(swigCPtr, this);
    }
    
    private Iterator getNextUnchecked() {
      return new Iterator(sessionJNI.MapOfStringDyncardLinkQueryItem_Iterator_getNextUnchecked(swigCPtr, this), true);
    }
    
    private DyncardLinkQueryItem getValue() {
      // Each read wraps the result in a new value object that owns its handle.
      return new DyncardLinkQueryItem(sessionJNI.MapOfStringDyncardLinkQueryItem_Iterator_getValue(swigCPtr, this), true);
    }
    
    private boolean isNot(Iterator other) {
      return sessionJNI.MapOfStringDyncardLinkQueryItem_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
    }
    
    private void setValue(DyncardLinkQueryItem value) {
      sessionJNI.MapOfStringDyncardLinkQueryItem_Iterator_setValue(swigCPtr, this, DyncardLinkQueryItem.getCPtr(value), value);
    }
    
    public synchronized void delete() {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          sessionJNI.delete_MapOfStringDyncardLinkQueryItem_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
    
    public void finalize() {
      delete();
    }
  }
}
