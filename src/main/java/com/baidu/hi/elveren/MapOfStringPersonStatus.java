/*
 * Exposes a native map from String to PersonStatus as a java.util.Map, forwarding lookups,
 * inserts, removals and size queries to sessionJNI calls that take the held native address.
 * Lookups go through the nested Iterator: find returns a position, which is compared against end()
 * to tell found from missing, and is then read or written. The inherited AbstractMap members such
 * as values, keySet and containsValue work from entrySet, which walks begin() to end(). Native
 * memory is released by delete, either called directly or from finalize, and only while this
 * wrapper holds ownership.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringPersonStatus extends AbstractMap<String,PersonStatus> {
  /**
   * True when this wrapper must free the native map; delete clears it before the native delete
   * call.
   */
  protected transient boolean swigCMemOwn;
  /**
   * Address of the native map; it becomes zero after delete, which makes later delete calls do
   * nothing.
   */
  private transient long swigCPtr;

  public MapOfStringPersonStatus(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Gives 0 for a null wrapper, so a null argument becomes a zero address instead of throwing.
   */
  public static long getCPtr(MapOfStringPersonStatus obj)
  {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * The first call frees the native map only if it is owned, then zeroes the address, so a second
   * call does nothing. It is synchronized so that finalize and an explicit call cannot both free
   * the map.
   */
  public synchronized void delete() {
      if (swigCPtr != 0)
      {
          if (swigCMemOwn)
          {
              swigCMemOwn = false;
              sessionJNI.delete_MapOfStringPersonStatus(swigCPtr);
          }
          swigCPtr = 0;
      }
  }

  public void clear() {
    sessionJNI.MapOfStringPersonStatus_clear(swigCPtr, this);
  }

  @SuppressWarnings("unchecked")
  public boolean containsKey(Object key) {
    return (key instanceof String) ? containsImpl((String)key) : false;
  }

  /**
   * Builds a fresh HashSet on every call. Each entry keeps its own Iterator and reads the native
   * map live, and its setValue writes through to the map. Entries added to or removed from the map
   * afterwards do not change the set's membership.
   */
  public Set<Map.Entry<String,PersonStatus>> entrySet()
  {
    Set<Map.Entry<String,PersonStatus>> result = new HashSet<Map.Entry<String,PersonStatus>>();
    Iterator iterator = begin();
    Iterator end = end();
    while (iterator.isNot(end))
    {
      // An anonymous class cannot take constructor arguments, so init stores the current Iterator
      // and returns the entry for the add call.
      result.add(new Map.Entry<String,PersonStatus>()
      {
        private Map.Entry<String,PersonStatus> init(Iterator iter)
        {
          iterator = iter;
          return this;
        }

        public String getKey()
        {
          return iterator.getKey();
        }

        public PersonStatus getValue()
        {
          return iterator.getValue();
        }

        public PersonStatus setValue(PersonStatus obj)
        {
          PersonStatus oldValue = iterator.getValue();
          iterator.setValue(obj);
          return oldValue;
        }

        private Iterator iterator;
      }.init(iterator));

      // getNextUnchecked returns a new Iterator object; the previous one stays referenced by the
      // entry just added.
      iterator = iterator.getNextUnchecked();
    }
    return result;
  }

  /**
   * Non-String keys give null without any native call. A missing key also gives null, so the
   * result alone does not tell the two cases apart.
   */
  @SuppressWarnings("unchecked")
  public PersonStatus get(Object key) {
    if (!(key instanceof String))
      return null;
    Iterator iterator = find((String)key);
    return iterator.isNot(end()) ? iterator.getValue() : null;
  }

  public boolean isEmpty() {
    return sessionJNI.MapOfStringPersonStatus_isEmpty(swigCPtr, this);
  }

  /**
   * Overwrites in place when find locates the key, returning the value read before setValue;
   * otherwise inserts and returns null. Example: on an empty map, put("a", v1) returns null, then
   * put("a", v2) returns the value held for "a" before the overwrite, and size stays 1.
   */
  @SuppressWarnings("unchecked")
  public PersonStatus put(String key, PersonStatus obj) {
    Iterator iterator = find(key);
    if (iterator.isNot(end())) {
      PersonStatus old = iterator.getValue();
      iterator.setValue(obj);
      return old;
    } else {
      putUnchecked(key, obj);
      return null;
    }
  }

  /**
   * The value is read before removeUnchecked, while the iterator still points at the entry.
   * Non-String or missing keys return null.
   */
  @SuppressWarnings("unchecked")
  public PersonStatus remove(Object key) {
    if (!(key instanceof String))
      return null;
    Iterator iterator = find((String)key);
    if (iterator.isNot(end())) {
      PersonStatus old = iterator.getValue();
      removeUnchecked(iterator);
      return old;
    } else
      return null;
  }

  /**
   * Allocates an empty native map owned by this wrapper.
   */
  public MapOfStringPersonStatus() {
    this(sessionJNI.new_MapOfStringPersonStatus__SWIG_0(), true);
  }

  /**
   * Creates a new owned native map from obj's address; getCPtr turns a null obj into 0.
   */
  public MapOfStringPersonStatus(MapOfStringPersonStatus obj) {
    this(sessionJNI.new_MapOfStringPersonStatus__SWIG_1(getCPtr(obj), obj), true);
  }

  public int size() {
    return sizeImpl();
  }

  /**
   * begin, end and find each return a new Iterator that is marked as owning its native position.
   */
  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringPersonStatus_begin(swigCPtr, this), true);
  }

  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringPersonStatus_end(swigCPtr, this), true);
  }

  private Iterator find(String obj) {
    return new Iterator(sessionJNI.MapOfStringPersonStatus_find(swigCPtr, this, obj), true);
  }

  private int sizeImpl() {
    return sessionJNI.MapOfStringPersonStatus_sizeImpl(swigCPtr, this);
  }

  private void putUnchecked(String key, PersonStatus obj) {
    sessionJNI.MapOfStringPersonStatus_putUnchecked(swigCPtr, this, key, PersonStatus.getCPtr(obj), obj);
  }

  private void removeUnchecked(Iterator iterator) {
    sessionJNI.MapOfStringPersonStatus_removeUnchecked(swigCPtr, this, Iterator.getCPtr(iterator), iterator);
  }

  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringPersonStatus_containsImpl(swigCPtr, this, key);
  }

  /**
   * Wraps a native position in the map, with the same ownership flag and delete rules as the outer
   * class.
   */
  public static class Iterator {
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    public Iterator(long cPtr, boolean cMemoryOwn)
    {
      swigCMemOwn = cMemoryOwn;
      swigCPtr = cPtr;
    }

    public static long getCPtr(Iterator obj)
    {
      return (obj == null) ? 0 : obj.swigCPtr;
    }

    public void finalize() {
      delete();
    }

    public synchronized void delete() {
        if (swigCPtr != 0)
        {
            if (swigCMemOwn)
            {
                swigCMemOwn = false;
                sessionJNI.delete_MapOfStringPersonStatus_Iterator(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    private Iterator getNextUnchecked() {
      return new Iterator(sessionJNI.MapOfStringPersonStatus_Iterator_getNextUnchecked(swigCPtr, this), true);
    }

    private String getKey() {
      return sessionJNI.MapOfStringPersonStatus_Iterator_getKey(swigCPtr, this);
    }

    /**
     * Each call wraps the native value in a new PersonStatus marked as owning it.
     */
    private PersonStatus getValue() {
      return new PersonStatus(sessionJNI.MapOfStringPersonStatus_Iterator_getValue(swigCPtr, this), true);
    }

    private void setValue(PersonStatus obj) {
      sessionJNI.MapOfStringPersonStatus_Iterator_setValue(swigCPtr, this, PersonStatus.getCPtr(obj), obj);
    }

    /**
     * Compares positions natively; a null argument is sent as address 0.
     */
    private boolean isNot(Iterator iter) {
      return sessionJNI.MapOfStringPersonStatus_Iterator_isNot(swigCPtr, this, getCPtr(iter), iter);
    }

  }

}
