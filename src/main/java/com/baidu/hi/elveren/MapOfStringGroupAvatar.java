/*
 * Makes a native map from String to GroupAvatar usable as a java.util.Map, with every overridden
 * method delegating to sessionJNI through the pointer in swigCPtr. get, put and remove first call
 * find and test the result against end, then read, overwrite or erase through that Iterator.
 * entrySet copies positions from begin to end into entries that stay linked to the native map.
 * Native memory is released by delete, guarded by the ownership flag, and finalize calls delete.
 */
package com.baidu.hi.elveren;

import java.util.Map;
import java.util.Set;

public class MapOfStringGroupAvatar extends java.util.AbstractMap<String,GroupAvatar> {
  /**
   * Set when this wrapper must free the native map; delete clears it before the native free.
   */
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  /**
   * Stores a native pointer as given; when cMemoryOwn is false, delete leaves the native map
   * alive.
   */
  public MapOfStringGroupAvatar(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  public MapOfStringGroupAvatar() {
    this(sessionJNI.new_MapOfStringGroupAvatar__SWIG_0(), true);
  }

  /**
   * Copies other into a new native map owned by this wrapper; a null other becomes pointer 0.
   */
  public MapOfStringGroupAvatar(MapOfStringGroupAvatar other) {
    this(sessionJNI.new_MapOfStringGroupAvatar__SWIG_1(MapOfStringGroupAvatar.getCPtr(other), other), true);
  }

  /**
   * Gives 0 for a null wrapper so it can be passed as a native argument.
   */
  public static long getCPtr(MapOfStringGroupAvatar obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  /**
   * Frees the native map only if owned, then zeroes swigCPtr in every case, so repeated calls are
   * harmless.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringGroupAvatar(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringGroupAvatar_begin(swigCPtr, this), true);
  }

  public void clear() {
    sessionJNI.MapOfStringGroupAvatar_clear(swigCPtr, this);
  }

  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringGroupAvatar_containsImpl(swigCPtr, this, key);
  }

  /**
   * Avoids the native call for non-String keys, which cannot match.
   */
  public boolean containsKey(Object key) {
   return key instanceof String ? containsImpl(String.class.cast(key)) : false;
  }

  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringGroupAvatar_end(swigCPtr, this), true);
  }

  private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringGroupAvatar_find(swigCPtr, this, key), true);
  }

  /**
   * Builds a new HashSet each time it is called. Three keys give three loop passes, each creating
   * one entry and one next iterator, and the fourth test against end ends the loop. The entries
   * read and write the live native elements, while the set itself is detached from the map.
   */
  public Set<Map.Entry<String,GroupAvatar>> entrySet() {
    Set<Map.Entry<String,GroupAvatar>> entries = new java.util.HashSet<Map.Entry<String,GroupAvatar>>();
    Iterator curr = begin();
    Iterator end = end();
    while (curr.isNot(end)) {
      // Without overridden equals or hashCode, every entry is distinct in the HashSet.
      entries.add(new Map.Entry<String,GroupAvatar>() {
          private Iterator iterator;
          private Map.Entry<String,GroupAvatar> init(Iterator iterator) { this.iterator = iterator; return this; }
          public String getKey() { return iterator.getKey(); }
          public GroupAvatar getValue() { return iterator.getValue(); }
          // Reads the current value before overwriting it so the previous mapping can be returned.
          public GroupAvatar setValue(GroupAvatar value) {
            GroupAvatar old = iterator.getValue();
            iterator.setValue(value);
            return old;
          }
      }.init(curr));
      // The next position is a new Iterator, so the iterator captured by the entry above stays on
      // its element.
      curr = curr.getNextUnchecked();
    }
    return entries;
  }

  public boolean isEmpty() {
    return sessionJNI.MapOfStringGroupAvatar_isEmpty(swigCPtr, this);
  }

  private void putUnchecked(String key, GroupAvatar x) {
    sessionJNI.MapOfStringGroupAvatar_putUnchecked(swigCPtr, this, key, GroupAvatar.getCPtr(x), x);
  }

  private void removeUnchecked(Iterator it) {
    sessionJNI.MapOfStringGroupAvatar_removeUnchecked(swigCPtr, this, Iterator.getCPtr(it), it);
  }

  private int sizeImpl() {
    return sessionJNI.MapOfStringGroupAvatar_sizeImpl(swigCPtr, this);
  }

  public int size() {
    return sizeImpl();
  }

  /**
   * Returns null when find reaches end or the key is not a String; otherwise returns the found
   * value.
   */
  public GroupAvatar get(Object key) {
    if (key instanceof String) {
      Iterator iter = find(String.class.cast(key));
      if (iter.isNot(end())) {
        return iter.getValue();
      }
    }
    return null;
  }

  /**
   * An existing key is updated through its iterator and the old value returned; a missing key is
   * inserted by putUnchecked, and null is returned.
   */
  public GroupAvatar put(String key, GroupAvatar x) {
    Iterator iter = find(key);
    if (iter.isNot(end())) {
      GroupAvatar old = iter.getValue();
      iter.setValue(x);
      return old;
    }
    putUnchecked(key, x);
    return null;
  }

  /**
   * The value is fetched before removeUnchecked so it can still be returned after the entry is
   * gone.
   */
  public GroupAvatar remove(Object key) {
    if (key instanceof String) {
      Iterator iter = find(String.class.cast(key));
      if (iter.isNot(end())) {
        GroupAvatar old = iter.getValue();
        removeUnchecked(iter);
        return old;
      }
    }
    return null;
  }

  /**
   * Native map position; instances made by this class own their native iterator and free it
   * through delete.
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
          sessionJNI.delete_MapOfStringGroupAvatar_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }

    private Iterator getNextUnchecked() {
      return new Iterator(sessionJNI.MapOfStringGroupAvatar_Iterator_getNextUnchecked(swigCPtr, this), true);
    }

    private String getKey() {
      return sessionJNI.MapOfStringGroupAvatar_Iterator_getKey(swigCPtr, this);
    }

    /**
     * Wraps the native value in a new GroupAvatar that owns it, on every call.
     */
    private GroupAvatar getValue() {
      return new GroupAvatar(sessionJNI.MapOfStringGroupAvatar_Iterator_getValue(swigCPtr, this), true);
    }

    /**
     * Native comparison of positions, used against end for lookups and loop termination.
     */
    private boolean isNot(Iterator x) {
      return sessionJNI.MapOfStringGroupAvatar_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(x), x);
    }

    private void setValue(GroupAvatar x) {
      sessionJNI.MapOfStringGroupAvatar_Iterator_setValue(swigCPtr, this, GroupAvatar.getCPtr(x), x);
    }

  }

}
