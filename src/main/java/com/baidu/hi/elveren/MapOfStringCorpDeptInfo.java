/*
 * Exposes a native map from String to CorpDeptInfo through the java.util.AbstractMap API, with
 * each query and update sent to sessionJNI together with the stored native pointer and this
 * object. get, put and remove find a key by calling find and checking the result against a fresh
 * end() Iterator. entrySet steps an Iterator from begin() to end(), and each resulting entry keeps
 * that Iterator to read the key and value on demand. Whether delete frees the native map depends
 * on the ownership flag given at construction.
 */
package com.baidu.hi.elveren;

public class MapOfStringCorpDeptInfo extends java.util.AbstractMap<String,CorpDeptInfo> {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  /**
   * Wraps an existing native map; with cMemoryOwn false, delete only zeroes the pointer and leaves
   * freeing to the caller.
   */
  public MapOfStringCorpDeptInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * begin, end and find each return a new Iterator that owns its native position, released by that
   * Iterator's delete or finalizer.
   */
  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringCorpDeptInfo_begin(swigCPtr, this), true);
  }

  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringCorpDeptInfo_containsImpl(swigCPtr, this, key);
  }

  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringCorpDeptInfo_end(swigCPtr, this), true);
  }

  private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringCorpDeptInfo_find(swigCPtr, this, key), true);
  }

  public static long getCPtr(MapOfStringCorpDeptInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  private void putUnchecked(String key, CorpDeptInfo value) {
    sessionJNI.MapOfStringCorpDeptInfo_putUnchecked(swigCPtr, this, key, CorpDeptInfo.getCPtr(value), value);
  }

  private void removeUnchecked(Iterator pos) {
    sessionJNI.MapOfStringCorpDeptInfo_removeUnchecked(swigCPtr, this, Iterator.getCPtr(pos), pos);
  }

  private int sizeImpl() {
    return sessionJNI.MapOfStringCorpDeptInfo_sizeImpl(swigCPtr, this);
  }

  /**
   * Empties the native map in one call rather than going through entrySet().clear() as
   * AbstractMap.clear would.
   */
  public void clear() {
    sessionJNI.MapOfStringCorpDeptInfo_clear(swigCPtr, this);
  }

  public boolean containsKey(Object key) {
    if (!(key instanceof String)) {
      return false;
    }
    String keyCpp = ((String) key);
    return containsImpl(keyCpp);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringCorpDeptInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * The set is rebuilt on every call, so adding or removing set elements leaves the map as it was;
   * only an entry's setValue writes back.
   */
  public java.util.Set<java.util.Map.Entry<String,CorpDeptInfo>> entrySet() {
    java.util.Set<java.util.Map.Entry<String,CorpDeptInfo>> entrySet =
      new java.util.HashSet<java.util.Map.Entry<String,CorpDeptInfo>>();
    Iterator iter = begin(), endIter = end();
    for (; iter.isNot(endIter); iter = iter.getNextUnchecked()) {
      final Iterator jniIter = iter;
      entrySet.add(new java.util.Map.Entry<String,CorpDeptInfo>() {
        private Iterator iterator;

        private java.util.Map.Entry<String,CorpDeptInfo> init(Iterator iterator) {
          this.iterator = iterator;
          return this;
        }

        public String getKey() {
          return iterator.getKey();
        }

        public CorpDeptInfo getValue() {
          return iterator.getValue();
        }

        // For a key mapped to A, setValue(B) returns a wrapper for A and leaves the map holding B.
        public CorpDeptInfo setValue(CorpDeptInfo newVal) {
          CorpDeptInfo oldVal = iterator.getValue();
          iterator.setValue(newVal);
          return oldVal;
        }
      }.init(jniIter));
    }
    return entrySet;
  }

  public void finalize() {
    delete();
  }

  /**
   * Asks the native map directly instead of using size() == 0.
   */
  public boolean isEmpty() {
    return sessionJNI.MapOfStringCorpDeptInfo_isEmpty(swigCPtr, this);
  }

  public int size() {
    return sizeImpl();
  }

  /**
   * Holds a native position and an ownership flag, and follows the same delete rules as the map
   * wrapper.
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
      return sessionJNI.MapOfStringCorpDeptInfo_Iterator_getKey(swigCPtr, this);
    }

    /**
     * Returns a new owning Iterator instead of advancing this one, which is why entrySet reassigns
     * iter on each step.
     */
    private Iterator getNextUnchecked() {
      return new Iterator(sessionJNI.MapOfStringCorpDeptInfo_Iterator_getNextUnchecked(swigCPtr, this), true);
    }

    /**
     * Each call builds a new owning CorpDeptInfo wrapper around the native result.
     */
    private CorpDeptInfo getValue() {
      return new CorpDeptInfo(sessionJNI.MapOfStringCorpDeptInfo_Iterator_getValue(swigCPtr, this), true);
    }

    private boolean isNot(Iterator rhs) {
      return sessionJNI.MapOfStringCorpDeptInfo_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(rhs), rhs);
    }

    private void setValue(CorpDeptInfo v) {
      sessionJNI.MapOfStringCorpDeptInfo_Iterator_setValue(swigCPtr, this, CorpDeptInfo.getCPtr(v), v);
    }

    /**
     * Zeroes the pointer whether or not it owned it, so a second delete or a later finalize does
     * nothing.
     */
    public synchronized void delete() {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          sessionJNI.delete_MapOfStringCorpDeptInfo_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }

    public void finalize() {
      delete();
    }

  }

  /**
   * Non-String keys return null before any native lookup.
   */
  public CorpDeptInfo get(Object key) {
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
   * Example: putting a new key makes find return a position equal to end(), so putUnchecked
   * inserts it and null comes back; putting the same key again finds it, overwrites it and returns
   * the first value.
   */
  public CorpDeptInfo put(String key, CorpDeptInfo value) {
    String keyCpp = key;
    CorpDeptInfo valueCpp = value;
    Iterator iter = find(keyCpp);
    if (iter.isNot(end())) {
      CorpDeptInfo oldVal = iter.getValue();
      iter.setValue(valueCpp);
      return oldVal;
    }
    else {
      putUnchecked(keyCpp, valueCpp);
      return null;
    }
  }

  /**
   * Non-String keys return null without touching the map.
   */
  public CorpDeptInfo remove(Object key) {
    if (!(key instanceof String)) {
      return null;
    }
    String keyCpp = ((String) key);
    Iterator iter = find(keyCpp);
    if (iter.isNot(end())) {
      CorpDeptInfo oldVal = iter.getValue();
      // Runs only after the isNot check, so the position passed is never the end position.
      removeUnchecked(iter);
      return oldVal;
    }
    else {
      return null;
    }
  }

  public MapOfStringCorpDeptInfo() {
    this(sessionJNI.new_MapOfStringCorpDeptInfo__SWIG_0(), true);
  }

  /**
   * Builds a separate owned native map from other's pointer.
   */
  public MapOfStringCorpDeptInfo(MapOfStringCorpDeptInfo other) {
    this(sessionJNI.new_MapOfStringCorpDeptInfo__SWIG_1(MapOfStringCorpDeptInfo.getCPtr(other), other), true);
  }

}
