/*
 * Exposes a native map from String keys to GeneralListAppendItem values as a java.util.Map,
 * routing every read and write through sessionJNI calls on the handle in swigCPtr. Lookup, insert
 * and removal share one pattern: find returns an Iterator, isNot compares it with end(), and hit
 * or miss picks the branch. entrySet walks from begin() to end() and hands out entries that each
 * keep their own Iterator, so reads and setValue reach the native map when they are called. The
 * map and its Iterator both free their handle through delete, directly or from finalize, and only
 * while swigCMemOwn is set.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringGeneralListAppendItem extends AbstractMap<String, GeneralListAppendItem> {
  /**
   * When true, delete frees the native map; when false the handle is only dropped.
   */
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  /**
   * Wraps an existing handle as is; cMemoryOwn decides whether this object later frees it.
   */
  public MapOfStringGeneralListAppendItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Each positioning helper returns a new Iterator marked as owning its native handle.
   */
  private MapOfStringGeneralListAppendItem.Iterator begin() {
    return new MapOfStringGeneralListAppendItem.Iterator(sessionJNI.MapOfStringGeneralListAppendItem_begin(swigCPtr, this), true);
  }

  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringGeneralListAppendItem_containsImpl(swigCPtr, this, key);
  }

  private MapOfStringGeneralListAppendItem.Iterator end() {
    return new MapOfStringGeneralListAppendItem.Iterator(sessionJNI.MapOfStringGeneralListAppendItem_end(swigCPtr, this), true);
  }

  private MapOfStringGeneralListAppendItem.Iterator find(String key) {
    return new MapOfStringGeneralListAppendItem.Iterator(sessionJNI.MapOfStringGeneralListAppendItem_find(swigCPtr, this, key), true);
  }

  /**
   * Returns 0 for null, so an absent map is passed to sessionJNI as a zero handle.
   */
  public static long getCPtr(MapOfStringGeneralListAppendItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Inserts without looking the key up first; put calls it only after find has reached end().
   */
  private void putUnchecked(String key, GeneralListAppendItem x) {
    sessionJNI.MapOfStringGeneralListAppendItem_putUnchecked(swigCPtr, this, key, GeneralListAppendItem.getCPtr(x), x);
  }

  private void removeUnchecked(MapOfStringGeneralListAppendItem.Iterator pos) {
    sessionJNI.MapOfStringGeneralListAppendItem_removeUnchecked(swigCPtr, this, MapOfStringGeneralListAppendItem.Iterator.getCPtr(pos), pos);
  }

  private int sizeImpl() {
    return sessionJNI.MapOfStringGeneralListAppendItem_sizeImpl(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.MapOfStringGeneralListAppendItem_clear(swigCPtr, this);
  }

  /**
   * A null or non-String key fails the instanceof test and returns false without a native call.
   */
  public boolean containsKey(Object key) {
    if (!(key instanceof String))
      return false;
    return containsImpl((String)key);
  }

  /**
   * Ownership is cleared before the native delete and the handle zeroed after it, so a second
   * call, including the one from finalize, does nothing; synchronized keeps two threads from
   * freeing it twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringGeneralListAppendItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Builds a HashSet snapshot with one entry per native element; the anonymous entry class does
   * not override equals or hashCode, so entries are kept by identity and none are merged.
   */
  public Set<Map.Entry<String, GeneralListAppendItem>> entrySet() {
    Set<Map.Entry<String, GeneralListAppendItem>> entries = new HashSet<Map.Entry<String, GeneralListAppendItem>>();
    Iterator iterator = begin();
    Iterator iterator_end = end();
    // getNextUnchecked returns a fresh Iterator rather than moving the current one, so each entry
    // keeps its own position; with two keys the loop adds two entries and stops when the third
    // iterator equals end.
    for (; iterator.isNot(iterator_end); iterator = iterator.getNextUnchecked())
      entries.add(new Map.Entry<String, GeneralListAppendItem>() {
          private Iterator iterator;
          private Map.Entry<String, GeneralListAppendItem> init(Iterator p) { iterator = p; return this; }
          public String getKey()                     { return iterator.getKey(); }
          public GeneralListAppendItem getValue()                 { return iterator.getValue(); }
          // The old value is read before the write so it can be returned; the write goes straight
          // to the native map.
          public GeneralListAppendItem setValue(GeneralListAppendItem value) { GeneralListAppendItem oldValue = iterator.getValue();
            iterator.setValue(value);
            return oldValue;
          }
        }.init(iterator));
    return entries;
  }

  public void finalize() {
    delete();
  }

  public boolean isEmpty() {
    return sessionJNI.MapOfStringGeneralListAppendItem_isEmpty(swigCPtr, this);
  }

  public int size() {
    return sizeImpl();
  }

  /**
   * Example: get(42) returns null at once, and a missing String key yields an iterator equal to
   * end(), which also returns null.
   */
  public GeneralListAppendItem get(Object key) {
    if (!(key instanceof String))
      return null;
    Iterator i = find((String)key);
    if (i.isNot(end()))
      return i.getValue();
    return null;
  }

  /**
   * A present key has its value replaced in place and the old value returned; a new key goes
   * through putUnchecked and null is returned, as Map.put requires.
   */
  public GeneralListAppendItem put(String key, GeneralListAppendItem value) {
    Iterator i = find(key);
    if (i.isNot(end())) {
      GeneralListAppendItem oldValue = i.getValue();
      i.setValue(value);
      return oldValue;
    }
    putUnchecked(key, value);
    return null;
  }

  /**
   * The old value is read before removeUnchecked so it can still be returned once the element is
   * erased.
   */
  public GeneralListAppendItem remove(Object key) {
    if (!(key instanceof String))
      return null;
    Iterator i = find((String)key);
    if (i.isNot(end())) {
      GeneralListAppendItem oldValue = i.getValue();
      removeUnchecked(i);
      return oldValue;
    }
    return null;
  }

  public MapOfStringGeneralListAppendItem() {
    this(sessionJNI.new_MapOfStringGeneralListAppendItem__SWIG_0(), true);
  }

  /**
   * Builds a new owned native map from other's handle; a null other is passed as handle 0.
   */
  public MapOfStringGeneralListAppendItem(MapOfStringGeneralListAppendItem other) {
    this(sessionJNI.new_MapOfStringGeneralListAppendItem__SWIG_1(MapOfStringGeneralListAppendItem.getCPtr(other), other), true);
  }


  /**
   * Position in the native map, used only by this class's lookup and iteration code; it frees its
   * handle under the same ownership rule as the map.
   */
  public static class Iterator {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    public Iterator(long cPtr, boolean cMemoryOwn) {
      swigCMemOwn = cMemoryOwn;
      swigCPtr = cPtr;
    }

    public static long getCPtr(MapOfStringGeneralListAppendItem.Iterator obj) {
      return (obj == null) ? 0 : obj.swigCPtr;
    }

    private String getKey() {
      return sessionJNI.MapOfStringGeneralListAppendItem_Iterator_getKey(swigCPtr, this);
    }

    private MapOfStringGeneralListAppendItem.Iterator getNextUnchecked() {
      return new MapOfStringGeneralListAppendItem.Iterator(sessionJNI.MapOfStringGeneralListAppendItem_Iterator_getNextUnchecked(swigCPtr, this), true);
    }

    /**
     * Wraps the element's value in a new GeneralListAppendItem marked as owning the returned
     * handle.
     */
    private GeneralListAppendItem getValue() {
      return new GeneralListAppendItem(sessionJNI.MapOfStringGeneralListAppendItem_Iterator_getValue(swigCPtr, this), true);
    }

    /**
     * Compares positions natively; every loop and lookup above branches on this test against
     * end().
     */
    private boolean isNot(MapOfStringGeneralListAppendItem.Iterator other) {
      return sessionJNI.MapOfStringGeneralListAppendItem_Iterator_isNot(swigCPtr, this, MapOfStringGeneralListAppendItem.Iterator.getCPtr(other), other);
    }

    private void setValue(GeneralListAppendItem object) {
      sessionJNI.MapOfStringGeneralListAppendItem_Iterator_setValue(swigCPtr, this, GeneralListAppendItem.getCPtr(object), object);
    }

    public synchronized void delete() {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          sessionJNI.delete_MapOfStringGeneralListAppendItem_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }

    public void finalize() {
      delete();
    }
  }

}
