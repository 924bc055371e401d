/*
 * List view over a native array of AppMgrInfo records, with size, get, set, add and remove each
 * forwarding to a JNI call keyed by the stored pointer. AbstractList builds iteration and
 * searching on get and size, and the modCount bumps on add and remove let its iterators detect
 * structural changes. get returns non-owning wrappers; remove and set return owning ones that free
 * their record on delete.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfAppMgrInfo extends AbstractList<AppMgrInfo> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public ArrayOfAppMgrInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ArrayOfAppMgrInfo obj) {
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
        sessionJNI.delete_ArrayOfAppMgrInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ArrayOfAppMgrInfo(AppMgrInfo[] initialElements) {
    this();
    reserve(initialElements.length);

    for (AppMgrInfo element : initialElements) {
      add(element);
    }
  }

  public ArrayOfAppMgrInfo(Iterable<AppMgrInfo> initialElements) {
    this();
    for (AppMgrInfo element : initialElements) {
      add(element);
    }
  }

  public AppMgrInfo get(int index) {
    return doGet(index);
  }

  public AppMgrInfo set(int index, AppMgrInfo e) {
    // set leaves modCount alone because replacing an element is not a structural change under the
    // AbstractList contract.
    return doSet(index, e);
  }

  public boolean add(AppMgrInfo e) {
    modCount++;
    doAdd(e);
        return true;
    }

    public void add(int index, AppMgrInfo e) {
        modCount++;
        doAdd(index, e);
    }

  public AppMgrInfo remove(int index) {
    modCount++;
    return doRemove(index);
  }

  public void removeRange(int fromIndex, int toIndex) {
    // Indices follow the List contract, from inclusive to exclusive, so (2, 5) names three
    // elements; AbstractList's subList(...).clear() also routes here.
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public int size() {
    return doSize();
  }

  public ArrayOfAppMgrInfo() {
    this(sessionJNI.new_ArrayOfAppMgrInfo__SWIG_0(), true);
  }

  public ArrayOfAppMgrInfo(ArrayOfAppMgrInfo other) {
    // Builds a separate owned native array from other; passing other alongside its pointer keeps
    // it reachable during the native call.
    this(sessionJNI.new_ArrayOfAppMgrInfo__SWIG_1(getCPtr(other), other), true);
  }

  public long capacity() {
    return sessionJNI.ArrayOfAppMgrInfo_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfAppMgrInfo_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfAppMgrInfo_isEmpty(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfAppMgrInfo_clear(swigCPtr, this);
  }

  public ArrayOfAppMgrInfo(int n, AppMgrInfo value) {
    this(sessionJNI.new_ArrayOfAppMgrInfo__SWIG_2(n, AppMgrInfo.getCPtr(value), value), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfAppMgrInfo_doSize(swigCPtr, this);
  }

  private void doAdd(AppMgrInfo x) {
    sessionJNI.ArrayOfAppMgrInfo_doAdd__SWIG_0(swigCPtr, this, AppMgrInfo.getCPtr(x), x);
  }

  private void doAdd(int index, AppMgrInfo x) {
    sessionJNI.ArrayOfAppMgrInfo_doAdd__SWIG_1(swigCPtr, this, index, AppMgrInfo.getCPtr(x), x);
  }

  private AppMgrInfo doRemove(int index) {
    // The owning wrapper takes responsibility for the removed record, freeing it on delete or
    // finalize.
    return new AppMgrInfo(sessionJNI.ArrayOfAppMgrInfo_doRemove(swigCPtr, this, index), true);
  }

  private AppMgrInfo doGet(int index) {
    // Borrowed view: ownership stays with the array, so deleting this wrapper never frees the
    // record.
    return new AppMgrInfo(sessionJNI.ArrayOfAppMgrInfo_doGet(swigCPtr, this, index), false);
  }

  private AppMgrInfo doSet(int index, AppMgrInfo val) {
    return new AppMgrInfo(sessionJNI.ArrayOfAppMgrInfo_doSet(swigCPtr, this, index, AppMgrInfo.getCPtr(val), val), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfAppMgrInfo_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}
