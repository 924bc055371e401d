/*
 * Gives a native sequence of HeadMediaInfo a java.util.List face, routing every method through
 * sessionJNI with the wrapped handle. Reads go through doGet and doSize, changes go through doAdd,
 * doSet, doRemove and doRemoveRange, and the add and remove paths bump modCount first. delete,
 * which finalize also calls, frees the native object once and only when this wrapper owns it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfHeadMediaInfo extends AbstractList<HeadMediaInfo> implements RandomAccess {
  /**
   * Handle for the native list; it becomes 0 after delete and is not serialized.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public ArrayOfHeadMediaInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ArrayOfHeadMediaInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public void finalize() {
    // An owned list that is no longer referenced gets freed when it is collected; calling delete
    // explicitly first turns this call into a no-op.
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfHeadMediaInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long capacity() {
    // capacity and reserve work in long, while size returns int; reserve changes capacity without
    // adding elements.
    return sessionJNI.ArrayOfHeadMediaInfo_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfHeadMediaInfo_reserve(swigCPtr, this, n);
  }

  public ArrayOfHeadMediaInfo() {
    this(sessionJNI.new_ArrayOfHeadMediaInfo__SWIG_0(), true);
  }

  public ArrayOfHeadMediaInfo(ArrayOfHeadMediaInfo other) {
    this(sessionJNI.new_ArrayOfHeadMediaInfo__SWIG_1(ArrayOfHeadMediaInfo.getCPtr(other), other), true);
  }

  public ArrayOfHeadMediaInfo(int count, HeadMediaInfo value) {
    this(sessionJNI.new_ArrayOfHeadMediaInfo__SWIG_2(count, HeadMediaInfo.getCPtr(value), value), true);
  }

  @Override
  public boolean isEmpty() {
    // isEmpty and clear go straight to sessionJNI instead of using AbstractList's versions built
    // on size and removeRange; clear leaves modCount unchanged.
    return sessionJNI.ArrayOfHeadMediaInfo_isEmpty(swigCPtr, this);
  }

  @Override
  public void clear() {
    sessionJNI.ArrayOfHeadMediaInfo_clear(swigCPtr, this);
  }

  private void doAdd(HeadMediaInfo x) {
    sessionJNI.ArrayOfHeadMediaInfo_doAdd__SWIG_0(swigCPtr, this, HeadMediaInfo.getCPtr(x), x);
  }

  private void doAdd(int index, HeadMediaInfo x) {
    // Positional insert: the element's handle and the object itself are both passed along with the
    // index.
    sessionJNI.ArrayOfHeadMediaInfo_doAdd__SWIG_1(swigCPtr, this, index, HeadMediaInfo.getCPtr(x), x);
  }

  private HeadMediaInfo doRemove(int index) {
    return new HeadMediaInfo(sessionJNI.ArrayOfHeadMediaInfo_doRemove(swigCPtr, this, index), true);
  }

  private HeadMediaInfo doGet(int index) {
    return new HeadMediaInfo(sessionJNI.ArrayOfHeadMediaInfo_doGet(swigCPtr, this, index), false);
  }

  private HeadMediaInfo doSet(int index, HeadMediaInfo val) {
    return new HeadMediaInfo(sessionJNI.ArrayOfHeadMediaInfo_doSet(swigCPtr, this, index, HeadMediaInfo.getCPtr(val), val), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfHeadMediaInfo_doSize(swigCPtr, this);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfHeadMediaInfo_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  public ArrayOfHeadMediaInfo(HeadMediaInfo[] initialElements) {
    this();
    reserve(initialElements.length);
    for (HeadMediaInfo element : initialElements) {
      add(element);
    }
  }

  public ArrayOfHeadMediaInfo(Iterable<HeadMediaInfo> initialElements) {
    this();
    for (HeadMediaInfo element : initialElements) {
      add(element);
    }
  }

  @Override
  public HeadMediaInfo get(int index) {
    return doGet(index);
  }

  @Override
  public HeadMediaInfo set(int index, HeadMediaInfo e) {
    return doSet(index, e);
  }

  @Override
  public boolean add(HeadMediaInfo e) {
    modCount++;
    doAdd(e);
    return true;
  }

  @Override
  public void add(int index, HeadMediaInfo e) {
    // Bumped for inserts at an index as well as for appends, since both change the size.
    modCount++;
    doAdd(index, e);
  }

  @Override
  public HeadMediaInfo remove(int index) {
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
    return doSize();
  }

}
