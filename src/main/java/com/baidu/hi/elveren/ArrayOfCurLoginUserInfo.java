/*
 * Adapts a native list of CurLoginUserInfo records to java.util.List by passing swigCPtr and this
 * on every sessionJNI call. Constructors build a new owned native list or wrap an existing
 * address. The mutators raise modCount so AbstractList's iterators and sublists notice size
 * changes. The delete method is the single place native memory is released, and it is idempotent.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfCurLoginUserInfo extends AbstractList<CurLoginUserInfo> implements RandomAccess {
  private transient long swigCPtr;
  /**
   * Protected, so subclasses can read the ownership flag; delete relies on it to free only lists
   * this wrapper created or adopted.
   */
  protected transient boolean swigCMemOwn;

  public ArrayOfCurLoginUserInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ArrayOfCurLoginUserInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  /**
   * After the first call swigCPtr is 0, so repeated calls, including the later finalize, do
   * nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfCurLoginUserInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public long capacity() {
    return sessionJNI.ArrayOfCurLoginUserInfo_capacity(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfCurLoginUserInfo_clear(swigCPtr, this);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfCurLoginUserInfo_reserve(swigCPtr, this, n);
  }

  public ArrayOfCurLoginUserInfo() {
    this(sessionJNI.new_ArrayOfCurLoginUserInfo__SWIG_0(), true);
  }

  public ArrayOfCurLoginUserInfo(ArrayOfCurLoginUserInfo otherArray) {
    // otherArray travels with its address, keeping it reachable for the duration of the native
    // call.
    this(sessionJNI.new_ArrayOfCurLoginUserInfo__SWIG_1(ArrayOfCurLoginUserInfo.getCPtr(otherArray), otherArray), true);
  }

  public ArrayOfCurLoginUserInfo(int countValue, CurLoginUserInfo defaultValue) {
    this(sessionJNI.new_ArrayOfCurLoginUserInfo__SWIG_2(countValue, CurLoginUserInfo.getCPtr(defaultValue), defaultValue), true);
  }

  public ArrayOfCurLoginUserInfo(CurLoginUserInfo[] initialElements) {
    this();
    // One reserve for initialElements.length, for example 5 elements, means the five adds that
    // follow fill reserved space.
    reserve(initialElements.length);

    for (CurLoginUserInfo element : initialElements) {
      add(element);
    }
  }

  public ArrayOfCurLoginUserInfo(Iterable<CurLoginUserInfo> initialElements) {
    this();
    for (CurLoginUserInfo element : initialElements) {
      add(element);
    }
  }

  public CurLoginUserInfo get(int index) {
    return doGet(index);
  }

  public CurLoginUserInfo set(int index, CurLoginUserInfo e) {
    return doSet(index, e);
  }

  /**
   * Always returns true, as the Collection contract requires of a list that accepts every element.
   */
  public boolean add(CurLoginUserInfo e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, CurLoginUserInfo e) {
    modCount++;
    doAdd(index, e);
  }

  public CurLoginUserInfo remove(int index) {
    modCount++;
    return doRemove(index);
  }

  /**
   * Reached from AbstractList's sublist handling: subList(2, 4).clear() arrives here as
   * removeRange(2, 4), which removes two elements.
   */
  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public int size() {
    return doSize();
  }

  public boolean isEmpty() {
    // Asked natively rather than computed as size() == 0.
    return sessionJNI.ArrayOfCurLoginUserInfo_isEmpty(swigCPtr, this);
  }

  private int doSize() {
    return sessionJNI.ArrayOfCurLoginUserInfo_doSize(swigCPtr, this);
  }

  private void doAdd(CurLoginUserInfo e) {
    sessionJNI.ArrayOfCurLoginUserInfo_doAdd__SWIG_0(swigCPtr, this, CurLoginUserInfo.getCPtr(e), e);
  }

  private void doAdd(int index, CurLoginUserInfo e) {
    sessionJNI.ArrayOfCurLoginUserInfo_doAdd__SWIG_1(swigCPtr, this, index, CurLoginUserInfo.getCPtr(e), e);
  }

  private CurLoginUserInfo doRemove(int index) {
    return new CurLoginUserInfo(sessionJNI.ArrayOfCurLoginUserInfo_doRemove(swigCPtr, this, index), true);
  }

  private CurLoginUserInfo doGet(int index) {
    // Borrowed wrapper over an element still held by this list; its delete frees nothing.
    return new CurLoginUserInfo(sessionJNI.ArrayOfCurLoginUserInfo_doGet(swigCPtr, this, index), false);
  }

  private CurLoginUserInfo doSet(int index, CurLoginUserInfo e) {
    return new CurLoginUserInfo(sessionJNI.ArrayOfCurLoginUserInfo_doSet(swigCPtr, this, index, CurLoginUserInfo.getCPtr(e), e), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfCurLoginUserInfo_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

}
