/*
 * Presents a native string-keyed map of CorpContactLinkCorps as a java.util.Map, handing each
 * operation to sessionJNI with the stored native pointer. get, put and remove look a key up with
 * find and compare the returned Iterator against end() to decide whether the key is present.
 * entrySet walks from begin() to end() with getNextUnchecked and wraps each position in an entry
 * that reads and writes through its Iterator. The swigCMemOwn flag decides whether delete releases
 * the native map, and after delete the pointer is zero.
 */
package com.baidu.hi.elveren;

public class MapOfStringCorpContactLinkCorps extends java.util.AbstractMap<String,CorpContactLinkCorps> {
  /**
   * When true, delete frees the native map; it is cleared before the free.
   */
  protected transient boolean swigCMemOwn;
  /**
   * Native address of the map, passed as the first argument of each sessionJNI call; zero once
   * delete has run.
   */
  private transient long swigCPtr;

  public MapOfStringCorpContactLinkCorps(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringCorpContactLinkCorps_begin(swigCPtr, this), true);
  }

  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringCorpContactLinkCorps_containsImpl(swigCPtr, this, key);
  }

  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringCorpContactLinkCorps_end(swigCPtr, this), true);
  }

  private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringCorpContactLinkCorps_find(swigCPtr, this, key), true);
  }

  /**
   * Returns 0 for null, so a missing map reaches the native side as a zero pointer.
   */
  public static long getCPtr(MapOfStringCorpContactLinkCorps obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Inserts without looking for an existing key; put calls it only after find has reached end().
   */
  private void putUnchecked(String key, CorpContactLinkCorps value) {
    sessionJNI.MapOfStringCorpContactLinkCorps_putUnchecked(swigCPtr, this, key, CorpContactLinkCorps.getCPtr(value), value);
  }

  private void removeUnchecked(Iterator pos) {
    sessionJNI.MapOfStringCorpContactLinkCorps_removeUnchecked(swigCPtr, this, Iterator.getCPtr(pos), pos);
  }

  private int sizeImpl() {
    return sessionJNI.MapOfStringCorpContactLinkCorps_sizeImpl(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.MapOfStringCorpContactLinkCorps_clear(swigCPtr, this);
  }

  /**
   * Non-String keys, null included, return false without a native call.
   */
  public boolean containsKey(Object key) {
    if (!(key instanceof String)) {
      return false;
    }
    String keyCpp = ((String) key);
    return containsImpl(keyCpp);
  }

  /**
   * Synchronized so that a direct call and finalize cannot both free the map; the pointer is
   * zeroed even when this object does not own it.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringCorpContactLinkCorps(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Builds a new HashSet on each call: for a map with 3 keys, begin() is advanced 3 times before
   * isNot(endIter) turns false, giving 3 entries. Changing the set does not change the map, but
   * setValue on an entry writes into it.
   */
  public java.util.Set<java.util.Map.Entry<String,CorpContactLinkCorps>> entrySet() {
    java.util.Set<java.util.Map.Entry<String,CorpContactLinkCorps>> entrySet =
      new java.util.HashSet<java.util.Map.Entry<String,CorpContactLinkCorps>>();
    Iterator iter = begin(), endIter = end();
    for (; iter.isNot(endIter); iter = iter.getNextUnchecked()) {
      // Copied into a final local and handed to init, because iter itself is reassigned on each
      // pass.
      final Iterator jniIter = iter;
      entrySet.add(new java.util.Map.Entry<String,CorpContactLinkCorps>() {
        private Iterator iterator;

        private java.util.Map.Entry<String,CorpContactLinkCorps> init(Iterator iterator) {
          this.iterator = iterator;
          return this;
        }

        public String getKey() {
          return iterator.getKey();
        }

        public CorpContactLinkCorps getValue() {
          return iterator.getValue();
        }

        // Reads the current value before overwriting it, so the previous value can be returned as
        // Map.setValue requires.
        public CorpContactLinkCorps setValue(CorpContactLinkCorps newVal) {
          CorpContactLinkCorps oldVal = iterator.getValue();
          iterator.setValue(newVal);
          return oldVal;
        }
      }.init(jniIter));
    }
    return entrySet;
  }

  /**
   * Runs delete when the garbage collector finalizes the wrapper, so an owned native map is freed
   * even if delete was never called.
   */
  public void finalize() {
    delete();
  }

  public boolean isEmpty() {
    return sessionJNI.MapOfStringCorpContactLinkCorps_isEmpty(swigCPtr, this);
  }

  public int size() {
    return sizeImpl();
  }

  /**
   * Wraps a native position in the map; begin, end, find and getNextUnchecked each create it as
   * owner of its native object.
   */
  public static class Iterator {
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    public Iterator(long cPtr, boolean cMemoryOwn) {
      swigCMemOwn = cMemoryOwn;
      swigCPtr = cPtr;
    }

    public static long getCPtr(Iterator obj) {
      return (obj == null) ? 0 : obj.swigCPtr;
    }

    private String getKey() {
      return sessionJNI.MapOfStringCorpContactLinkCorps_Iterator_getKey(swigCPtr, this);
    }

    private Iterator getNextUnchecked() {
      return new Iterator(sessionJNI.MapOfStringCorpContactLinkCorps_Iterator_getNextUnchecked(swigCPtr, this), true);
    }

    private CorpContactLinkCorps getValue() {
      return new CorpContactLinkCorps(sessionJNI.MapOfStringCorpContactLinkCorps_Iterator_getValue(swigCPtr, this), true);
    }

    /**
     * Compares two native positions; loops and lookups use it against end() to stop or to detect a
     * missing key.
     */
    private boolean isNot(Iterator rhs) {
      return sessionJNI.MapOfStringCorpContactLinkCorps_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(rhs), rhs);
    }

    private void setValue(CorpContactLinkCorps v) {
      sessionJNI.MapOfStringCorpContactLinkCorps_Iterator_setValue(swigCPtr, this, CorpContactLinkCorps.getCPtr(v), v);
    }

    public synchronized void delete() {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          sessionJNI.delete_MapOfStringCorpContactLinkCorps_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }

    public void finalize() {
      delete();
    }

  }

  /**
   * Non-String or null keys give null, the same result as an absent key.
   */
  public CorpContactLinkCorps get(Object key) {
    if (!(key instanceof String)) {
      return null;
    }
    String keyCpp = ((String) key);
    Iterator iter = find(keyCpp);
    if (iter.isNot(end())) {
      return iter.getValue();
    }
    else {
      return null;
    }
  }

  /**
   * If the key exists, the value is overwritten in place and the old one returned; otherwise the
   * pair is inserted and null returned.
   */
  public CorpContactLinkCorps put(String key, CorpContactLinkCorps value) {
    String keyCpp = key;
    CorpContactLinkCorps valueCpp = value;
    Iterator iter = find(keyCpp);
    if (iter.isNot(end())) {
      CorpContactLinkCorps oldVal = iter.getValue();
      iter.setValue(valueCpp);
      return oldVal;
    }
    else {
      putUnchecked(keyCpp, valueCpp);
      return null;
    }
  }

  /**
   * The value is read before removeUnchecked so it can still be returned once the entry is gone.
   */
  public CorpContactLinkCorps remove(Object key) {
    if (!(key instanceof String)) {
      return null;
    }
    String keyCpp = ((String) key);
    Iterator iter = find(keyCpp);
    if (iter.isNot(end())) {
      CorpContactLinkCorps oldVal = iter.getValue();
      removeUnchecked(iter);
      return oldVal;
    }
    else {
      return null;
    }
  }

  /**
   * Allocates an empty native map owned by this wrapper.
   */
  public MapOfStringCorpContactLinkCorps() {
    this(sessionJNI.new_MapOfStringCorpContactLinkCorps__SWIG_0(), true);
  }

  /**
   * Creates a new owned native map from other; getCPtr passes 0 when other is null.
   */
  public MapOfStringCorpContactLinkCorps(MapOfStringCorpContactLinkCorps other) {
    this(sessionJNI.new_MapOfStringCorpContactLinkCorps__SWIG_1(MapOfStringCorpContactLinkCorps.getCPtr(other), other), true);
  }

}
