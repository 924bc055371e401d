/*
 * Adapts a native String-to-CorpDeptMember map to java.util.Map by forwarding to sessionJNI,
 * passing the stored native pointer and this wrapper on each call. For get, put and remove, key
 * presence is decided by comparing the Iterator from find with one from end(), while containsKey
 * uses a separate native containment check. entrySet gathers entries by advancing from begin()
 * until isNot(end) is false, and each entry reads through its own Iterator. Native memory is
 * released by delete, called directly or from finalize, only when the wrapper owns it.
 */
package com.baidu.hi.elveren;

public class MapOfStringCorpDeptMember extends java.util.AbstractMap<String,CorpDeptMember> {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public MapOfStringCorpDeptMember(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringCorpDeptMember_begin(swigCPtr, this), true);
  }

  /**
   * Native containment check used by containsKey, so no Iterator objects are created for it.
   */
  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringCorpDeptMember_containsImpl(swigCPtr, this, key);
  }

  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringCorpDeptMember_end(swigCPtr, this), true);
  }

  private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringCorpDeptMember_find(swigCPtr, this, key), true);
  }

  public static long getCPtr(MapOfStringCorpDeptMember obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  private void putUnchecked(String key, CorpDeptMember value) {
    sessionJNI.MapOfStringCorpDeptMember_putUnchecked(swigCPtr, this, key, CorpDeptMember.getCPtr(value), value);
  }

  /**
   * Erases the entry at pos; callers must pass an Iterator from find that isNot(end()), as remove
   * does.
   */
  private void removeUnchecked(Iterator pos) {
    sessionJNI.MapOfStringCorpDeptMember_removeUnchecked(swigCPtr, this, Iterator.getCPtr(pos), pos);
  }

  /**
   * The count comes from the native map, and size() returns it unchanged.
   */
  private int sizeImpl() {
    return sessionJNI.MapOfStringCorpDeptMember_sizeImpl(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.MapOfStringCorpDeptMember_clear(swigCPtr, this);
  }

  /**
   * A null or non-String key returns false before any native call.
   */
  public boolean containsKey(Object key) {
    if (!(key instanceof String)) {
      return false;
    }
    String keyCpp = ((String) key);
    return containsImpl(keyCpp);
  }

  /**
   * Clearing swigCMemOwn before the native free and zeroing the pointer afterward make repeat
   * calls do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringCorpDeptMember(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * With keys "a" and "b", the loop yields two entries; their getKey and getValue query the native
   * map on each call rather than storing copies.
   */
  public java.util.Set<java.util.Map.Entry<String,CorpDeptMember>> entrySet() {
    java.util.Set<java.util.Map.Entry<String,CorpDeptMember>> entrySet =
      new java.util.HashSet<java.util.Map.Entry<String,CorpDeptMember>>();
    Iterator iter = begin(), endIter = end();
    for (; iter.isNot(endIter); iter = iter.getNextUnchecked()) {
      // Kept as a final local so the anonymous entry receives this step's Iterator through init,
      // not a later one.
      final Iterator jniIter = iter;
      entrySet.add(new java.util.Map.Entry<String,CorpDeptMember>() {
        private Iterator iterator;

        private java.util.Map.Entry<String,CorpDeptMember> init(Iterator iterator) {
          this.iterator = iterator;
          return this;
        }

        public String getKey() {
          return iterator.getKey();
        }

        public CorpDeptMember getValue() {
          return iterator.getValue();
        }

        // The old value is read first, then replaced through the Iterator, so the map changes
        // immediately.
        public CorpDeptMember setValue(CorpDeptMember newVal) {
          CorpDeptMember oldVal = iterator.getValue();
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
   * Answered by the native map rather than derived from size().
   */
  public boolean isEmpty() {
    return sessionJNI.MapOfStringCorpDeptMember_isEmpty(swigCPtr, this);
  }

  public int size() {
    return sizeImpl();
  }

  /**
   * Each instance owns one native position; finalize calls delete so an abandoned Iterator is
   * still released.
   */
  public static class Iterator {
    protected transient boolean swigCMemOwn;
    private transient long swigCPtr;

    public Iterator(long cPtr, boolean cMemoryOwn) {
      swigCMemOwn = cMemoryOwn;
      swigCPtr = cPtr;
    }

    /**
     * Returns 0 for null, which isNot uses when passing rhs to the native comparison.
     */
    public static long getCPtr(Iterator obj) {
      return (obj == null) ? 0 : obj.swigCPtr;
    }

    private String getKey() {
      return sessionJNI.MapOfStringCorpDeptMember_Iterator_getKey(swigCPtr, this);
    }

    private Iterator getNextUnchecked() {
      return new Iterator(sessionJNI.MapOfStringCorpDeptMember_Iterator_getNextUnchecked(swigCPtr, this), true);
    }

    /**
     * Wraps the native result in a new CorpDeptMember that is marked as owning it.
     */
    private CorpDeptMember getValue() {
      return new CorpDeptMember(sessionJNI.MapOfStringCorpDeptMember_Iterator_getValue(swigCPtr, this), true);
    }

    private boolean isNot(Iterator rhs) {
      return sessionJNI.MapOfStringCorpDeptMember_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(rhs), rhs);
    }

    private void setValue(CorpDeptMember v) {
      sessionJNI.MapOfStringCorpDeptMember_Iterator_setValue(swigCPtr, this, CorpDeptMember.getCPtr(v), v);
    }

    public synchronized void delete() {
      if (swigCPtr != 0) {
        if (swigCMemOwn) {
          swigCMemOwn = false;
          sessionJNI.delete_MapOfStringCorpDeptMember_Iterator(swigCPtr);
        }
        swigCPtr = 0;
      }
    }

    public void finalize() {
      delete();
    }

  }

  /**
   * Two native lookups take place: find, then end() for the comparison; a match returns a new
   * wrapper from getValue.
   */
  public CorpDeptMember get(Object key) {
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
   * Existing key: the value is replaced through setValue and the old one returned; new key: it is
   * inserted with putUnchecked and null returned, as Map.put specifies.
   */
  public CorpDeptMember put(String key, CorpDeptMember value) {
    String keyCpp = key;
    CorpDeptMember valueCpp = value;
    Iterator iter = find(keyCpp);
    if (iter.isNot(end())) {
      CorpDeptMember oldVal = iter.getValue();
      iter.setValue(valueCpp);
      return oldVal;
    }
    else {
      putUnchecked(keyCpp, valueCpp);
      return null;
    }
  }

  /**
   * Non-String keys return null and leave the map untouched.
   */
  public CorpDeptMember remove(Object key) {
    if (!(key instanceof String)) {
      return null;
    }
    String keyCpp = ((String) key);
    Iterator iter = find(keyCpp);
    if (iter.isNot(end())) {
      CorpDeptMember oldVal = iter.getValue();
      removeUnchecked(iter);
      return oldVal;
    }
    else {
      return null;
    }
  }

  /**
   * Allocates an empty native map that this wrapper owns and frees on delete.
   */
  public MapOfStringCorpDeptMember() {
    this(sessionJNI.new_MapOfStringCorpDeptMember__SWIG_0(), true);
  }

  /**
   * Creates an owned native map from other; a null other is passed as pointer 0.
   */
  public MapOfStringCorpDeptMember(MapOfStringCorpDeptMember other) {
    this(sessionJNI.new_MapOfStringCorpDeptMember__SWIG_1(MapOfStringCorpDeptMember.getCPtr(other), other), true);
  }

}
