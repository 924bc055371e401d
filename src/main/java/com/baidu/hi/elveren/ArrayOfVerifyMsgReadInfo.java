/*
 * Wraps a native array of VerifyMsgReadInfo entries behind the java.util.List interface. Size,
 * lookups and edits are all answered by sessionJNI on the stored pointer rather than by Java-side
 * storage. The structural operations add, remove and removeRange raise modCount before calling
 * their private do* counterpart; set and clear do not. Constructors either adopt an existing
 * pointer with a caller-chosen ownership flag or build a fresh owned native array. That array can
 * start empty, or be filled from a Java array, an Iterable, another list, or size copies of one
 * element.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfVerifyMsgReadInfo  extends AbstractList<VerifyMsgReadInfo> implements RandomAccess  {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  /**
   * Adopts an existing native pointer. cMemoryOwn decides whether delete later frees it, so pass
   * false for memory owned elsewhere.
   */
  public ArrayOfVerifyMsgReadInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  private void doAdd(VerifyMsgReadInfo x) {
    sessionJNI.ArrayOfVerifyMsgReadInfo_doAdd__SWIG_0(swigCPtr, this, VerifyMsgReadInfo.getCPtr(x), x);
  }

  private VerifyMsgReadInfo doGet(int index) {
    return new VerifyMsgReadInfo(sessionJNI.ArrayOfVerifyMsgReadInfo_doGet(swigCPtr, this, index), false);
  }

  private VerifyMsgReadInfo doRemove(int index) {
    return new VerifyMsgReadInfo(sessionJNI.ArrayOfVerifyMsgReadInfo_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfVerifyMsgReadInfo_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private VerifyMsgReadInfo doSet(int index, VerifyMsgReadInfo e) {
    // The result is wrapped as owner, so its delete frees that native object.
    return new VerifyMsgReadInfo(sessionJNI.ArrayOfVerifyMsgReadInfo_doSet(swigCPtr, this, index, VerifyMsgReadInfo.getCPtr(e), e), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfVerifyMsgReadInfo_doSize(swigCPtr, this);
  }

  public static long getCPtr(ArrayOfVerifyMsgReadInfo obj) {
    // Null maps to 0, the null native pointer handed to sessionJNI.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public long capacity() {
    return sessionJNI.ArrayOfVerifyMsgReadInfo_capacity(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfVerifyMsgReadInfo_clear(swigCPtr, this);
  }

  /**
   * Synchronized and idempotent. The pointer is zeroed even for non-owning wrappers, and the flag
   * is dropped before the native free, so repeated or concurrent calls release it at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfVerifyMsgReadInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfVerifyMsgReadInfo_isEmpty(swigCPtr, this);
  }

  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfVerifyMsgReadInfo_reserve(swigCPtr, this, n);
  }

  public int size() {
    return doSize();
  }

  public ArrayOfVerifyMsgReadInfo(int size, VerifyMsgReadInfo initialElement) {
    this(sessionJNI.new_ArrayOfVerifyMsgReadInfo__SWIG_2(size, VerifyMsgReadInfo.getCPtr(initialElement), initialElement), true);
  }

  private void doAdd(int index, VerifyMsgReadInfo e) {
    sessionJNI.ArrayOfVerifyMsgReadInfo_doAdd__SWIG_1(swigCPtr, this, index, VerifyMsgReadInfo.getCPtr(e), e);
  }

  public VerifyMsgReadInfo get(int index) {
    return doGet(index);
  }

  public VerifyMsgReadInfo remove(int index) {
    modCount++;
    return doRemove(index);
  }

  public VerifyMsgReadInfo set(int index, VerifyMsgReadInfo e) {
    return doSet(index, e);
  }

  public boolean add(VerifyMsgReadInfo e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public ArrayOfVerifyMsgReadInfo(VerifyMsgReadInfo[] initialElements) {
    this();
    // Reserves initialElements.length slots before the adds; a null array throws
    // NullPointerException here.
    reserve(initialElements.length);

    for (VerifyMsgReadInfo element : initialElements) {
      add(element);
    }
  }

  public void add(int index, VerifyMsgReadInfo e) {
    modCount++;
    doAdd(index, e);
  }

  public ArrayOfVerifyMsgReadInfo(Iterable<VerifyMsgReadInfo> initialElements) {
    this();
    for (VerifyMsgReadInfo element : initialElements) {
      add(element);
    }
  }

  public ArrayOfVerifyMsgReadInfo() {
    this(sessionJNI.new_ArrayOfVerifyMsgReadInfo__SWIG_0(), true);
  }

  public ArrayOfVerifyMsgReadInfo(ArrayOfVerifyMsgReadInfo other) {
    this(sessionJNI.new_ArrayOfVerifyMsgReadInfo__SWIG_1(ArrayOfVerifyMsgReadInfo.getCPtr(other), other), true);
  }

}
