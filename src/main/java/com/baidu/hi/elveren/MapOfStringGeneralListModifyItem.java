/*
 * Adapts a native map of String keys to GeneralListModifyItem values to the java.util.Map
 * interface by sending each operation to sessionJNI along with the handle stored in swigCPtr. get,
 * put and remove all locate the key with find and then use isNot against end() to decide whether
 * it exists. entrySet walks begin() through end(), giving each element an entry bound to its own
 * Iterator, so key and value reads and setValue go to the native map at the moment they are
 * called. The map and its nested Iterator each free their native handle in delete, reached
 * directly or via finalize, and only while swigCMemOwn is set.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringGeneralListModifyItem extends AbstractMap<String, GeneralListModifyItem> {
  /**
   * Set means delete must free the native map; clear means the handle is owned elsewhere.
   */
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  /**
   * Adopts the given handle; cMemoryOwn controls whether delete frees it.
   */
  public MapOfStringGeneralListModifyItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns a new Iterator that owns the native position it was given.
   */
  private MapOfStringGeneralListModifyItem.Iterator begin() {
    return new MapOfStringGeneralListModifyItem.Iterator(sessionJNI.MapOfStringGeneralListModifyItem_begin(swigCPtr, this), true);
  }

  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringGeneralListModifyItem_containsImpl(swigCPtr, this, key);
  }

  private MapOfStringGeneralListModifyItem.Iterator end() {
    return new MapOfStringGeneralListModifyItem.Iterator(sessionJNI.MapOfStringGeneralListModifyItem_end(swigCPtr, this), true);
  }

  private MapOfStringGeneralListModifyItem.Iterator find(String key) {
    return new MapOfStringGeneralListModifyItem.Iterator(sessionJNI.MapOfStringGeneralListModifyItem_find(swigCPtr, this, key), true);
  }

  /**
   * Yields 0 for null so a missing map can be sent to sessionJNI as a zero handle.
   */
  public static long getCPtr(MapOfStringGeneralListModifyItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Skips any key lookup; put only calls it after find has returned end().
   */
  private void putUnchecked(String key, GeneralListModifyItem x) {
    sessionJNI.MapOfStringGeneralListModifyItem_putUnchecked(swigCPtr, this, key, GeneralListModifyItem.getCPtr(x), x);
  }

  private void removeUnchecked(MapOfStringGeneralListModifyItem.Iterator pos) {
    sessionJNI.MapOfStringGeneralListModifyItem_removeUnchecked(swigCPtr, this, MapOfStringGeneralListModifyItem.Iterator.getCPtr(pos), pos);
  }

  private int sizeImpl() {
    return sessionJNI.MapOfStringGeneralListModifyItem_sizeImpl(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.MapOfStringGeneralListModifyItem_clear(swigCPtr, this);
  }

  /**
   * Keys that are null or not Strings return false before any native call.
   */
  public boolean containsKey(Object key) {
    if (!(key instanceof String))
      return false;
    return containsImpl((String)key);
  }

  /**
   * Ownership drops before the native delete and the handle is zeroed after, so any later call,
   * finalize included, is a no-op; synchronized prevents two threads freeing it twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringGeneralListModifyItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Produces a HashSet snapshot of the current elements; the anonymous entries keep Object
   * identity for equals and hashCode, so no two are merged.
   */
  public Set<Map.Entry<String, GeneralListModifyItem>> entrySet() {
    Set<Map.Entry<String, GeneralListModifyItem>> entries = new HashSet<Map.Entry<String, GeneralListModifyItem>>();
    Iterator iterator = begin();
    Iterator iterator_end = end();
    // getNextUnchecked returns a new Iterator instead of advancing in place, so each entry holds
    // its own position; a single-key map gives one entry, then the next iterator equals end and
    // the loop stops.
    for (; iterator.isNot(iterator_end); iterator = iterator.getNextUnchecked())
      entries.add(new Map.Entry<String, GeneralListModifyItem>() {
          private Iterator iterator;
          private Map.Entry<String, GeneralListModifyItem> init(Iterator p) { iterator = p; return this; }
          public String getKey()                     { return iterator.getKey(); }
          public GeneralListModifyItem getValue()                 { return iterator.getValue(); }
          // The current value is read before the native write so it can be returned.
          public GeneralListModifyItem setValue(GeneralListModifyItem value) { GeneralListModifyItem oldValue = iterator.getValue();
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
    return sessionJNI.MapOfStringGeneralListModifyItem_isEmpty(swigCPtr, this);
  }

  public int size() {
    return sizeImpl();
  }

  /**
   * Example: get("x") on a map without "x" finds an iterator equal to end() and returns null; a
   * non-String key returns null at once.
   */
  public GeneralListModifyItem get(Object key) {
    if (!(key instanceof String))
      return null;
    Iterator i = find((String)key);
    if (i.isNot(end()))
      return i.getValue();
    return null;
  }

  /**
   * An existing key is overwritten in place and its earlier value returned; a new key is added by
   * putUnchecked and null returned.
   */
  public GeneralListModifyItem put(String key, GeneralListModifyItem value) {
    Iterator i = find(key);
    if (i.isNot(end())) {
      GeneralListModifyItem oldValue = i.getValue();
      i.setValue(value);
      return oldValue;
    }
    putUnchecked(key, value);
    return null;
  }

  public GeneralListModifyItem remove(Object key) {
    if (!(key instanceof String))
      return null;
    // The value is taken before removeUnchecked erases the element, so it is still available to
    // return.
    Iterator i = find((String)key);
    if (i.isNot(end())) {
      GeneralListModifyItem oldValue = i.getValue();
      removeUnchecked(i);
      return oldValue;
    }
    return null;
  }

  public MapOfStringGeneralListModifyItem() {
    this(sessionJNI.new_MapOfStringGeneralListModifyItem__SWIG_0(), true);
  }

  /**
   * Makes a new owned native map from other's handle; a null other is sent as handle 0.
   */
  public MapOfStringGeneralListModifyItem(MapOfStringGeneralListModifyItem other) {
    this(sessionJNI.new_MapOfStringGeneralListModifyItem__SWIG_1(MapOfStringGeneralListModifyItem.getCPtr(other), other), true);
  }


  /**
   * Native position used by the map's private lookup and iteration code, released by its own
   * delete under the same ownership flag as the map.
   */
  public static class Iterator {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    public Iterator(long cPtr, boolean cMemoryOwn) {
      swigCMemOwn = cMemoryOwn;
      swigCPtr = cPtr;
    }

    public static long getCPtr(MapOfStringGeneralListModifyItem.Iterator obj) {
      return (obj == null) ? 0 : obj.swigCPtr;
    }

    private String getKey() {
      return sessionJNI.MapOfStringGeneralListModifyItem_Iterator_getKey(swigCPtr, this);
    }

    private MapOfStringGeneralListModifyItem.Iterator getNextUnchecked() {
      return new MapOfStringGeneralListModifyItem.Iterator(sessionJNI.MapOfStringGeneralListModifyItem_Iterator_getNextUnchecked(swigCPtr, this), true);
    }

    /**
     * Wraps the returned handle in a new GeneralListModifyItem marked as its owner.
     */
    private GeneralListModifyItem getValue() {
      return new GeneralListModifyItem(sessionJNI.MapOfStringGeneralListModifyItem_Iterator_getValue(swigCPtr, this), true);
    }

    /**
     * Native comparison of two positions; the entrySet loop and every find result are tested with
     * it against end().
     */
    private boolean isNot(MapOfStringGeneralListModifyItem.Iterator other) {
      return sessionJNI.MapOfStringGeneralListModifyItem_Iterator_isNot(swigCPtr, this, MapOfStringGeneralListModifyItem.Iterator.getCPtr(other), other);
    }

    private void setValue(GeneralListModifyItem object) {
      sessionJNI.MapOfStringGeneralListModifyItem_Iterator_setValue(swigCPtr, this, GeneralListModifyItem.getCPtr(object), object);
    }

    public synchronized void delete() {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          sessionJNI.delete_MapOfStringGeneralListModifyItem_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }

    public void finalize() {
      delete();
    }
  }

}
