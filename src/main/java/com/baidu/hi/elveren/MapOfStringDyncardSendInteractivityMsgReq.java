/*
 * Gives Java code a java.util.Map view of a native map from String to
 * DyncardSendInteractivityMsgReq, keeping only a handle and routing every operation through
 * sessionJNI. get, put and remove share one pattern: find the key, compare the Iterator against
 * end, then read, overwrite, insert or erase. entrySet copies the entries into a HashSet by
 * stepping from begin to end. delete releases the native map once, and only when this wrapper owns
 * it; finalize calls delete so collection also releases it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringDyncardSendInteractivityMsgReq extends AbstractMap<String,DyncardSendInteractivityMsgReq> {
  /**
   * Handle sent with every native call; a value of zero marks a deleted wrapper, and getCPtr also
   * reports zero for null.
   */
  private transient long swigCPtr;
  /**
   * Ownership flag: when true, delete frees the native map and then clears the flag so it cannot
   * be freed twice.
   */
  protected transient boolean swigCMemOwn;
  
  /**
   * Adopts the given handle; with cMemoryOwn false the native map outlives this wrapper's delete.
   */
  public MapOfStringDyncardSendInteractivityMsgReq(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringDyncardSendInteractivityMsgReq_begin(swigCPtr, this), true);
  }
  
  private boolean containsImpl(String k) {
    return sessionJNI.MapOfStringDyncardSendInteractivityMsgReq_containsImpl(swigCPtr, this, k);
  }
  
  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringDyncardSendInteractivityMsgReq_end(swigCPtr, this), true);
  }
  
  /**
   * Returns an owning Iterator that equals end when the key is absent; callers compare with isNot
   * before using it.
   */
  private Iterator find(String k) {
    return new Iterator(sessionJNI.MapOfStringDyncardSendInteractivityMsgReq_find(swigCPtr, this, k), true);
  }
  
  public static long getCPtr(MapOfStringDyncardSendInteractivityMsgReq obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * Adds the pair without a presence check; reached only from put, after find has matched end.
   */
  private void putUnchecked(String k, DyncardSendInteractivityMsgReq v) {
    sessionJNI.MapOfStringDyncardSendInteractivityMsgReq_putUnchecked(swigCPtr, this, k, DyncardSendInteractivityMsgReq.getCPtr(v), v);
  }
  
  /**
   * Erases the entry the iterator points at; it must not be end, which remove guarantees.
   */
  private void removeUnchecked(Iterator entry) {
    sessionJNI.MapOfStringDyncardSendInteractivityMsgReq_removeUnchecked(swigCPtr, this, Iterator.getCPtr(entry), entry);
  }
  
  private int sizeImpl() {
    return sessionJNI.MapOfStringDyncardSendInteractivityMsgReq_sizeImpl(swigCPtr, this);
  }
  
  public void clear() {
        sessionJNI.MapOfStringDyncardSendInteractivityMsgReq_clear(swigCPtr, this);
      }
  /**
   * A non-String argument such as an Integer or null yields false with no native call.
   */
  public boolean containsKey(Object obj) {
        if (!(obj instanceof String))
          return false;
        String key = (String)obj;
        return containsImpl(key);
      }
  /**
   * Safe to call repeatedly: after the first call the handle is zero and the body is skipped,
   * whether or not the map was owned.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringDyncardSendInteractivityMsgReq(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
  /**
   * Each call creates a new HashSet from a full walk of the map, so the result is a snapshot whose
   * membership changes do not affect the map.
   */
  public Set<Map.Entry<String, DyncardSendInteractivityMsgReq>> entrySet() {
        Set<Map.Entry<String, DyncardSendInteractivityMsgReq>> entries = new HashSet<Map.Entry<String, DyncardSendInteractivityMsgReq>>();
        // begin and end are taken once before the walk; each step allocates a new Iterator, and
        // each entry keeps the Iterator it was created with.
        for (Iterator iter = begin(), end = end(); iter.isNot(end); iter = iter.getNextUnchecked())
          entries.add(new Map.Entry<String, DyncardSendInteractivityMsgReq>() {
            private Iterator iterator;

            // Stores the cursor and returns this, so the entry can be built and added in one
            // expression.
            private Map.Entry<String, DyncardSendInteractivityMsgReq> init(Iterator iter) {
              this.iterator = iter;
              return this;
            }

            public String getKey() {
              return this.iterator.getKey();
            }

            public DyncardSendInteractivityMsgReq getValue() {
              return this.iterator.getValue();
            }

            // setValue writes through the stored Iterator to the native entry, after first reading
            // the old value to return it.
            public DyncardSendInteractivityMsgReq setValue(DyncardSendInteractivityMsgReq value) {
              DyncardSendInteractivityMsgReq oldValue = this.iterator.getValue();
              this.iterator.setValue(value);
              return oldValue;
            }
          }.init(iter));
        return entries;
      }
  /**
   * Frees an owned native map if delete was never called explicitly.
   */
  public void finalize() {
    delete();
  }
  public boolean isEmpty() {
        return sessionJNI.MapOfStringDyncardSendInteractivityMsgReq_isEmpty(swigCPtr, this);
      }
  public int size() {
        return sizeImpl();
      }
  /**
   * Non-String keys give null; for a String key, a find result equal to end means absent and also
   * gives null.
   */
  public DyncardSendInteractivityMsgReq get(Object obj) {
        if (!(obj instanceof String))
          return null;
        String key = (String)obj;
        Iterator entry = find(key);
        return entry.isNot(end()) ? entry.getValue() : null;
      }
  /**
   * When the key exists its value is overwritten and the old one returned; otherwise putUnchecked
   * inserts it and null is returned, so calling put twice with one key returns null and then the
   * first value.
   */
  public DyncardSendInteractivityMsgReq put(String key, DyncardSendInteractivityMsgReq value) {
        Iterator entry = find(key);
        if (entry.isNot(end())) {
          DyncardSendInteractivityMsgReq old = entry.getValue();
          entry.setValue(value);
          return old;
        }
        putUnchecked(key, value);
        return null;
      }
  /**
   * The value has to be read before removeUnchecked erases the entry; missing or non-String keys
   * return null and change nothing.
   */
  public DyncardSendInteractivityMsgReq remove(Object obj) {
        if (!(obj instanceof String))
          return null;
        String key = (String)obj;
        Iterator entry = find(key);
        if (entry.isNot(end())) {
          DyncardSendInteractivityMsgReq old = entry.getValue();
          removeUnchecked(entry);
          return old;
        }
        return null;
      }
  /**
   * Creates an empty native map that this wrapper owns.
   */
  public MapOfStringDyncardSendInteractivityMsgReq() {
    this(sessionJNI.new_MapOfStringDyncardSendInteractivityMsgReq__SWIG_0(), true);
  }
  
  /**
   * Builds an owned native copy of other; getCPtr turns a null other into a zero handle.
   */
  public MapOfStringDyncardSendInteractivityMsgReq(MapOfStringDyncardSendInteractivityMsgReq other) {
    this(sessionJNI.new_MapOfStringDyncardSendInteractivityMsgReq__SWIG_1(MapOfStringDyncardSendInteractivityMsgReq.getCPtr(other), other), true);
  }
  
  /**
   * Cursor over native entries, owning its own handle; its private helpers are called only by the
   * enclosing map and its entries.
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
      return sessionJNI.MapOfStringDyncardSendInteractivityMsgReq_Iterator_getKey(swigCPtr, this);
    }
    
    /**
     * Produces a fresh owning Iterator at the next position instead of moving this one.
     */
    private Iterator getNextUnchecked() {
      return new Iterator(sessionJNI.MapOfStringDyncardSendInteractivityMsgReq_Iterator_getNextUnchecked(swigCPtr, this), true);
    }
    
    /**
     * Every call wraps the stored value in a new owning object.
     */
    private DyncardSendInteractivityMsgReq getValue() {
      return new DyncardSendInteractivityMsgReq(sessionJNI.MapOfStringDyncardSendInteractivityMsgReq_Iterator_getValue(swigCPtr, this), true);
    }
    
    /**
     * Native position comparison, used as the stop test against end.
     */
    private boolean isNot(Iterator other) {
      return sessionJNI.MapOfStringDyncardSendInteractivityMsgReq_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
    }
    
    private void setValue(DyncardSendInteractivityMsgReq value) {
      sessionJNI.MapOfStringDyncardSendInteractivityMsgReq_Iterator_setValue(swigCPtr, this, DyncardSendInteractivityMsgReq.getCPtr(value), value);
    }
    
    public synchronized void delete() {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          sessionJNI.delete_MapOfStringDyncardSendInteractivityMsgReq_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }
    
    public void finalize() {
      delete();
    }
  }
}
