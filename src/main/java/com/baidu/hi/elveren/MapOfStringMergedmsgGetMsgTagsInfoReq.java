/*
 * Presents a native string-keyed map of MergedmsgGetMsgTagsInfoReq values through the
 * java.util.Map interface, keeping only a native pointer and delegating every operation to
 * sessionJNI. Each keyed operation first obtains a native iterator with find and compares it with
 * end() to decide whether the key exists. The nested Iterator then reads, overwrites or erases the
 * matching element. entrySet traverses begin() to end() into a HashSet, and AbstractMap builds
 * keySet, values and containsValue on that set. Each wrapper releases its native object no more
 * than once, and only when it is the owner.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringMergedmsgGetMsgTagsInfoReq extends AbstractMap<String, MergedmsgGetMsgTagsInfoReq> {
  /**
   * Native pointer to the map. It becomes 0 after delete, so later native calls receive 0.
   */
  private transient long swigCPtr;
  /**
   * Marks whether this wrapper is responsible for freeing the native map.
   */
  protected transient boolean swigCMemOwn;
  
  public MapOfStringMergedmsgGetMsgTagsInfoReq(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Handle on a native position inside the map. Instances built by the map are created as owners,
   * so each frees its own native position.
   */
  public static class Iterator {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    public Iterator(long cPtr, boolean cMemoryOwn) {
      swigCMemOwn = cMemoryOwn;
      swigCPtr = cPtr;
    }

    @SuppressWarnings("unused")
    public static long getCPtr(Iterator obj) {
      return (obj == null) ? 0 : obj.swigCPtr;
    }

    @SuppressWarnings("deprecation")
    public void finalize() {
      delete();
    }

    /**
     * Zeroing swigCPtr after the first call makes this idempotent: finalize calling it again
     * performs no second free.
     */
    public synchronized void delete() {
      if(swigCPtr != 0 && swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringMergedmsgGetMsgTagsInfoReq_Iterator(swigCPtr);
      }
      swigCPtr = 0;
    }

    private boolean isNot(Iterator other) {
      return sessionJNI.MapOfStringMergedmsgGetMsgTagsInfoReq_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
    }

    private String getKey() {
      return sessionJNI.MapOfStringMergedmsgGetMsgTagsInfoReq_Iterator_getKey(swigCPtr, this);
    }

    private MergedmsgGetMsgTagsInfoReq getValue() {
      // Wraps the result with the ownership flag true, matching how this file flags the objects it
      // must release.
      return new MergedmsgGetMsgTagsInfoReq(sessionJNI.MapOfStringMergedmsgGetMsgTagsInfoReq_Iterator_getValue(swigCPtr, this), true);
    }

    private void setValue(MergedmsgGetMsgTagsInfoReq value) {
      sessionJNI.MapOfStringMergedmsgGetMsgTagsInfoReq_Iterator_setValue(swigCPtr, this, MergedmsgGetMsgTagsInfoReq.getCPtr(value), value);
    }

    /**
     * Produces a separate Iterator for the next position. The current object stays unchanged and
     * still refers to its element.
     */
    private Iterator getNextUnchecked() {
      return new Iterator(sessionJNI.MapOfStringMergedmsgGetMsgTagsInfoReq_Iterator_getNextUnchecked(swigCPtr, this), true);
    }

  }

  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringMergedmsgGetMsgTagsInfoReq_begin(swigCPtr, this), true);
  }

  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringMergedmsgGetMsgTagsInfoReq_end(swigCPtr, this), true);
  }

  private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringMergedmsgGetMsgTagsInfoReq_find(swigCPtr, this, key), true);
  }

  private void putUnchecked(String key, MergedmsgGetMsgTagsInfoReq value) {
    sessionJNI.MapOfStringMergedmsgGetMsgTagsInfoReq_putUnchecked(swigCPtr, this, key, MergedmsgGetMsgTagsInfoReq.getCPtr(value), value);
  }

  private void removeUnchecked(Iterator it) {
    sessionJNI.MapOfStringMergedmsgGetMsgTagsInfoReq_removeUnchecked(swigCPtr, this, Iterator.getCPtr(it), it);
  }

  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringMergedmsgGetMsgTagsInfoReq_containsImpl(swigCPtr, this, key);
  }

  private int sizeImpl() {
    return sessionJNI.MapOfStringMergedmsgGetMsgTagsInfoReq_sizeImpl(swigCPtr, this);
  }

  /**
   * Starts from a new native map that this wrapper owns.
   */
  public MapOfStringMergedmsgGetMsgTagsInfoReq() {
    this(sessionJNI.new_MapOfStringMergedmsgGetMsgTagsInfoReq__SWIG_0(), true);
  }

  public MapOfStringMergedmsgGetMsgTagsInfoReq(MapOfStringMergedmsgGetMsgTagsInfoReq other) {
    // Builds a native copy of other and owns it. A null argument reaches native code as pointer 0.
    this(sessionJNI.new_MapOfStringMergedmsgGetMsgTagsInfoReq__SWIG_1(MapOfStringMergedmsgGetMsgTagsInfoReq.getCPtr(other), other), true);
  }

  public static long getCPtr(MapOfStringMergedmsgGetMsgTagsInfoReq obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  /**
   * Only an owner frees the map. Synchronization keeps delete and finalize from both seeing a live
   * owned pointer and freeing it twice.
   */
  public synchronized void delete() {
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      sessionJNI.delete_MapOfStringMergedmsgGetMsgTagsInfoReq(swigCPtr);
    }
      swigCPtr = 0;
  }

  public void clear() {
    sessionJNI.MapOfStringMergedmsgGetMsgTagsInfoReq_clear(swigCPtr, this);
  }

  /**
   * A key that is not a String, including null, returns null with no native lookup. A found key is
   * one whose iterator isNot end().
   */
  public MergedmsgGetMsgTagsInfoReq get(Object key) {
    if (!(key instanceof String)) {
      return null;
    }
    Iterator it = find((String)key);
    if (it.isNot(end())) {
      return it.getValue();
    }
    return null;
  }

  public MergedmsgGetMsgTagsInfoReq remove(Object key) {
    if (!(key instanceof String)) {
      return null;
    }
    Iterator it = find((String)key);
    // The value is captured before removeUnchecked so it can be returned. An absent key returns
    // null and leaves the map unchanged.
    if (it.isNot(end())) {
      MergedmsgGetMsgTagsInfoReq old = it.getValue();
      removeUnchecked(it);
      return old;
    }
    else {
      return null;
    }
  }

  public boolean isEmpty() {
    // Uses a dedicated native query rather than comparing sizeImpl() with 0.
    return sessionJNI.MapOfStringMergedmsgGetMsgTagsInfoReq_isEmpty(swigCPtr, this);
  }

  public int size() {
    return sizeImpl();
  }

  public boolean containsKey(Object key) {
    if (!(key instanceof String)) {
      return false;
    }
    return containsImpl((String)key);
  }

  /**
   * The find-then-branch keeps Map.put semantics. An existing key has its value replaced in place
   * and returns the previous value. A missing key is inserted by putUnchecked and returns null.
   * For example, put("k", v1) gives null, then put("k", v2) gives v1.
   */
  public MergedmsgGetMsgTagsInfoReq put(String key, MergedmsgGetMsgTagsInfoReq value) {
    Iterator it = find(key);
    if (it.isNot(end())) {
      MergedmsgGetMsgTagsInfoReq old = it.getValue();
      it.setValue(value);
      return old;
    }
    else {
      putUnchecked(key, value);
      return null;
    }
  }

  /**
   * The returned set is a copy, not a live view: changes to the set itself do not reach the native
   * map, while setValue on an entry does.
   */
  public Set<Map.Entry<String, MergedmsgGetMsgTagsInfoReq>> entrySet() {
    Set<Map.Entry<String, MergedmsgGetMsgTagsInfoReq>> entrySetResult = new HashSet<Map.Entry<String, MergedmsgGetMsgTagsInfoReq>>();
    Iterator it = begin();
    Iterator end = end();
    while (it.isNot(end)) {
        // The anonymous entries do not override equals or hashCode, so entries are hashed by
        // identity. HashSet iteration order may differ from native order.
        entrySetResult.add(
            new Map.Entry<String, MergedmsgGetMsgTagsInfoReq>() {

                private Iterator it;

                private Map.Entry<String, MergedmsgGetMsgTagsInfoReq> init(Iterator it) {
                    this.it = it;
                    return this;
                }

                public String getKey() {
                    return it.getKey();
                }

                public MergedmsgGetMsgTagsInfoReq getValue() {
                    // Reads the current native value on every call instead of caching it.
                    return it.getValue();
                }

                public MergedmsgGetMsgTagsInfoReq setValue(MergedmsgGetMsgTagsInfoReq value) {
                    MergedmsgGetMsgTagsInfoReq old = it.getValue();
                    it.setValue(value);
                    return old;
                }

            }.init(it)
        );
        // Advancing yields a new Iterator, so the entry just added still holds the previous
        // position.
        it = it.getNextUnchecked();
    }
    return entrySetResult;
  }

}
