/*
 * Presents a native string-keyed collection of MergedmsgGetMsgInfoReq values through the
 * java.util.Map interface. Its map operations forward the long handle in swigCPtr to static
 * sessionJNI methods. Keyed operations first call find, compare the resulting Iterator against
 * end() with isNot, and only then read, overwrite or erase the value there. entrySet steps from
 * begin() to end(), wrapping each position in a Map.Entry whose setValue writes into the native
 * map. delete releases the native object once, and only if this wrapper owns it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringMergedmsgGetMsgInfoReq extends AbstractMap<String, MergedmsgGetMsgInfoReq> {
  /**
   * Decides whether delete() frees the native object; cleared before the free so it happens only
   * once.
   */
  protected transient boolean swigCMemOwn;
  /**
   * Handle passed first to every sessionJNI call; delete() sets it to 0.
   */
  private transient long swigCPtr;
  
  /**
   * Wraps an existing handle; cMemoryOwn says whether this wrapper frees it on delete().
   */
  public MapOfStringMergedmsgGetMsgInfoReq(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringMergedmsgGetMsgInfoReq_begin(swigCPtr, this), true);
  }
  
  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringMergedmsgGetMsgInfoReq_containsImpl(swigCPtr, this, key);
  }
  
  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringMergedmsgGetMsgInfoReq_end(swigCPtr, this), true);
  }
  
  private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringMergedmsgGetMsgInfoReq_find(swigCPtr, this, key), true);
  }
  
  /**
   * Yields 0 for null, letting native calls such as the copy constructor's take a missing map.
   */
  public static long getCPtr(MapOfStringMergedmsgGetMsgInfoReq obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  /**
   * Inserts with no lookup; put reaches it only when find returned end(), meaning the key is new.
   */
  private void putUnchecked(String key, MergedmsgGetMsgInfoReq x) {
    sessionJNI.MapOfStringMergedmsgGetMsgInfoReq_putUnchecked(swigCPtr, this, key, MergedmsgGetMsgInfoReq.getCPtr(x), x);
  }
  
  /**
   * pos must be a position from find on this map other than end(); remove checks before calling.
   */
  private void removeUnchecked(Iterator pos) {
    sessionJNI.MapOfStringMergedmsgGetMsgInfoReq_removeUnchecked(swigCPtr, this, Iterator.getCPtr(pos), pos);
  }
  
  private int sizeImpl() {
    return sessionJNI.MapOfStringMergedmsgGetMsgInfoReq_sizeImpl(swigCPtr, this);
  }
  
  public void clear() {
    sessionJNI.MapOfStringMergedmsgGetMsgInfoReq_clear(swigCPtr, this);
  }
  
  /**
   * Keys other than String are never stored, so false is returned without calling native code.
   */
  public boolean containsKey(Object key) {
    if (!(key instanceof String))
      return false;
    return containsImpl((String)key);
  }
  
  /**
   * swigCPtr becomes 0 on the first call, making later calls and finalize no-ops; a non-owning
   * wrapper just forgets the handle.
   */
  public synchronized void delete() {
    if (swigCPtr != 0)
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringMergedmsgGetMsgInfoReq(swigCPtr);
      }
    swigCPtr = 0;
  }
  
  /**
   * A new HashSet is built each call, so editing the set's membership leaves the map alone while
   * Entry.setValue changes it.
   */
  public Set<Map.Entry<String, MergedmsgGetMsgInfoReq> > entrySet() {
    Set<Map.Entry<String, MergedmsgGetMsgInfoReq> > ret =
      new HashSet<Map.Entry<String, MergedmsgGetMsgInfoReq> >();
    Iterator iter = begin();
    Iterator iterEnd = end();
    // Loops on native position comparison, since begin() and end() are distinct Java objects.
    while (iter.isNot(iterEnd)) {
      ret.add(new Map.Entry<String, MergedmsgGetMsgInfoReq>() {
        private Iterator iter;
        
        // Anonymous classes take no constructor arguments, so init records the position and
        // returns the entry for add.
        private Map.Entry<String, MergedmsgGetMsgInfoReq> init(Iterator iter) {
          this.iter = iter;
          return this;
        }
        public String getKey() {
          return iter.getKey();
        }
        public MergedmsgGetMsgInfoReq getValue() {
          return iter.getValue();
        }
        // Fetches the previous value before replacing; with {"q"->r1}, setValue(r2) returns r1 and
        // the map now holds r2.
        public MergedmsgGetMsgInfoReq setValue(MergedmsgGetMsgInfoReq value) {
          MergedmsgGetMsgInfoReq oldValue = iter.getValue();
          iter.setValue(value);
          return oldValue;
        }
      }.init(iter));
      // Advancing yields a new Iterator; the earlier one is kept by the entry just created.
      iter = iter.getNextUnchecked();
    }
    return ret;
  }
  
  public void finalize() {
    delete();
  }
  
  public boolean isEmpty() {
    return sessionJNI.MapOfStringMergedmsgGetMsgInfoReq_isEmpty(swigCPtr, this);
  }
  
  public int size() {
    return sizeImpl();
  }
  
  /**
   * Returns null for a non-String key and for a key not present alike.
   */
  public MergedmsgGetMsgInfoReq get(Object key) {
    if (!(key instanceof String))
      return null;
    Iterator iter = find((String)key);
    if (iter.isNot(end()))
      return iter.getValue();
    return null;
  }
  
  /**
   * When find lands on the key the value is replaced there and the old one returned; otherwise
   * putUnchecked inserts and null is returned, so put("k", a) then put("k", b) give null, then a.
   */
  public MergedmsgGetMsgInfoReq put(String key, MergedmsgGetMsgInfoReq x) {
    MergedmsgGetMsgInfoReq oldValue = null;
    Iterator where = find(key);
    if (where.isNot(end())) {
      oldValue = where.getValue();
      where.setValue(x);
    } else {
      putUnchecked(key, x);
    }
    return oldValue;
  }
  
  public MergedmsgGetMsgInfoReq remove(Object key) {
    if (!(key instanceof String))
      return null;
    Iterator pos = find((String)key);
    if (pos.isNot(end())) {
      // Read ahead of the erase so the removed value can be handed back.
      MergedmsgGetMsgInfoReq oldValue = pos.getValue();
      removeUnchecked(pos);
      return oldValue;
    }
    return null;
  }
  
  /**
   * Allocates an empty native map owned by this wrapper.
   */
  public MapOfStringMergedmsgGetMsgInfoReq() {
    this(sessionJNI.new_MapOfStringMergedmsgGetMsgInfoReq__SWIG_0(), true);
  }
  
  /**
   * Creates a new native object from other's handle (0 for null) and takes ownership of it.
   */
  public MapOfStringMergedmsgGetMsgInfoReq(MapOfStringMergedmsgGetMsgInfoReq other) {
    this(sessionJNI.new_MapOfStringMergedmsgGetMsgInfoReq__SWIG_1(MapOfStringMergedmsgGetMsgInfoReq.getCPtr(other), other), true);
  }
  
  /**
   * Position in the native map, driven only by the enclosing map because its accessors are
   * private.
   */
  public static class Iterator {
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;
    
    public Iterator(long cPtr, boolean cMemoryOwn) {
      swigCMemOwn = cMemoryOwn;
      swigCPtr = cPtr;
    }
    
    public static long getCPtr(Iterator obj) {
      return (obj == null) ? 0 : obj.swigCPtr;
    }
    
    private String getKey() {
      return sessionJNI.MapOfStringMergedmsgGetMsgInfoReq_Iterator_getKey(swigCPtr, this);
    }
    
    private Iterator getNextUnchecked() {
      return new Iterator(sessionJNI.MapOfStringMergedmsgGetMsgInfoReq_Iterator_getNextUnchecked(swigCPtr, this), true);
    }
    
    private MergedmsgGetMsgInfoReq getValue() {
      // Each read wraps the value handle in a new, owning MergedmsgGetMsgInfoReq.
      return new MergedmsgGetMsgInfoReq(sessionJNI.MapOfStringMergedmsgGetMsgInfoReq_Iterator_getValue(swigCPtr, this), true);
    }
    
    /**
     * Becomes false when both refer to the same position, which ends iteration and marks a failed
     * find.
     */
    private boolean isNot(Iterator other) {
      return sessionJNI.MapOfStringMergedmsgGetMsgInfoReq_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
    }
    
    private void setValue(MergedmsgGetMsgInfoReq value) {
      sessionJNI.MapOfStringMergedmsgGetMsgInfoReq_Iterator_setValue(swigCPtr, this, MergedmsgGetMsgInfoReq.getCPtr(value), value);
    }
    
    public synchronized void delete() {
      if (swigCPtr != 0)
        if (swigCMemOwn) {
          swigCMemOwn = false;
          sessionJNI.delete_MapOfStringMergedmsgGetMsgInfoReq_Iterator(swigCPtr);
        }
      swigCPtr = 0;
    }
    
    public void finalize() {
      delete();
    }
  }
}
