/*
 * Exposes a native string-keyed map of MergedmsgGetMsgInfoResp values as a java.util.Map. Java
 * holds only a native handle and forwards each operation to sessionJNI. Lookups, updates and
 * removals all go through a native iterator: find yields one, comparing it with end() tells hit
 * from miss, and the nested Iterator then reads, writes or erases that entry. entrySet walks from
 * begin() to end() and copies the entries into a HashSet, which AbstractMap uses for its other
 * views. A wrapper frees its native object at most once, through delete() or finalize(), and only
 * when it owns that object.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringMergedmsgGetMsgInfoResp extends AbstractMap<String, MergedmsgGetMsgInfoResp> {
  /**
   * Native address of the map, or 0 once deleted. getCPtr reads it so this map can be passed to
   * other native calls.
   */
  private transient long swigCPtr;
  /**
   * True when this wrapper must free the native map. It is cleared before the free, so the free
   * can happen only once.
   */
  protected transient boolean swigCMemOwn;
  
  public MapOfStringMergedmsgGetMsgInfoResp(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Wraps one native position in the map. Every instance the map creates here gets the ownership
   * flag true, so its own delete or finalize releases it.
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
     * After the first call swigCPtr is 0, so repeated calls skip the native free, including the
     * one from finalize. A non-owning wrapper just drops its pointer.
     */
    public synchronized void delete() {
      if(swigCPtr != 0 && swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringMergedmsgGetMsgInfoResp_Iterator(swigCPtr);
      }
      swigCPtr = 0;
    }

    private boolean isNot(Iterator other) {
      return sessionJNI.MapOfStringMergedmsgGetMsgInfoResp_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
    }

    private String getKey() {
      return sessionJNI.MapOfStringMergedmsgGetMsgInfoResp_Iterator_getKey(swigCPtr, this);
    }

    private MergedmsgGetMsgInfoResp getValue() {
      // Passes true as the ownership flag, the same flag this file uses for objects it must later
      // release.
      return new MergedmsgGetMsgInfoResp(sessionJNI.MapOfStringMergedmsgGetMsgInfoResp_Iterator_getValue(swigCPtr, this), true);
    }

    private void setValue(MergedmsgGetMsgInfoResp value) {
      sessionJNI.MapOfStringMergedmsgGetMsgInfoResp_Iterator_setValue(swigCPtr, this, MergedmsgGetMsgInfoResp.getCPtr(value), value);
    }

    /**
     * Returns a new Iterator rather than moving this one. Callers replace their reference and
     * leave the old one to finalize.
     */
    private Iterator getNextUnchecked() {
      return new Iterator(sessionJNI.MapOfStringMergedmsgGetMsgInfoResp_Iterator_getNextUnchecked(swigCPtr, this), true);
    }

  }

  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringMergedmsgGetMsgInfoResp_begin(swigCPtr, this), true);
  }

  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringMergedmsgGetMsgInfoResp_end(swigCPtr, this), true);
  }

  private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringMergedmsgGetMsgInfoResp_find(swigCPtr, this, key), true);
  }

  private void putUnchecked(String key, MergedmsgGetMsgInfoResp value) {
    sessionJNI.MapOfStringMergedmsgGetMsgInfoResp_putUnchecked(swigCPtr, this, key, MergedmsgGetMsgInfoResp.getCPtr(value), value);
  }

  private void removeUnchecked(Iterator it) {
    sessionJNI.MapOfStringMergedmsgGetMsgInfoResp_removeUnchecked(swigCPtr, this, Iterator.getCPtr(it), it);
  }

  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringMergedmsgGetMsgInfoResp_containsImpl(swigCPtr, this, key);
  }

  private int sizeImpl() {
    return sessionJNI.MapOfStringMergedmsgGetMsgInfoResp_sizeImpl(swigCPtr, this);
  }

  /**
   * Creates a new native map owned by this wrapper.
   */
  public MapOfStringMergedmsgGetMsgInfoResp() {
    this(sessionJNI.new_MapOfStringMergedmsgGetMsgInfoResp__SWIG_0(), true);
  }

  public MapOfStringMergedmsgGetMsgInfoResp(MapOfStringMergedmsgGetMsgInfoResp other) {
    // The native copy is owned by the new wrapper. If other is null, getCPtr passes pointer 0.
    this(sessionJNI.new_MapOfStringMergedmsgGetMsgInfoResp__SWIG_1(MapOfStringMergedmsgGetMsgInfoResp.getCPtr(other), other), true);
  }

  public static long getCPtr(MapOfStringMergedmsgGetMsgInfoResp obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  /**
   * Frees only an owned map. It is synchronized so that delete and finalize on different threads
   * cannot both pass the check and free twice.
   */
  public synchronized void delete() {
    if(swigCPtr != 0 && swigCMemOwn) {
      swigCMemOwn = false;
      sessionJNI.delete_MapOfStringMergedmsgGetMsgInfoResp(swigCPtr);
    }
      swigCPtr = 0;
  }

  public void clear() {
    sessionJNI.MapOfStringMergedmsgGetMsgInfoResp_clear(swigCPtr, this);
  }

  /**
   * Non-String keys, null included, return null without any native call. Otherwise a hit is an
   * iterator from find that differs from end().
   */
  public MergedmsgGetMsgInfoResp get(Object key) {
    if (!(key instanceof String)) {
      return null;
    }
    Iterator it = find((String)key);
    if (it.isNot(end())) {
      return it.getValue();
    }
    return null;
  }

  public MergedmsgGetMsgInfoResp remove(Object key) {
    if (!(key instanceof String)) {
      return null;
    }
    Iterator it = find((String)key);
    // The old value is read before the entry is erased, so it can still be returned. A missing key
    // returns null.
    if (it.isNot(end())) {
      MergedmsgGetMsgInfoResp old = it.getValue();
      removeUnchecked(it);
      return old;
    }
    else {
      return null;
    }
  }

  public boolean isEmpty() {
    // Asks the native map directly instead of testing size() == 0.
    return sessionJNI.MapOfStringMergedmsgGetMsgInfoResp_isEmpty(swigCPtr, this);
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
   * For a key already present, the value is overwritten through the found iterator and the old
   * value is returned. For a new key, putUnchecked inserts it and null is returned. For example,
   * putting "a" twice returns null the first time and the first value the second time.
   */
  public MergedmsgGetMsgInfoResp put(String key, MergedmsgGetMsgInfoResp value) {
    Iterator it = find(key);
    if (it.isNot(end())) {
      MergedmsgGetMsgInfoResp old = it.getValue();
      it.setValue(value);
      return old;
    }
    else {
      putUnchecked(key, value);
      return null;
    }
  }

  /**
   * The result is a snapshot, not a view: adding to or removing from the set leaves the native map
   * alone, though setValue on an entry writes through.
   */
  public Set<Map.Entry<String, MergedmsgGetMsgInfoResp>> entrySet() {
    Set<Map.Entry<String, MergedmsgGetMsgInfoResp>> entrySetResult = new HashSet<Map.Entry<String, MergedmsgGetMsgInfoResp>>();
    Iterator it = begin();
    Iterator end = end();
    while (it.isNot(end)) {
        // The entry class keeps Object's equals and hashCode, so the HashSet compares entries by
        // identity. Its iteration order need not follow the native order.
        entrySetResult.add(
            new Map.Entry<String, MergedmsgGetMsgInfoResp>() {

                private Iterator it;

                private Map.Entry<String, MergedmsgGetMsgInfoResp> init(Iterator it) {
                    this.it = it;
                    return this;
                }

                public String getKey() {
                    return it.getKey();
                }

                public MergedmsgGetMsgInfoResp getValue() {
                    // Each call reads the native map again through the stored iterator.
                    return it.getValue();
                }

                public MergedmsgGetMsgInfoResp setValue(MergedmsgGetMsgInfoResp value) {
                    MergedmsgGetMsgInfoResp old = it.getValue();
                    it.setValue(value);
                    return old;
                }

            }.init(it)
        );
        // Each stored entry keeps the iterator it was built with, because advancing produces a
        // fresh object instead of mutating that one.
        it = it.getNextUnchecked();
    }
    return entrySetResult;
  }

}
