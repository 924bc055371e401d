/*
 * Presents a native sequence of CapsuleEntranceInfo records as a java.util.List, with AbstractList
 * supplying iteration, search and equality on top of the overridden get, set, add, remove,
 * removeRange and size. Each of these delegates to a private do-method that calls sessionJNI with
 * this list's pointer and this object. add, remove and removeRange bump modCount before the native
 * call, so iterators opened earlier fail fast. Ownership differs by operation: get hands out
 * non-owning views, while set and remove hand back owning wrappers.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfCapsuleEntranceInfo extends AbstractList<CapsuleEntranceInfo> implements RandomAccess {
  /**
   * Native list address; it becomes 0 after delete, and later calls then pass 0 to native code.
   */
  private transient long swigCPtr;
  /**
   * When true, delete frees the native list; it is public, so code outside this class can read or
   * clear it.
   */
  public transient boolean swigCMemOwn;

  public ArrayOfCapsuleEntranceInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ArrayOfCapsuleEntranceInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * Ownership is cleared before the native free and the pointer is zeroed, so under
   * synchronization the list is freed at most once, even when finalize follows delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfCapsuleEntranceInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Reserves for the array's length first, then appends each element in order; for example, a
   * three-element array leads to one reserve(3) and three add calls.
   */
  public ArrayOfCapsuleEntranceInfo(CapsuleEntranceInfo[] initialElements) {
    this();
    reserve(initialElements.length);

    for (CapsuleEntranceInfo element : initialElements) {
      add(element);
    }
  }

  /**
   * No reservation is made, because an Iterable gives no size up front.
   */
  public ArrayOfCapsuleEntranceInfo(Iterable<CapsuleEntranceInfo> initialElements) {
    this();
    for (CapsuleEntranceInfo element : initialElements) {
      add(element);
    }
  }

  /**
   * The result is a non-owning view; deleting it frees nothing.
   */
  public CapsuleEntranceInfo get(int index) {
    return doGet(index);
  }

  /**
   * The replaced element comes back as an owning wrapper, so its native record is freed when that
   * wrapper is deleted or finalized.
   */
  public CapsuleEntranceInfo set(int index, CapsuleEntranceInfo e) {
    return doSet(index, e);
  }

  public boolean add(CapsuleEntranceInfo e) {
    modCount++;
    doAdd(e);
    return true;
  }

  /**
   * modCount is bumped before the native insert, so an insert that throws still counts as a
   * modification.
   */
  public void add(int index, CapsuleEntranceInfo e) {
    modCount++;
    doAdd(index, e);
  }

  public CapsuleEntranceInfo remove(int index) {
    modCount++;
    return doRemove(index);
  }

  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public int size() {
    return doSize();
  }

  public ArrayOfCapsuleEntranceInfo() {
    this(sessionJNI.new_ArrayOfCapsuleEntranceInfo__SWIG_0(), true);
  }

  /**
   * A null other is passed as pointer 0 through getCPtr.
   */
  public ArrayOfCapsuleEntranceInfo(ArrayOfCapsuleEntranceInfo other) {
    this(sessionJNI.new_ArrayOfCapsuleEntranceInfo__SWIG_1(getCPtr(other), other), true);
  }

  public ArrayOfCapsuleEntranceInfo(int size, CapsuleEntranceInfo value) {
    this(sessionJNI.new_ArrayOfCapsuleEntranceInfo__SWIG_2(size, CapsuleEntranceInfo.getCPtr(value), value), true);
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfCapsuleEntranceInfo_isEmpty(swigCPtr, this);
  }

  private CapsuleEntranceInfo doGet(int index) {
    return new CapsuleEntranceInfo(sessionJNI.ArrayOfCapsuleEntranceInfo_doGet(swigCPtr, this, index), false);
  }

  private CapsuleEntranceInfo doSet(int index, CapsuleEntranceInfo val) {
    return new CapsuleEntranceInfo(sessionJNI.ArrayOfCapsuleEntranceInfo_doSet(swigCPtr, this, index, CapsuleEntranceInfo.getCPtr(val), val), true);
  }

  private void doAdd(CapsuleEntranceInfo e) {
    sessionJNI.ArrayOfCapsuleEntranceInfo_doAdd__SWIG_0(swigCPtr, this, CapsuleEntranceInfo.getCPtr(e), e);
  }

  private void doAdd(int index, CapsuleEntranceInfo e) {
    sessionJNI.ArrayOfCapsuleEntranceInfo_doAdd__SWIG_1(swigCPtr, this, index, CapsuleEntranceInfo.getCPtr(e), e);
  }

  private CapsuleEntranceInfo doRemove(int index) {
    return new CapsuleEntranceInfo(sessionJNI.ArrayOfCapsuleEntranceInfo_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfCapsuleEntranceInfo_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private int doSize() {
    return sessionJNI.ArrayOfCapsuleEntranceInfo_doSize(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfCapsuleEntranceInfo_clear(swigCPtr, this);
  }

  public long capacity() {
    return sessionJNI.ArrayOfCapsuleEntranceInfo_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfCapsuleEntranceInfo_reserve(swigCPtr, this, n);
  }

}
