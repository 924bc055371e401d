/*
 * Presents a native array of VerifyList elements as a java.util.List. Every read and write goes
 * through a sessionJNI call on the held native pointer. Public List methods bump AbstractList's
 * modCount for structural changes, then call private do* helpers that perform the native
 * operation. Elements returned by get are wrapped without ownership, while those returned by
 * remove and set own their native object. delete frees the native array at most once, and only
 * when this wrapper was created as its owner.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfVerifyList extends AbstractList<VerifyList> implements RandomAccess {
  /**
   * Read by delete: when true, delete releases the native array. It is cleared before that
   * release, so a second delete or finalize cannot free it again.
   */
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public ArrayOfVerifyList(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  private void doAdd(VerifyList x) {
    sessionJNI.ArrayOfVerifyList_doAdd__SWIG_0(swigCPtr, this, VerifyList.getCPtr(x), x);
  }

  private VerifyList doGet(int index) {
    // Wrapped with ownership false, so deleting the returned VerifyList never frees its native
    // memory.
    return new VerifyList(sessionJNI.ArrayOfVerifyList_doGet(swigCPtr, this, index), false);
  }

  private VerifyList doRemove(int index) {
    // Ownership true: the returned wrapper frees the removed element's native object in its delete
    // or finalize.
    return new VerifyList(sessionJNI.ArrayOfVerifyList_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfVerifyList_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private VerifyList doSet(int index, VerifyList e) {
    return new VerifyList(sessionJNI.ArrayOfVerifyList_doSet(swigCPtr, this, index, VerifyList.getCPtr(e), e), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfVerifyList_doSize(swigCPtr, this);
  }

  public static long getCPtr(ArrayOfVerifyList obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public long capacity() {
    return sessionJNI.ArrayOfVerifyList_capacity(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfVerifyList_clear(swigCPtr, this);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfVerifyList(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfVerifyList_isEmpty(swigCPtr, this);
  }

  public void removeRange(int fromIndex, int toIndex) {
    // Counting the change lets AbstractList iterators that were opened earlier detect it and fail
    // fast.
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfVerifyList_reserve(swigCPtr, this, n);
  }

  public int size() {
    return doSize();
  }

  public ArrayOfVerifyList(int size, VerifyList initialElement) {
    this(sessionJNI.new_ArrayOfVerifyList__SWIG_2(size, VerifyList.getCPtr(initialElement), initialElement), true);
  }

  private void doAdd(int index, VerifyList e) {
    sessionJNI.ArrayOfVerifyList_doAdd__SWIG_1(swigCPtr, this, index, VerifyList.getCPtr(e), e);
  }

  public VerifyList get(int index) {
    return doGet(index);
  }

  public VerifyList remove(int index) {
    modCount++;
    return doRemove(index);
  }

  public VerifyList set(int index, VerifyList e) {
    return doSet(index, e);
  }

  public boolean add(VerifyList e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public ArrayOfVerifyList(VerifyList[] initialElements) {
    this();
    reserve(initialElements.length);

    for (VerifyList element : initialElements) {
      add(element);
    }
  }

  public void add(int index, VerifyList e) {
    modCount++;
    doAdd(index, e);
  }

  public ArrayOfVerifyList(Iterable<VerifyList> initialElements) {
    this();
    for (VerifyList element : initialElements) {
      add(element);
    }
  }

  public ArrayOfVerifyList() {
    this(sessionJNI.new_ArrayOfVerifyList__SWIG_0(), true);
  }

  public ArrayOfVerifyList(ArrayOfVerifyList other) {
    this(sessionJNI.new_ArrayOfVerifyList__SWIG_1(ArrayOfVerifyList.getCPtr(other), other), true);
  }

}
