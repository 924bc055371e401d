/*
 * A java.util.List of MergedmsgSendReply elements whose storage sits outside the Java heap and is
 * reached through a long handle passed to sessionJNI. Each public list operation leads into a
 * private do* helper or a direct sessionJNI call. AbstractList then builds iteration, equality and
 * search on top of size, get, set, add and remove. All methods share the handle and the ownership
 * flag. Once delete runs the handle is 0, so delete should be the last call made on the list.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfMergedmsgSendReply extends AbstractList<MergedmsgSendReply> implements RandomAccess {
  /**
   * Handle of the underlying storage; 0 means none is held, either because the list was built from
   * a 0 handle or because delete has run.
   */
  private transient long swigCPtr;
  /**
   * When true, delete must release the storage; the constructors that take no handle always start
   * as owners.
   */
  protected transient boolean swigCMemOwn;

  public ArrayOfMergedmsgSendReply(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  /**
   * Ownership is cleared before the release call and the handle is zeroed afterwards, so a second
   * call, from finalize or elsewhere, releases nothing again; synchronized so two threads cannot
   * both pass the checks.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfMergedmsgSendReply(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ArrayOfMergedmsgSendReply(int cnt, MergedmsgSendReply e) {
    this(sessionJNI.new_ArrayOfMergedmsgSendReply__SWIG_2(cnt, MergedmsgSendReply.getCPtr(e), e), true);
  }

  public ArrayOfMergedmsgSendReply(ArrayOfMergedmsgSendReply other) {
    this(sessionJNI.new_ArrayOfMergedmsgSendReply__SWIG_1(ArrayOfMergedmsgSendReply
        .getCPtr(other), other), true);
  }

  public ArrayOfMergedmsgSendReply() {
    this(sessionJNI.new_ArrayOfMergedmsgSendReply__SWIG_0(), true);
  }

  @Override
  public int size() {
    return doSize();
  }

  @Override
  public boolean add(MergedmsgSendReply e) {
    // Bumping modCount lets AbstractList's iterators fail fast if the list grows while one is in
    // use.
    modCount++;
    doAdd(e);
    return true;
  }

  @Override
  public MergedmsgSendReply get(int index) {
    return doGet(index);
  }

  @Override
  public MergedmsgSendReply set(int index, MergedmsgSendReply e) {
    return doSet(index, e);
  }

  @Override
  public void clear() {
    sessionJNI.ArrayOfMergedmsgSendReply_clear(swigCPtr, this);
  }

  @Override
  public void add(int index, MergedmsgSendReply e) {
    modCount++;
    doAdd(index, e);
  }

  @Override
  public MergedmsgSendReply remove(int index) {
    modCount++;
    return doRemove(index);
  }

  @Override
  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public ArrayOfMergedmsgSendReply(Iterable<MergedmsgSendReply> iterable) {
    this();
    for (MergedmsgSendReply element : iterable) {
      add(element);
    }
  }

  public ArrayOfMergedmsgSendReply(MergedmsgSendReply[] array) {
    this();
    // Reserves room for all array.length elements before the appends; a null array throws
    // NullPointerException here.
    reserve(array.length);
    for (MergedmsgSendReply element : array) {
      add(element);
    }
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfMergedmsgSendReply_reserve(swigCPtr, this, n);
  }

  public long capacity() {
    return sessionJNI.ArrayOfMergedmsgSendReply_capacity(swigCPtr, this);
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfMergedmsgSendReply_isEmpty(swigCPtr, this);
  }

  private int doSize() {
    return sessionJNI.ArrayOfMergedmsgSendReply_doSize(swigCPtr, this);
  }

  private void doAdd(MergedmsgSendReply e) {
    sessionJNI.ArrayOfMergedmsgSendReply_doAdd__SWIG_0(swigCPtr, this, MergedmsgSendReply.getCPtr(e), e);
  }

  private void doAdd(int index, MergedmsgSendReply e) {
    sessionJNI.ArrayOfMergedmsgSendReply_doAdd__SWIG_1(swigCPtr, this, index, MergedmsgSendReply.getCPtr(e), e);
  }

  private MergedmsgSendReply doRemove(int index) {
    // Built with ownership true, so the removed element's wrapper releases it on delete or
    // finalize.
    return new MergedmsgSendReply(sessionJNI.ArrayOfMergedmsgSendReply_doRemove(swigCPtr, this, index), true);
  }

  private MergedmsgSendReply doGet(int index) {
    // Built with ownership false, so deleting or finalizing the returned element frees nothing.
    return new MergedmsgSendReply(sessionJNI.ArrayOfMergedmsgSendReply_doGet(swigCPtr, this, index), false);
  }

  private MergedmsgSendReply doSet(int index, MergedmsgSendReply e) {
    return new MergedmsgSendReply(sessionJNI.ArrayOfMergedmsgSendReply_doSet(swigCPtr, this, index,
        MergedmsgSendReply.getCPtr(e), e), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfMergedmsgSendReply_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  public static long getCPtr(ArrayOfMergedmsgSendReply obj) {
    // A null list maps to handle 0 rather than throwing.
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
