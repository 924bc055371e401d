/*
 * Exposes a native map of String keys to GroupAppList values as a java.util.Map, sending its
 * operations through sessionJNI with the native pointer held in swigCPtr. Lookups, updates and
 * removals go through private Iterator wrappers: find locates a key, and comparing the result with
 * end decides whether it is present. entrySet walks from begin to end and wraps each position.
 * delete releases the native map at most once, and finalize calls it when the wrapper is
 * collected.
 */
package com.baidu.hi.elveren;

import java.util.Map;
import java.util.Set;

public class MapOfStringGroupAppList extends java.util.AbstractMap<String,GroupAppList> {
  /**
   * When true, delete frees the native map; it is cleared before the free so that a repeated
   * delete cannot free the map twice.
   */
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  /**
   * Wraps an existing native map pointer; cMemoryOwn decides whether this wrapper frees it in
   * delete.
   */
  public MapOfStringGroupAppList(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  public MapOfStringGroupAppList() {
    this(sessionJNI.new_MapOfStringGroupAppList__SWIG_0(), true);
  }

  /**
   * Builds a new native map from other, and this wrapper owns it; a null other passes pointer 0 to
   * the native side.
   */
  public MapOfStringGroupAppList(MapOfStringGroupAppList other) {
    this(sessionJNI.new_MapOfStringGroupAppList__SWIG_1(MapOfStringGroupAppList.getCPtr(other), other), true);
  }

  /**
   * Returns 0 for null, so callers can pass a missing map straight into native calls.
   */
  public static long getCPtr(MapOfStringGroupAppList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  /**
   * Synchronized and idempotent: after the first call swigCPtr is 0, so later calls do nothing. A
   * wrapper that does not own its map only forgets the pointer.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringGroupAppList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringGroupAppList_begin(swigCPtr, this), true);
  }

  public void clear() {
    sessionJNI.MapOfStringGroupAppList_clear(swigCPtr, this);
  }

  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringGroupAppList_containsImpl(swigCPtr, this, key);
  }

  /**
   * A key that is not a String cannot be in the map, so it answers false without a native call.
   */
  public boolean containsKey(Object key) {
   return key instanceof String ? containsImpl(String.class.cast(key)) : false;
  }

  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringGroupAppList_end(swigCPtr, this), true);
  }

  private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringGroupAppList_find(swigCPtr, this, key), true);
  }

  /**
   * Returns a fresh HashSet snapshot: adding or removing elements of the set does not change the
   * native map, but setValue on an entry writes through its iterator. With keys "a" and "b", curr
   * starts at a and yields an entry for a. It then advances to b and yields an entry for b,
   * reaches end, and the loop stops with two entries.
   */
  public Set<Map.Entry<String,GroupAppList>> entrySet() {
    Set<Map.Entry<String,GroupAppList>> entries = new java.util.HashSet<Map.Entry<String,GroupAppList>>();
    Iterator curr = begin();
    Iterator end = end();
    while (curr.isNot(end)) {
      // The anonymous entry keeps Object identity for equals and hashCode, so the HashSet never
      // merges two entries.
      entries.add(new Map.Entry<String,GroupAppList>() {
          private Iterator iterator;
          private Map.Entry<String,GroupAppList> init(Iterator iterator) { this.iterator = iterator; return this; }
          public String getKey() { return iterator.getKey(); }
          public GroupAppList getValue() { return iterator.getValue(); }
          // Reads the old value first so it can be returned, then replaces the value in the native
          // map.
          public GroupAppList setValue(GroupAppList value) {
            GroupAppList old = iterator.getValue();
            iterator.setValue(value);
            return old;
          }
      }.init(curr));
      // getNextUnchecked returns a new Iterator instead of moving curr, so the iterator just
      // stored in the entry keeps pointing at its own element.
      curr = curr.getNextUnchecked();
    }
    return entries;
  }

  public boolean isEmpty() {
    return sessionJNI.MapOfStringGroupAppList_isEmpty(swigCPtr, this);
  }

  private void putUnchecked(String key, GroupAppList x) {
    sessionJNI.MapOfStringGroupAppList_putUnchecked(swigCPtr, this, key, GroupAppList.getCPtr(x), x);
  }

  private void removeUnchecked(Iterator it) {
    sessionJNI.MapOfStringGroupAppList_removeUnchecked(swigCPtr, this, Iterator.getCPtr(it), it);
  }

  private int sizeImpl() {
    return sessionJNI.MapOfStringGroupAppList_sizeImpl(swigCPtr, this);
  }

  public int size() {
    return sizeImpl();
  }

  /**
   * A key counts as found only when find's iterator differs from end; otherwise, and for keys that
   * are not Strings, this returns null.
   */
  public GroupAppList get(Object key) {
    if (key instanceof String) {
      Iterator iter = find(String.class.cast(key));
      if (iter.isNot(end())) {
        return iter.getValue();
      }
    }
    return null;
  }

  /**
   * Overwrites in place when the key exists and returns the previous value; otherwise it inserts
   * through putUnchecked and returns null, as Map.put requires.
   */
  public GroupAppList put(String key, GroupAppList x) {
    Iterator iter = find(key);
    if (iter.isNot(end())) {
      GroupAppList old = iter.getValue();
      iter.setValue(x);
      return old;
    }
    putUnchecked(key, x);
    return null;
  }

  /**
   * The old value is read before removeUnchecked erases the entry, so it can still be returned.
   */
  public GroupAppList remove(Object key) {
    if (key instanceof String) {
      Iterator iter = find(String.class.cast(key));
      if (iter.isNot(end())) {
        GroupAppList old = iter.getValue();
        removeUnchecked(iter);
        return old;
      }
    }
    return null;
  }

  /**
   * A position in the native map; each instance created in this class owns its native iterator and
   * frees it in delete or finalize.
   */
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

    @SuppressWarnings("deprecation")
    public void finalize() {
      delete();
    }

    public synchronized void delete() {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          sessionJNI.delete_MapOfStringGroupAppList_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }

    private Iterator getNextUnchecked() {
      return new Iterator(sessionJNI.MapOfStringGroupAppList_Iterator_getNextUnchecked(swigCPtr, this), true);
    }

    private String getKey() {
      return sessionJNI.MapOfStringGroupAppList_Iterator_getKey(swigCPtr, this);
    }

    private GroupAppList getValue() {
      return new GroupAppList(sessionJNI.MapOfStringGroupAppList_Iterator_getValue(swigCPtr, this), true);
    }

    /**
     * Compares native positions; the entry loop and every lookup use it to test against end.
     */
    private boolean isNot(Iterator x) {
      return sessionJNI.MapOfStringGroupAppList_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(x), x);
    }

    private void setValue(GroupAppList x) {
      sessionJNI.MapOfStringGroupAppList_Iterator_setValue(swigCPtr, this, GroupAppList.getCPtr(x), x);
    }

  }

}
