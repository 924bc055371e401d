/*
 * Exposes a native sequence of HeadFrameInfo through the List interface, sending each call through
 * sessionJNI with the handle held in swigCPtr. Index operations map one-to-one onto private do*
 * helpers. Only adds and removals change modCount. The native object is freed by delete, or by
 * finalize, only if this wrapper owns it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfHeadFrameInfo extends AbstractList<HeadFrameInfo> implements RandomAccess {
  private transient long swigCPtr;
  /**
   * protected, so subclasses can see or change whether delete frees the native list.
   */
  protected transient boolean swigCMemOwn;

  public ArrayOfHeadFrameInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ArrayOfHeadFrameInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfHeadFrameInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long capacity() {
    return sessionJNI.ArrayOfHeadFrameInfo_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfHeadFrameInfo_reserve(swigCPtr, this, n);
  }

  public ArrayOfHeadFrameInfo() {
    // Asks sessionJNI for a new, empty native list and claims ownership of it, so delete will free
    // it.
    this(sessionJNI.new_ArrayOfHeadFrameInfo__SWIG_0(), true);
  }

  public ArrayOfHeadFrameInfo(ArrayOfHeadFrameInfo other) {
    this(sessionJNI.new_ArrayOfHeadFrameInfo__SWIG_1(ArrayOfHeadFrameInfo.getCPtr(other), other), true);
  }

  public ArrayOfHeadFrameInfo(int count, HeadFrameInfo value) {
    // Builds a list of count copies of value, passing value both as its handle and as the object.
    this(sessionJNI.new_ArrayOfHeadFrameInfo__SWIG_2(count, HeadFrameInfo.getCPtr(value), value), true);
  }

  @Override
  public boolean isEmpty() {
    return sessionJNI.ArrayOfHeadFrameInfo_isEmpty(swigCPtr, this);
  }

  @Override
  public void clear() {
    sessionJNI.ArrayOfHeadFrameInfo_clear(swigCPtr, this);
  }

  private void doAdd(HeadFrameInfo x) {
    sessionJNI.ArrayOfHeadFrameInfo_doAdd__SWIG_0(swigCPtr, this, HeadFrameInfo.getCPtr(x), x);
  }

  private void doAdd(int index, HeadFrameInfo x) {
    sessionJNI.ArrayOfHeadFrameInfo_doAdd__SWIG_1(swigCPtr, this, index, HeadFrameInfo.getCPtr(x), x);
  }

  private HeadFrameInfo doRemove(int index) {
    return new HeadFrameInfo(sessionJNI.ArrayOfHeadFrameInfo_doRemove(swigCPtr, this, index), true);
  }

  private HeadFrameInfo doGet(int index) {
    return new HeadFrameInfo(sessionJNI.ArrayOfHeadFrameInfo_doGet(swigCPtr, this, index), false);
  }

  private HeadFrameInfo doSet(int index, HeadFrameInfo val) {
    // The handle returned by the native set is wrapped as owned; set hands it back, and List.set
    // defines that result as the replaced element.
    return new HeadFrameInfo(sessionJNI.ArrayOfHeadFrameInfo_doSet(swigCPtr, this, index, HeadFrameInfo.getCPtr(val), val), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfHeadFrameInfo_doSize(swigCPtr, this);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfHeadFrameInfo_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  public ArrayOfHeadFrameInfo(HeadFrameInfo[] initialElements) {
    this();
    reserve(initialElements.length);
    for (HeadFrameInfo element : initialElements) {
      add(element);
    }
  }

  public ArrayOfHeadFrameInfo(Iterable<HeadFrameInfo> initialElements) {
    this();
    for (HeadFrameInfo element : initialElements) {
      add(element);
    }
  }

  @Override
  public HeadFrameInfo get(int index) {
    return doGet(index);
  }

  @Override
  public HeadFrameInfo set(int index, HeadFrameInfo e) {
    return doSet(index, e);
  }

  @Override
  public boolean add(HeadFrameInfo e) {
    modCount++;
    doAdd(e);
    // Always returns true, as the Collection contract requires for a list that accepts the
    // element.
    return true;
  }

  @Override
  public void add(int index, HeadFrameInfo e) {
    modCount++;
    doAdd(index, e);
  }

  @Override
  public HeadFrameInfo remove(int index) {
    modCount++;
    return doRemove(index);
  }

  @Override
  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  @Override
  public int size() {
    // The int from doSize, together with get, is what AbstractList's iterator, indexOf and equals
    // are built on.
    return doSize();
  }

}
