/*
 * Adapts a String-to-CapsuleEntranceInfo collection to java.util.Map by forwarding each operation
 * to sessionJNI together with the long handle in swigCPtr. get, put and remove locate a key with
 * find and test the returned nested Iterator against end(), while containsKey, size, isEmpty and
 * clear call sessionJNI directly. Iterator wrappers hold their own handles and use the same
 * ownership flag and release-once delete as the map.
 */
package com.baidu.hi.elveren;

public class MapOfStringCapsuleEntranceInfo extends java.util.AbstractMap<String, CapsuleEntranceInfo> {
  public transient boolean swigCMemOwn;
  /**
   * Handle given to every sessionJNI call; delete resets it to 0, and getCPtr reports 0 for a null
   * wrapper.
   */
  private transient long swigCPtr;

  public MapOfStringCapsuleEntranceInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null key fails the instanceof test, so null and non-String keys return false without
   * reaching sessionJNI.
   */
  public boolean containsKey(java.lang.Object key) {
    if (!(key instanceof java.lang.String))
      return false;
    return containsImpl((java.lang.String)key);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringCapsuleEntranceInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * i starts at begin() and is replaced by getNextUnchecked until isNot(iend) is false, so an
   * empty map, where begin equals end, yields an empty set. The set is a snapshot of positions:
   * adding entries to it or removing them does not change this map.
   */
  public java.util.Set<java.util.Map.Entry<String, CapsuleEntranceInfo>> entrySet() {
    java.util.Set<java.util.Map.Entry<String, CapsuleEntranceInfo>> theEntries = new java.util.HashSet<java.util.Map.Entry<String, CapsuleEntranceInfo>>();
    Iterator ibegin = begin();
    Iterator iend = end();
    for (Iterator i = ibegin; i.isNot(iend); i = i.getNextUnchecked())
      theEntries.add(new java.util.Map.Entry<String, CapsuleEntranceInfo>() {
  			private Iterator iterator;
  			public String getKey() {
  				return iterator.getKey();
  			}
  			public CapsuleEntranceInfo getValue() {
  				return iterator.getValue();
  			}
  			public CapsuleEntranceInfo setValue(CapsuleEntranceInfo value) {
  				CapsuleEntranceInfo before = iterator.getValue();
  				iterator.setValue(value);
  				return before;
  			}
  			private java.util.Map.Entry<String, CapsuleEntranceInfo> init(Iterator iterator) {
  				this.iterator = iterator;
  				return this;
  			}
      }.init(i));
    return theEntries;
  }

  /**
   * A hit returns a new CapsuleEntranceInfo wrapper for the stored value; a missing key and a null
   * or non-String key all return null.
   */
  public CapsuleEntranceInfo get(java.lang.Object key) {
    if (!(key instanceof java.lang.String))
      return null;
    java.lang.String tKey = (java.lang.String)key;
    final Iterator iresult = find(tKey);
    if (iresult.isNot(end()))
      return iresult.getValue();
    return null;
  }

  public CapsuleEntranceInfo put(java.lang.String key, CapsuleEntranceInfo value) {
    Iterator iresult = find(key);
    if (iresult.isNot(end())) {
      CapsuleEntranceInfo result = iresult.getValue();
      iresult.setValue(value);
      return result;
    }
    putUnchecked(key, value);
    return null;
  }

  public CapsuleEntranceInfo remove(java.lang.Object key) {
    if (!(key instanceof java.lang.String))
      return null;
    java.lang.String tKey = (java.lang.String)key;
    final Iterator iresult = find(tKey);
    if (iresult.isNot(end())) {
      CapsuleEntranceInfo result = iresult.getValue();
      removeUnchecked(iresult);
      return result;
    }
    return null;
  }

  public MapOfStringCapsuleEntranceInfo() {
    this(sessionJNI.new_MapOfStringCapsuleEntranceInfo__SWIG_0(), true);
  }

  /**
   * Copies from other through sessionJNI; getCPtr passes a null other as handle 0, and the new map
   * always owns its handle.
   */
  public MapOfStringCapsuleEntranceInfo(MapOfStringCapsuleEntranceInfo other) {
    this(sessionJNI.new_MapOfStringCapsuleEntranceInfo__SWIG_1(MapOfStringCapsuleEntranceInfo.getCPtr(other), other), true);
  }

  /**
   * begin, end and find each return a new Iterator that owns its handle, so get, put and remove
   * build a fresh end() for every comparison.
   */
  private Iterator begin() {
    return new Iterator(sessionJNI.MapOfStringCapsuleEntranceInfo_begin(swigCPtr, this), true);
  }

  private boolean containsImpl(String key) {
    return sessionJNI.MapOfStringCapsuleEntranceInfo_containsImpl(swigCPtr, this, key);
  }

  private Iterator end() {
    return new Iterator(sessionJNI.MapOfStringCapsuleEntranceInfo_end(swigCPtr, this), true);
  }

  private Iterator find(String key) {
    return new Iterator(sessionJNI.MapOfStringCapsuleEntranceInfo_find(swigCPtr, this, key), true);
  }

  public static long getCPtr(MapOfStringCapsuleEntranceInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  private void putUnchecked(String key, CapsuleEntranceInfo value) {
    sessionJNI.MapOfStringCapsuleEntranceInfo_putUnchecked(swigCPtr, this, key, CapsuleEntranceInfo.getCPtr(value), value);
  }

  private void removeUnchecked(Iterator pos) {
    sessionJNI.MapOfStringCapsuleEntranceInfo_removeUnchecked(swigCPtr, this, Iterator.getCPtr(pos), pos);
  }

  private int sizeImpl() {
    return sessionJNI.MapOfStringCapsuleEntranceInfo_sizeImpl(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.MapOfStringCapsuleEntranceInfo_clear(swigCPtr, this);
  }

  public void finalize() {
    delete();
  }

  public boolean isEmpty() {
    return sessionJNI.MapOfStringCapsuleEntranceInfo_isEmpty(swigCPtr, this);
  }

  /**
   * Takes the count from sessionJNI through sizeImpl rather than counting entrySet as AbstractMap
   * would.
   */
  public int size() {
    return sizeImpl();
  }

@SuppressWarnings("serial")
public static  class Iterator {
  public transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public Iterator(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Frees an owned cursor handle once, then zeroes it so a repeat call from finalize does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_MapOfStringCapsuleEntranceInfo_Iterator(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public static long getCPtr(Iterator obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  private String getKey() {
    return sessionJNI.MapOfStringCapsuleEntranceInfo_Iterator_getKey(swigCPtr, this);
  }

  private Iterator getNextUnchecked() {
    return new Iterator(sessionJNI.MapOfStringCapsuleEntranceInfo_Iterator_getNextUnchecked(swigCPtr, this), true);
  }

  private CapsuleEntranceInfo getValue() {
    return new CapsuleEntranceInfo(sessionJNI.MapOfStringCapsuleEntranceInfo_Iterator_getValue(swigCPtr, this), true);
  }

  /**
   * Compares positions through sessionJNI using other's handle, which getCPtr turns into 0 for a
   * null other.
   */
  private boolean isNot(Iterator other) {
    return sessionJNI.MapOfStringCapsuleEntranceInfo_Iterator_isNot(swigCPtr, this, Iterator.getCPtr(other), other);
  }

  private void setValue(CapsuleEntranceInfo Value_) {
    sessionJNI.MapOfStringCapsuleEntranceInfo_Iterator_setValue(swigCPtr, this, CapsuleEntranceInfo.getCPtr(Value_), Value_);
  }

  public void finalize() {
    delete();
  }
}

}
