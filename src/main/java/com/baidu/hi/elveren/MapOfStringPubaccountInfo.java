/*
 * Presents a native String-to-PubaccountInfo map as a java.util.Map by holding its native address
 * and passing it, with this wrapper, to sessionJNI for each operation. get, put and remove share
 * one pattern: find the key's position as a nested Iterator, compare it with end(), then read,
 * overwrite or erase through that position. entrySet walks begin() to end() and backs the
 * AbstractMap methods it inherits, such as keySet and values. Ownership of the native map and of
 * each Iterator is tracked by a flag that delete checks before freeing anything.
 */
package com.baidu.hi.elveren;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapOfStringPubaccountInfo extends AbstractMap<String,PubaccountInfo> {
  /**
   * Cleared by delete before freeing, so ownership ends with the first release.
   */
  protected transient boolean swigCMemOwn;
  /**
   * Native map address; delete sets it to 0.
   */
  private transient long swigCPtr;

  /**
   * With cMemoryOwn false, delete only forgets the address and never frees the native map.
   */
  public MapOfStringPubaccountInfo(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(MapOfStringPubaccountInfo obj)
  {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Runs when the object is garbage collected and defers to delete, so an owned map is still freed
   * if delete was never called. After an explicit delete it does nothing.
   */
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
      if (swigCPtr != 0)
      {
          if (swigCMemOwn)
          {
              swigCMemOwn = false;
              sessionJNI.delete_MapOfStringPubaccountInfo(swigCPtr);
          }
          swigCPtr = 0;
      }
  }

  public void clear() {
    sessionJNI.MapOfStringPubaccountInfo_clear(swigCPtr, this);
  }

  /**
   * Non-String keys, including null, are rejected in Java and return false without reaching the
   * native map.
   */
  @SuppressWarnings("unchecked")
  public boolean containsKey(Object key) {
    return (key instanceof String) ? containsImpl((String)key) : false;
  }

  /**
   * Each call builds a new set of live entries: key and value reads go through the entry's
   * Iterator to the native map, and setValue changes the map itself.
   */
  public Set<Map.Entry<String,PubaccountInfo>> entrySet()
  {
    Set<Map.Entry<String,PubaccountInfo>> result = new HashSet<Map.Entry<String,PubaccountInfo>>();
    Iterator iterator = begin();
    Iterator end = end();
    // The loop ends when the position equals end(), so an empty map yields an empty set without
    // creating any entry.
    while (iterator.isNot(end))
    {
      result.add(new Map.Entry<String,PubaccountInfo>()
      {
        private Map.Entry<String,PubaccountInfo> init(Iterator iter)
        {
          iterator = iter;
          return this;
        }

        public String getKey()
        {
          return iterator.getKey();
        }

        public PubaccountInfo getValue()
        {
          return iterator.getValue();
        }

        public PubaccountInfo setValue(PubaccountInfo obj)
        {
          PubaccountInfo oldValue = iterator.getValue();
          iterator.setValue(obj);
          return oldValue;
        }

        private Iterator iterator;
      }.init(iterator));

      // Each step gets a new Iterator, so every entry keeps a distinct position.
      iterator = iterator.getNextUnchecked();
    }
    return result;
  }

  /**
   * Returns null both for non-String keys and for keys that find does not locate.
   */
  @SuppressWarnings("unchecked")
  public PubaccountInfo get(Object key) {
    if (!(key instanceof String))
      return null;
    Iterator iterator = find((String)key);
    return iterator.isNot(end()) ? iterator.getValue() : null;
  }

  public boolean isEmpty() {
    return sessionJNI.MapOfStringPubaccountInfo_isEmpty(swigCPtr, this);
  }

  /**
   * Example: if "k" is present, find lands on it, and the previous value is read, replaced and
   * returned. If "k" is absent, isNot(end()) is false, so putUnchecked adds the pair and the
   * method returns null.
   */
  @SuppressWarnings("unchecked")
  public PubaccountInfo put(String key, PubaccountInfo obj) {
    Iterator iterator = find(key);
    if (iterator.isNot(end())) {
      PubaccountInfo old = iterator.getValue();
      iterator.setValue(obj);
      return old;
    } else {
      putUnchecked(key, obj);
      return null;
    }
  }

  /**
   * The value must be read first, because after removeUnchecked the iterator's entry is no longer
   * in the map.
   */
  @SuppressWarnings("unchecked")
  public PubaccountInfo remove(Object key) {
    if (!(key instanceof String))
      return null;
    Iterator iterator = find((String)key);
    if (iterator.isNot(end())) {
      PubaccountInfo old = iterator.getValue();
      removeUnchecked(iterator);
      return old;
    } else
      return null;
  }

  public MapOfStringPubaccountInfo() {
    this(sessionJNI.new_MapOfStringPubaccountInfo__SWIG_0(), true);
  }

  public MapOfStringPubaccountInfo(MapOfStringPubaccountInfo obj) {
    this(sessionJNI.new_MapOfStringPubaccountInfo__SWIG_1(getCPtr(obj), obj), true);
  }

  /**
   * The count comes from the native map rather than from walking entrySet.
   */
  public int size() {
    return sizeImpl();
  }

  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringPubaccountInfo_begin(swigCPtr, this), true);
  }

  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringPubaccountInfo_end(swigCPtr, this), true);
  }

  private Iterator find(String obj) {
    return new Iterator(sessionJNI.MapOfStringPubaccountInfo_find(swigCPtr, this, obj), true);
  }

  private int sizeImpl() {
    return sessionJNI.MapOfStringPubaccountInfo_sizeImpl(swigCPtr, this);
  }

  /**
   * Performs no duplicate check; put calls this only after find reports the key absent.
   */
  private void putUnchecked(String key, PubaccountInfo obj) {
    sessionJNI.MapOfStringPubaccountInfo_putUnchecked(swigCPtr, this, key, PubaccountInfo.getCPtr(obj), obj);
  }

  /**
   * remove calls this only with a position that find matched.
   */
  private void removeUnchecked(Iterator iterator) {
    sessionJNI.MapOfStringPubaccountInfo_removeUnchecked(swigCPtr, this, Iterator.getCPtr(iterator), iterator);
  }

  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringPubaccountInfo_containsImpl(swigCPtr, this, key);
  }

  /**
   * Nested wrapper for a native position. Instances come from begin, end, find and
   * getNextUnchecked, and each is marked as owner.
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
     * Uses the same guard as the outer delete: it frees the native iterator at most once and only
     * when owned.
     */
    public synchronized void delete() {
        if (swigCPtr != 0)
        {
            if (swigCMemOwn)
            {
                swigCMemOwn = false;
                sessionJNI.delete_MapOfStringPubaccountInfo_Iterator(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    private Iterator getNextUnchecked() {
      return new Iterator(sessionJNI.MapOfStringPubaccountInfo_Iterator_getNextUnchecked(swigCPtr, this), true);
    }

    /**
     * Reads the key at this position; entrySet builds entries only for positions already checked
     * against end().
     */
    private String getKey() {
      return sessionJNI.MapOfStringPubaccountInfo_Iterator_getKey(swigCPtr, this);
    }

    private PubaccountInfo getValue() {
      return new PubaccountInfo(sessionJNI.MapOfStringPubaccountInfo_Iterator_getValue(swigCPtr, this), true);
    }

    /**
     * Writes through to the native map at this position.
     */
    private void setValue(PubaccountInfo obj) {
      sessionJNI.MapOfStringPubaccountInfo_Iterator_setValue(swigCPtr, this, PubaccountInfo.getCPtr(obj), obj);
    }

    private boolean isNot(Iterator iter) {
      return sessionJNI.MapOfStringPubaccountInfo_Iterator_isNot(swigCPtr, this, getCPtr(iter), iter);
    }

  }

}
