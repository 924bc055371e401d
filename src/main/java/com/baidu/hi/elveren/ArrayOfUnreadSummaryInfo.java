/*
 * Exposes a native array of UnreadSummaryInfo records as a java.util List. get, set, size, add and
 * remove forward through private do* helpers to sessionJNI, using the address in swigCPtr.
 * AbstractList builds iteration and searching from them. swigCMemOwn controls whether delete,
 * which finalize also calls, releases the native array.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfUnreadSummaryInfo extends AbstractList<UnreadSummaryInfo> implements RandomAccess {
  private transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public ArrayOfUnreadSummaryInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ArrayOfUnreadSummaryInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Once swigCPtr is 0, later calls skip everything, so the native array is released at most once
   * even if delete runs both explicitly and from finalize.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfUnreadSummaryInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * The array constructor reserves capacity for all elements before adding them. The Iterable
   * constructor below cannot do this because it has no count.
   */
  public ArrayOfUnreadSummaryInfo(UnreadSummaryInfo[] initialElements) {
    this();
    reserve(initialElements.length);

    for (UnreadSummaryInfo element : initialElements) {
      add(element);
    }
  }

  public ArrayOfUnreadSummaryInfo(Iterable<UnreadSummaryInfo> initialElements) {
    this();
    for (UnreadSummaryInfo element : initialElements) {
      add(element);
    }
  }


  public UnreadSummaryInfo get(int index) {
    return doGet(index);
  }

  public UnreadSummaryInfo set(int index, UnreadSummaryInfo e) {
    return doSet(index, e);
  }

  public int size() {
    return doSize();
  }

  /**
   * Raising modCount before the native change keeps AbstractList's fail-fast iterators accurate.
   * Replacing through set does not count as structural, so set does not raise it.
   */
  public boolean add(UnreadSummaryInfo e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, UnreadSummaryInfo e) {
    modCount++;
    doAdd(index, e);
  }

  public UnreadSummaryInfo remove(int index) {
    modCount++;
    return doRemove(index);
  }

  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public ArrayOfUnreadSummaryInfo() {
    this(sessionJNI.new_ArrayOfUnreadSummaryInfo__SWIG_0(), true);
  }

  public ArrayOfUnreadSummaryInfo(ArrayOfUnreadSummaryInfo other) {
    this(sessionJNI.new_ArrayOfUnreadSummaryInfo__SWIG_1(ArrayOfUnreadSummaryInfo.getCPtr(other), other), true);
  }

  public long capacity() {
    return sessionJNI.ArrayOfUnreadSummaryInfo_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfUnreadSummaryInfo_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfUnreadSummaryInfo_isEmpty(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfUnreadSummaryInfo_clear(swigCPtr, this);
  }

  public ArrayOfUnreadSummaryInfo(int n, UnreadSummaryInfo value) {
    this(sessionJNI.new_ArrayOfUnreadSummaryInfo__SWIG_2(n, UnreadSummaryInfo.getCPtr(value), value), true);
  }

  private UnreadSummaryInfo doGet(int index) {
    // Ownership false means the returned wrapper never frees the stored record. Changes made
    // through its setters act on the native storage at that index.
    return new UnreadSummaryInfo(sessionJNI.ArrayOfUnreadSummaryInfo_doGet(swigCPtr, this, index), false);
  }

  private UnreadSummaryInfo doSet(int index, UnreadSummaryInfo e) {
    // The replaced record returns in an owning wrapper, so its native memory is freed with that
    // wrapper.
    return new UnreadSummaryInfo(sessionJNI.ArrayOfUnreadSummaryInfo_doSet(swigCPtr, this, index, UnreadSummaryInfo.getCPtr(e), e), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfUnreadSummaryInfo_doSize(swigCPtr, this);
  }

  private void doAdd(UnreadSummaryInfo e) {
    sessionJNI.ArrayOfUnreadSummaryInfo_doAdd__SWIG_0(swigCPtr, this, UnreadSummaryInfo.getCPtr(e), e);
  }

  private void doAdd(int index, UnreadSummaryInfo e) {
    sessionJNI.ArrayOfUnreadSummaryInfo_doAdd__SWIG_1(swigCPtr, this, index, UnreadSummaryInfo.getCPtr(e), e);
  }

  private UnreadSummaryInfo doRemove(int index) {
    // The removed record is handed over with ownership, so its native memory is freed when the
    // returned wrapper is deleted or finalized.
    return new UnreadSummaryInfo(sessionJNI.ArrayOfUnreadSummaryInfo_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfUnreadSummaryInfo_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}
