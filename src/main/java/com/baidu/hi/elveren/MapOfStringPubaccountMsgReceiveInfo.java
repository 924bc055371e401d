/*
 * Lets Java code use a native map from String to PubaccountMsgReceiveInfo through the standard Map
 * interface, delegating storage and lookup to sessionJNI with the held native address. Keys are
 * located by find, which yields a nested Iterator; comparing it with end() decides whether get,
 * put and remove act on an existing entry or fall back. entrySet produces entries that read and
 * write through their own Iterators, and AbstractMap builds keySet, values and containsValue on
 * top of it. Each wrapper frees its native object through delete only while its ownership flag is
 * set, and finalize calls delete.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringPubaccountMsgReceiveInfo extends AbstractMap<String,PubaccountMsgReceiveInfo> {
  /**
   * Whether delete must free the native map; set by the constructor and dropped on the first
   * release.
   */
  protected transient boolean swigCMemOwn;
  /**
   * Native map address passed to each sessionJNI call on this map; 0 marks a released or null
   * wrapper.
   */
  private transient long swigCPtr;

  public MapOfStringPubaccountMsgReceiveInfo(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Null-tolerant accessor: a null map yields 0, which the copy constructor relies on.
   */
  public static long getCPtr(MapOfStringPubaccountMsgReceiveInfo obj)
  {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Zeroing the address after release makes repeat calls, including a later finalize, skip the
   * native delete.
   */
  public synchronized void delete() {
      if (swigCPtr != 0)
      {
          if (swigCMemOwn)
          {
              swigCMemOwn = false;
              sessionJNI.delete_MapOfStringPubaccountMsgReceiveInfo(swigCPtr);
          }
          swigCPtr = 0;
      }
  }

  /**
   * Empties the native map in one native call instead of AbstractMap's entry-by-entry removal
   * through entrySet.
   */
  public void clear() {
    sessionJNI.MapOfStringPubaccountMsgReceiveInfo_clear(swigCPtr, this);
  }

  /**
   * A null key fails the instanceof test, so containsKey(null) returns false.
   */
  @SuppressWarnings("unchecked")
  public boolean containsKey(Object key) {
    return (key instanceof String) ? containsImpl((String)key) : false;
  }

  /**
   * Cost grows with map size: one Iterator and one entry object per element, each with its own
   * native position.
   */
  public Set<Map.Entry<String,PubaccountMsgReceiveInfo>> entrySet()
  {
    Set<Map.Entry<String,PubaccountMsgReceiveInfo>> result = new HashSet<Map.Entry<String,PubaccountMsgReceiveInfo>>();
    Iterator iterator = begin();
    Iterator end = end();
    while (iterator.isNot(end))
    {
      // Entries do not override equals or hashCode, so they keep identity equality and every entry
      // stays in the HashSet.
      result.add(new Map.Entry<String,PubaccountMsgReceiveInfo>()
      {
        private Map.Entry<String,PubaccountMsgReceiveInfo> init(Iterator iter)
        {
          iterator = iter;
          return this;
        }

        public String getKey()
        {
          return iterator.getKey();
        }

        public PubaccountMsgReceiveInfo getValue()
        {
          return iterator.getValue();
        }

        // Reads the old value first, then overwrites at the entry's position.
        public PubaccountMsgReceiveInfo setValue(PubaccountMsgReceiveInfo obj)
        {
          PubaccountMsgReceiveInfo oldValue = iterator.getValue();
          iterator.setValue(obj);
          return oldValue;
        }

        private Iterator iterator;
      }.init(iterator));

      iterator = iterator.getNextUnchecked();
    }
    return result;
  }

  /**
   * A found key costs three native calls: find, end and getValue.
   */
  @SuppressWarnings("unchecked")
  public PubaccountMsgReceiveInfo get(Object key) {
    if (!(key instanceof String))
      return null;
    Iterator iterator = find((String)key);
    return iterator.isNot(end()) ? iterator.getValue() : null;
  }

  public boolean isEmpty() {
    return sessionJNI.MapOfStringPubaccountMsgReceiveInfo_isEmpty(swigCPtr, this);
  }

  /**
   * The key is located once. If it is found, the value is overwritten and the prior value
   * returned; if not, the pair is inserted and null returned. Example: with map {"x"->a}, put("x",
   * b) returns a and leaves size 1, and put("y", c) returns null and makes size 2.
   */
  @SuppressWarnings("unchecked")
  public PubaccountMsgReceiveInfo put(String key, PubaccountMsgReceiveInfo obj) {
    Iterator iterator = find(key);
    if (iterator.isNot(end())) {
      PubaccountMsgReceiveInfo old = iterator.getValue();
      iterator.setValue(obj);
      return old;
    } else {
      putUnchecked(key, obj);
      return null;
    }
  }

  /**
   * A non-String key returns null before any native call. Otherwise a found entry is removed after
   * its value is captured.
   */
  @SuppressWarnings("unchecked")
  public PubaccountMsgReceiveInfo remove(Object key) {
    if (!(key instanceof String))
      return null;
    Iterator iterator = find((String)key);
    if (iterator.isNot(end())) {
      PubaccountMsgReceiveInfo old = iterator.getValue();
      removeUnchecked(iterator);
      return old;
    } else
      return null;
  }

  /**
   * Creates a new empty native map owned by this wrapper, so delete or finalize frees it.
   */
  public MapOfStringPubaccountMsgReceiveInfo() {
    this(sessionJNI.new_MapOfStringPubaccountMsgReceiveInfo__SWIG_0(), true);
  }

  /**
   * Builds a second owned native map from obj's address; a null obj passes 0.
   */
  public MapOfStringPubaccountMsgReceiveInfo(MapOfStringPubaccountMsgReceiveInfo obj) {
    this(sessionJNI.new_MapOfStringPubaccountMsgReceiveInfo__SWIG_1(getCPtr(obj), obj), true);
  }

  /**
   * Asks the native map for its count rather than counting entrySet as AbstractMap would.
   */
  public int size() {
    return sizeImpl();
  }

  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringPubaccountMsgReceiveInfo_begin(swigCPtr, this), true);
  }

  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringPubaccountMsgReceiveInfo_end(swigCPtr, this), true);
  }

  /**
   * Callers test the result against end(); no difference from end() means the key is absent.
   */
  private Iterator find(String obj) {
    return new Iterator(sessionJNI.MapOfStringPubaccountMsgReceiveInfo_find(swigCPtr, this, obj), true);
  }

  private int sizeImpl() {
    return sessionJNI.MapOfStringPubaccountMsgReceiveInfo_sizeImpl(swigCPtr, this);
  }

  /**
   * Inserts without looking up the key; put reaches it only after find missed.
   */
  private void putUnchecked(String key, PubaccountMsgReceiveInfo obj) {
    sessionJNI.MapOfStringPubaccountMsgReceiveInfo_putUnchecked(swigCPtr, this, key, PubaccountMsgReceiveInfo.getCPtr(obj), obj);
  }

  private void removeUnchecked(Iterator iterator) {
    sessionJNI.MapOfStringPubaccountMsgReceiveInfo_removeUnchecked(swigCPtr, this, Iterator.getCPtr(iterator), iterator);
  }

  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringPubaccountMsgReceiveInfo_containsImpl(swigCPtr, this, key);
  }

  /**
   * Wraps one native position and follows the outer class's ownership and release rules. The
   * private helpers create every instance as owner.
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

    /**
     * Frees the native iterator once, and only when owned; later calls find address 0 and return.
     */
    public synchronized void delete() {
        if (swigCPtr != 0)
        {
            if (swigCMemOwn)
            {
                swigCMemOwn = false;
                sessionJNI.delete_MapOfStringPubaccountMsgReceiveInfo_Iterator(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    /**
     * Produces the next position as a separate owned Iterator; entrySet keeps the old object for
     * the entry it built.
     */
    private Iterator getNextUnchecked() {
      return new Iterator(sessionJNI.MapOfStringPubaccountMsgReceiveInfo_Iterator_getNextUnchecked(swigCPtr, this), true);
    }

    private String getKey() {
      return sessionJNI.MapOfStringPubaccountMsgReceiveInfo_Iterator_getKey(swigCPtr, this);
    }

    /**
     * Returns a new PubaccountMsgReceiveInfo wrapper marked as owner on every call.
     */
    private PubaccountMsgReceiveInfo getValue() {
      return new PubaccountMsgReceiveInfo(sessionJNI.MapOfStringPubaccountMsgReceiveInfo_Iterator_getValue(swigCPtr, this), true);
    }

    private void setValue(PubaccountMsgReceiveInfo obj) {
      sessionJNI.MapOfStringPubaccountMsgReceiveInfo_Iterator_setValue(swigCPtr, this, PubaccountMsgReceiveInfo.getCPtr(obj), obj);
    }

    /**
     * Compares natively with iter's address, which is 0 for null; true means the positions differ.
     */
    private boolean isNot(Iterator iter) {
      return sessionJNI.MapOfStringPubaccountMsgReceiveInfo_Iterator_isNot(swigCPtr, this, getCPtr(iter), iter);
    }

  }

}
