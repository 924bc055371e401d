/*
 * Presents a native map of String keys to GeneralListData values as a java.util.Map, with every
 * operation forwarded through sessionJNI using the handle in swigCPtr. get, put and remove each
 * call find and test the resulting Iterator against end() with isNot to tell a hit from a miss.
 * entrySet steps from begin() to end(), creating one entry per element that reads and writes
 * through its own Iterator. Native memory for the map and for each Iterator is released by delete,
 * called directly or by finalize, only when swigCMemOwn is true.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringGeneralListData extends AbstractMap<String, GeneralListData> {
  /**
   * Decides whether delete releases the native map or just forgets the handle.
   */
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  /**
   * Takes over an existing handle; with cMemoryOwn false this wrapper never frees it.
   */
  public MapOfStringGeneralListData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Every call creates a new Iterator that owns its native position handle.
   */
  private MapOfStringGeneralListData.Iterator begin() {
    return new MapOfStringGeneralListData.Iterator(sessionJNI.MapOfStringGeneralListData_begin(swigCPtr, this), true);
  }

  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringGeneralListData_containsImpl(swigCPtr, this, key);
  }

  private MapOfStringGeneralListData.Iterator end() {
    return new MapOfStringGeneralListData.Iterator(sessionJNI.MapOfStringGeneralListData_end(swigCPtr, this), true);
  }

  private MapOfStringGeneralListData.Iterator find(String key) {
    return new MapOfStringGeneralListData.Iterator(sessionJNI.MapOfStringGeneralListData_find(swigCPtr, this, key), true);
  }

  public static long getCPtr(MapOfStringGeneralListData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Adds without a lookup; put reaches this only after find matched end().
   */
  private void putUnchecked(String key, GeneralListData x) {
    sessionJNI.MapOfStringGeneralListData_putUnchecked(swigCPtr, this, key, GeneralListData.getCPtr(x), x);
  }

  private void removeUnchecked(MapOfStringGeneralListData.Iterator pos) {
    sessionJNI.MapOfStringGeneralListData_removeUnchecked(swigCPtr, this, MapOfStringGeneralListData.Iterator.getCPtr(pos), pos);
  }

  private int sizeImpl() {
    return sessionJNI.MapOfStringGeneralListData_sizeImpl(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.MapOfStringGeneralListData_clear(swigCPtr, this);
  }

  /**
   * null and other non-String keys return false here, with no native call.
   */
  public boolean containsKey(Object key) {
    if (!(key instanceof String))
      return false;
    return containsImpl((String)key);
  }

  /**
   * Clearing ownership first and zeroing the handle afterward make repeated calls, such as a later
   * finalize, do nothing; synchronized stops a double free from two threads.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringGeneralListData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Returns a HashSet snapshot; entries use Object identity for equals and hashCode, so every
   * element gets its own entry.
   */
  public Set<Map.Entry<String, GeneralListData>> entrySet() {
    Set<Map.Entry<String, GeneralListData>> entries = new HashSet<Map.Entry<String, GeneralListData>>();
    Iterator iterator = begin();
    Iterator iterator_end = end();
    // Each step yields a new Iterator and leaves the previous one where it was, so entries keep
    // distinct positions; three keys give three entries before the fourth iterator matches end.
    for (; iterator.isNot(iterator_end); iterator = iterator.getNextUnchecked())
      entries.add(new Map.Entry<String, GeneralListData>() {
          private Iterator iterator;
          private Map.Entry<String, GeneralListData> init(Iterator p) { iterator = p; return this; }
          public String getKey()                     { return iterator.getKey(); }
          public GeneralListData getValue()                 { return iterator.getValue(); }
          // The previous value is fetched first so it can be returned after the native write.
          public GeneralListData setValue(GeneralListData value) { GeneralListData oldValue = iterator.getValue();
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
    return sessionJNI.MapOfStringGeneralListData_isEmpty(swigCPtr, this);
  }

  public int size() {
    return sizeImpl();
  }

  /**
   * A non-String key, like a missing String key, gives null.
   */
  public GeneralListData get(Object key) {
    if (!(key instanceof String))
      return null;
    Iterator i = find((String)key);
    if (i.isNot(end()))
      return i.getValue();
    return null;
  }

  /**
   * Example: put on an existing key overwrites in place and returns the earlier value; on a new
   * key it inserts through putUnchecked and returns null.
   */
  public GeneralListData put(String key, GeneralListData value) {
    Iterator i = find(key);
    if (i.isNot(end())) {
      GeneralListData oldValue = i.getValue();
      i.setValue(value);
      return oldValue;
    }
    putUnchecked(key, value);
    return null;
  }

  public GeneralListData remove(Object key) {
    if (!(key instanceof String))
      return null;
    // The value is captured before removeUnchecked erases the element, so it can be returned.
    Iterator i = find((String)key);
    if (i.isNot(end())) {
      GeneralListData oldValue = i.getValue();
      removeUnchecked(i);
      return oldValue;
    }
    return null;
  }

  public MapOfStringGeneralListData() {
    this(sessionJNI.new_MapOfStringGeneralListData__SWIG_0(), true);
  }

  /**
   * Creates an owned native map from other's handle; null maps to handle 0.
   */
  public MapOfStringGeneralListData(MapOfStringGeneralListData other) {
    this(sessionJNI.new_MapOfStringGeneralListData__SWIG_1(MapOfStringGeneralListData.getCPtr(other), other), true);
  }


  /**
   * Native position used by the map's private lookup and walk code, freed by its own delete under
   * the same ownership flag.
   */
  public static class Iterator {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    public Iterator(long cPtr, boolean cMemoryOwn) {
      swigCMemOwn = cMemoryOwn;
      swigCPtr = cPtr;
    }

    public static long getCPtr(MapOfStringGeneralListData.Iterator obj) {
      return (obj == null) ? 0 : obj.swigCPtr;
    }

    private String getKey() {
      return sessionJNI.MapOfStringGeneralListData_Iterator_getKey(swigCPtr, this);
    }

    private MapOfStringGeneralListData.Iterator getNextUnchecked() {
      return new MapOfStringGeneralListData.Iterator(sessionJNI.MapOfStringGeneralListData_Iterator_getNextUnchecked(swigCPtr, this), true);
    }

    /**
     * The result wraps the returned handle in a new GeneralListData marked as owning it.
     */
    private GeneralListData getValue() {
      return new GeneralListData(sessionJNI.MapOfStringGeneralListData_Iterator_getValue(swigCPtr, this), true);
    }

    /**
     * Native position comparison; find results and the entrySet loop are all checked with it
     * against end().
     */
    private boolean isNot(MapOfStringGeneralListData.Iterator other) {
      return sessionJNI.MapOfStringGeneralListData_Iterator_isNot(swigCPtr, this, MapOfStringGeneralListData.Iterator.getCPtr(other), other);
    }

    private void setValue(GeneralListData object) {
      sessionJNI.MapOfStringGeneralListData_Iterator_setValue(swigCPtr, this, GeneralListData.getCPtr(object), object);
    }

    public synchronized void delete() {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          sessionJNI.delete_MapOfStringGeneralListData_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }

    public void finalize() {
      delete();
    }
  }

}
