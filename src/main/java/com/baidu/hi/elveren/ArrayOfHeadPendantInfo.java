/*
 * Adapts a native sequence of HeadPendantInfo to java.util.List by forwarding each operation to
 * sessionJNI with the stored handle. The public add, remove and removeRange methods increment
 * modCount and then call their do* helper, while get, set and size delegate directly. The
 * ownership flag set at construction decides whether delete, or finalize through it, releases the
 * native object, and the handle is zeroed either way.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfHeadPendantInfo extends AbstractList<HeadPendantInfo> implements RandomAccess {
  /**
   * Every sessionJNI call reads this handle, so it must stay valid until delete sets it to 0.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public ArrayOfHeadPendantInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ArrayOfHeadPendantInfo obj) {
    // Returns the raw handle of obj, or 0 for null, for passing to sessionJNI.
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
        // The flag is dropped before the native delete runs, so re-entry through finalize finds
        // nothing to free.
        sessionJNI.delete_ArrayOfHeadPendantInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long capacity() {
    return sessionJNI.ArrayOfHeadPendantInfo_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfHeadPendantInfo_reserve(swigCPtr, this, n);
  }

  public ArrayOfHeadPendantInfo() {
    this(sessionJNI.new_ArrayOfHeadPendantInfo__SWIG_0(), true);
  }

  public ArrayOfHeadPendantInfo(ArrayOfHeadPendantInfo other) {
    this(sessionJNI.new_ArrayOfHeadPendantInfo__SWIG_1(ArrayOfHeadPendantInfo.getCPtr(other), other), true);
  }

  public ArrayOfHeadPendantInfo(int count, HeadPendantInfo value) {
    this(sessionJNI.new_ArrayOfHeadPendantInfo__SWIG_2(count, HeadPendantInfo.getCPtr(value), value), true);
  }

  @Override
  public boolean isEmpty() {
    return sessionJNI.ArrayOfHeadPendantInfo_isEmpty(swigCPtr, this);
  }

  @Override
  public void clear() {
    sessionJNI.ArrayOfHeadPendantInfo_clear(swigCPtr, this);
  }

  private void doAdd(HeadPendantInfo x) {
    sessionJNI.ArrayOfHeadPendantInfo_doAdd__SWIG_0(swigCPtr, this, HeadPendantInfo.getCPtr(x), x);
  }

  private void doAdd(int index, HeadPendantInfo x) {
    sessionJNI.ArrayOfHeadPendantInfo_doAdd__SWIG_1(swigCPtr, this, index, HeadPendantInfo.getCPtr(x), x);
  }

  private HeadPendantInfo doRemove(int index) {
    return new HeadPendantInfo(sessionJNI.ArrayOfHeadPendantInfo_doRemove(swigCPtr, this, index), true);
  }

  private HeadPendantInfo doGet(int index) {
    // Returned with a false ownership flag, whereas the wrappers from remove and set are marked as
    // owners.
    return new HeadPendantInfo(sessionJNI.ArrayOfHeadPendantInfo_doGet(swigCPtr, this, index), false);
  }

  private HeadPendantInfo doSet(int index, HeadPendantInfo val) {
    return new HeadPendantInfo(sessionJNI.ArrayOfHeadPendantInfo_doSet(swigCPtr, this, index, HeadPendantInfo.getCPtr(val), val), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfHeadPendantInfo_doSize(swigCPtr, this);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfHeadPendantInfo_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  public ArrayOfHeadPendantInfo(HeadPendantInfo[] initialElements) {
    this();
    // Reserving the array length first lets the following add calls fill the list without growing
    // capacity along the way.
    reserve(initialElements.length);
    for (HeadPendantInfo element : initialElements) {
      add(element);
    }
  }

  public ArrayOfHeadPendantInfo(Iterable<HeadPendantInfo> initialElements) {
    this();
    for (HeadPendantInfo element : initialElements) {
      add(element);
    }
  }

  @Override
  public HeadPendantInfo get(int index) {
    return doGet(index);
  }

  @Override
  public HeadPendantInfo set(int index, HeadPendantInfo e) {
    return doSet(index, e);
  }

  @Override
  public boolean add(HeadPendantInfo e) {
    modCount++;
    doAdd(e);
    return true;
  }

  @Override
  public void add(int index, HeadPendantInfo e) {
    modCount++;
    doAdd(index, e);
  }

  @Override
  public HeadPendantInfo remove(int index) {
    modCount++;
    // The removed element comes back from doRemove as an owned wrapper.
    return doRemove(index);
  }

  @Override
  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  @Override
  public int size() {
    return doSize();
  }

}
