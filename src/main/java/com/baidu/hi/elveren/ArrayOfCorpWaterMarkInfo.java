/*
 * Gives Java code a List view over a native collection of CorpWaterMarkInfo items, with each
 * operation a sessionJNI call on swigCPtr. The returned element wrappers own a copy after remove
 * or set, but only borrow after get. The list stays usable until delete sets swigCPtr to 0,
 * whether called directly or from finalize.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfCorpWaterMarkInfo extends AbstractList<CorpWaterMarkInfo> implements RandomAccess {
  /**
   * Address of the native list. It is 0 after delete, and transient so serialization never carries
   * a raw address.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public ArrayOfCorpWaterMarkInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ArrayOfCorpWaterMarkInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Checks run in order: a zero address means nothing to do, and ownership decides whether to free
   * before the address is cleared.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfCorpWaterMarkInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long capacity() {
    return sessionJNI.ArrayOfCorpWaterMarkInfo_capacity(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfCorpWaterMarkInfo_clear(swigCPtr, this);
  }

  public void reserve(long n) {
    // Grows the native storage ahead of many adds. The array constructor below calls it with the
    // array length.
    sessionJNI.ArrayOfCorpWaterMarkInfo_reserve(swigCPtr, this, n);
  }

  public ArrayOfCorpWaterMarkInfo() {
    this(sessionJNI.new_ArrayOfCorpWaterMarkInfo__SWIG_0(), true);
  }

  public ArrayOfCorpWaterMarkInfo(ArrayOfCorpWaterMarkInfo otherArray) {
    this(sessionJNI.new_ArrayOfCorpWaterMarkInfo__SWIG_1(ArrayOfCorpWaterMarkInfo.getCPtr(otherArray), otherArray), true);
  }

  /**
   * A null defaultValue reaches the native side as address 0 via getCPtr. The new list is owned by
   * this wrapper.
   */
  public ArrayOfCorpWaterMarkInfo(int countValue, CorpWaterMarkInfo defaultValue) {
    this(sessionJNI.new_ArrayOfCorpWaterMarkInfo__SWIG_2(countValue, CorpWaterMarkInfo.getCPtr(defaultValue), defaultValue), true);
  }

  public ArrayOfCorpWaterMarkInfo(CorpWaterMarkInfo[] initialElements) {
    this();
    reserve(initialElements.length);

    for (CorpWaterMarkInfo element : initialElements) {
      add(element);
    }
  }

  /**
   * No reserve here, since an Iterable gives no length up front; each element goes through add,
   * which bumps modCount.
   */
  public ArrayOfCorpWaterMarkInfo(Iterable<CorpWaterMarkInfo> initialElements) {
    this();
    for (CorpWaterMarkInfo element : initialElements) {
      add(element);
    }
  }

  public CorpWaterMarkInfo get(int index) {
    return doGet(index);
  }

  public CorpWaterMarkInfo set(int index, CorpWaterMarkInfo e) {
    return doSet(index, e);
  }

  public boolean add(CorpWaterMarkInfo e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, CorpWaterMarkInfo e) {
    modCount++;
    doAdd(index, e);
  }

  /**
   * Bumps modCount before the native removal, so an open iterator fails on its next step.
   */
  public CorpWaterMarkInfo remove(int index) {
    modCount++;
    return doRemove(index);
  }

  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  /**
   * Delegates to doSize so AbstractList's iteration and equals all see the native count.
   */
  public int size() {
    return doSize();
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfCorpWaterMarkInfo_isEmpty(swigCPtr, this);
  }

  private int doSize() {
    return sessionJNI.ArrayOfCorpWaterMarkInfo_doSize(swigCPtr, this);
  }

  private void doAdd(CorpWaterMarkInfo e) {
    sessionJNI.ArrayOfCorpWaterMarkInfo_doAdd__SWIG_0(swigCPtr, this, CorpWaterMarkInfo.getCPtr(e), e);
  }

  private void doAdd(int index, CorpWaterMarkInfo e) {
    sessionJNI.ArrayOfCorpWaterMarkInfo_doAdd__SWIG_1(swigCPtr, this, index, CorpWaterMarkInfo.getCPtr(e), e);
  }

  private CorpWaterMarkInfo doRemove(int index) {
    return new CorpWaterMarkInfo(sessionJNI.ArrayOfCorpWaterMarkInfo_doRemove(swigCPtr, this, index), true);
  }

  private CorpWaterMarkInfo doGet(int index) {
    return new CorpWaterMarkInfo(sessionJNI.ArrayOfCorpWaterMarkInfo_doGet(swigCPtr, this, index), false);
  }

  private CorpWaterMarkInfo doSet(int index, CorpWaterMarkInfo e) {
    // Returns the element that was replaced, as an owning wrapper that frees it on delete.
    return new CorpWaterMarkInfo(sessionJNI.ArrayOfCorpWaterMarkInfo_doSet(swigCPtr, this, index, CorpWaterMarkInfo.getCPtr(e), e), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfCorpWaterMarkInfo_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}
