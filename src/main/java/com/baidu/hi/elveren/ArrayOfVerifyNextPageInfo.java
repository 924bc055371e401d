/*
 * Exposes a native array of VerifyNextPageInfo values as a random-access java.util.List whose
 * contents live on the native side behind swigCPtr. Each public method forwards to sessionJNI; the
 * List operations do so through a private do* wrapper. Returned elements are wrapped in
 * VerifyNextPageInfo objects whose ownership flag decides who frees them. Lifetime is manual:
 * delete releases the native array if this wrapper owns it, or finalize does so when the collector
 * reaches the object.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfVerifyNextPageInfo extends AbstractList<VerifyNextPageInfo> implements RandomAccess {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public ArrayOfVerifyNextPageInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  private void doAdd(VerifyNextPageInfo x) {
    sessionJNI.ArrayOfVerifyNextPageInfo_doAdd__SWIG_0(swigCPtr, this, VerifyNextPageInfo.getCPtr(x), x);
  }

  private VerifyNextPageInfo doGet(int index) {
    // Non-owning wrapper, so its delete just forgets the pointer.
    return new VerifyNextPageInfo(sessionJNI.ArrayOfVerifyNextPageInfo_doGet(swigCPtr, this, index), false);
  }

  private VerifyNextPageInfo doRemove(int index) {
    return new VerifyNextPageInfo(sessionJNI.ArrayOfVerifyNextPageInfo_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfVerifyNextPageInfo_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private VerifyNextPageInfo doSet(int index, VerifyNextPageInfo e) {
    return new VerifyNextPageInfo(sessionJNI.ArrayOfVerifyNextPageInfo_doSet(swigCPtr, this, index, VerifyNextPageInfo.getCPtr(e), e), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfVerifyNextPageInfo_doSize(swigCPtr, this);
  }

  public static long getCPtr(ArrayOfVerifyNextPageInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public long capacity() {
    return sessionJNI.ArrayOfVerifyNextPageInfo_capacity(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfVerifyNextPageInfo_clear(swigCPtr, this);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfVerifyNextPageInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Invoked by the garbage collector at an unspecified time; call delete directly to release the
   * native array at a known point.
   */
  public void finalize() {
    delete();
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfVerifyNextPageInfo_isEmpty(swigCPtr, this);
  }

  public void removeRange(int fromIndex, int toIndex) {
    // Overrides AbstractList's protected removeRange as public. By AbstractList's contract
    // fromIndex is inclusive and toIndex exclusive, so (1, 3) names elements 1 and 2.
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfVerifyNextPageInfo_reserve(swigCPtr, this, n);
  }

  /**
   * Read from the native array on every call; nothing is cached in Java.
   */
  public int size() {
    return doSize();
  }

  public ArrayOfVerifyNextPageInfo(int size, VerifyNextPageInfo initialElement) {
    this(sessionJNI.new_ArrayOfVerifyNextPageInfo__SWIG_2(size, VerifyNextPageInfo.getCPtr(initialElement), initialElement), true);
  }

  private void doAdd(int index, VerifyNextPageInfo e) {
    sessionJNI.ArrayOfVerifyNextPageInfo_doAdd__SWIG_1(swigCPtr, this, index, VerifyNextPageInfo.getCPtr(e), e);
  }

  public VerifyNextPageInfo get(int index) {
    return doGet(index);
  }

  public VerifyNextPageInfo remove(int index) {
    modCount++;
    return doRemove(index);
  }

  public VerifyNextPageInfo set(int index, VerifyNextPageInfo e) {
    return doSet(index, e);
  }

  public boolean add(VerifyNextPageInfo e) {
    modCount++;
    doAdd(e);
    // Always returns true, as Collection.add requires when the list changes.
    return true;
  }

  public ArrayOfVerifyNextPageInfo(VerifyNextPageInfo[] initialElements) {
    this();
    reserve(initialElements.length);

    for (VerifyNextPageInfo element : initialElements) {
      add(element);
    }
  }

  public void add(int index, VerifyNextPageInfo e) {
    modCount++;
    doAdd(index, e);
  }

  public ArrayOfVerifyNextPageInfo(Iterable<VerifyNextPageInfo> initialElements) {
    // No reserve here, since an Iterable's length is unknown until it has been walked.
    this();
    for (VerifyNextPageInfo element : initialElements) {
      add(element);
    }
  }

  public ArrayOfVerifyNextPageInfo() {
    this(sessionJNI.new_ArrayOfVerifyNextPageInfo__SWIG_0(), true);
  }

  public ArrayOfVerifyNextPageInfo(ArrayOfVerifyNextPageInfo other) {
    // Owns the newly created native array built from other's pointer.
    this(sessionJNI.new_ArrayOfVerifyNextPageInfo__SWIG_1(ArrayOfVerifyNextPageInfo.getCPtr(other), other), true);
  }

}
