/*
 * A List of MsgId backed by storage reached through a long handle, with every read and write
 * delegated to sessionJNI using that handle. Structural changes (append, insert, remove,
 * removeRange) increment modCount before delegating, which keeps AbstractList's iterators
 * fail-fast. The no-handle constructors create new storage and mark it for release. The (long,
 * boolean) constructor adopts a handle with whatever ownership the caller states.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfMsgId extends AbstractList<MsgId> implements RandomAccess {
  /**
   * Zero once delete has run; any list call after that passes 0 to sessionJNI.
   */
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  public ArrayOfMsgId(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  @Override
  public void finalize() {
    delete();
  }

  /**
   * Synchronized, and it clears swigCMemOwn before the release call, so repeated or concurrent
   * calls release the storage at most once.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfMsgId(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ArrayOfMsgId(int cnt, MsgId e) {
    this(sessionJNI.new_ArrayOfMsgId__SWIG_2(cnt, MsgId.getCPtr(e), e), true);
  }

  public ArrayOfMsgId(ArrayOfMsgId other) {
    // getCPtr maps a null other to 0 here instead of throwing.
    this(sessionJNI.new_ArrayOfMsgId__SWIG_1(getCPtr(other), other), true);
  }

  public ArrayOfMsgId() {
    this(sessionJNI.new_ArrayOfMsgId__SWIG_0(), true);
  }

  @Override
  public int size() {
    return doSize();
  }

  @Override
  public boolean add(MsgId e) {
    modCount++;
    doAdd(e);
    // Always true: an append never rejects an element, as the Collection contract expects when the
    // list changes.
    return true;
  }

  @Override
  public MsgId get(int index) {
    return doGet(index);
  }

  @Override
  public MsgId set(int index, MsgId e) {
    return doSet(index, e);
  }

  @Override
  public void clear() {
    sessionJNI.ArrayOfMsgId_clear(swigCPtr, this);
  }

  @Override
  public void add(int index, MsgId e) {
    modCount++;
    doAdd(index, e);
  }

  @Override
  public MsgId remove(int index) {
    modCount++;
    return doRemove(index);
  }

  @Override
  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public ArrayOfMsgId(Iterable<MsgId> iterable) {
    this();
    for (MsgId element : iterable) {
      add(element);
    }
  }

  public ArrayOfMsgId(MsgId[] array) {
    this();
    // reserve takes a long, so the int array.length is widened.
    reserve(array.length);
    for (MsgId element : array) {
      add(element);
    }
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfMsgId_reserve(swigCPtr, this, n);
  }

  public long capacity() {
    return sessionJNI.ArrayOfMsgId_capacity(swigCPtr, this);
  }

  public boolean isEmpty() {
    // Queries sessionJNI directly rather than comparing size() with 0.
    return sessionJNI.ArrayOfMsgId_isEmpty(swigCPtr, this);
  }

  private int doSize() {
    return sessionJNI.ArrayOfMsgId_doSize(swigCPtr, this);
  }

  private void doAdd(MsgId e) {
    sessionJNI.ArrayOfMsgId_doAdd__SWIG_0(swigCPtr, this, MsgId.getCPtr(e), e);
  }

  private void doAdd(int index, MsgId e) {
    sessionJNI.ArrayOfMsgId_doAdd__SWIG_1(swigCPtr, this, index, MsgId.getCPtr(e), e);
  }

  private MsgId doRemove(int index) {
    return new MsgId(sessionJNI.ArrayOfMsgId_doRemove(swigCPtr, this, index), true);
  }

  private MsgId doGet(int index) {
    // Ownership false: the returned MsgId frees nothing when it is deleted or finalized.
    return new MsgId(sessionJNI.ArrayOfMsgId_doGet(swigCPtr, this, index), false);
  }

  private MsgId doSet(int index, MsgId e) {
    return new MsgId(sessionJNI.ArrayOfMsgId_doSet(swigCPtr, this, index, MsgId.getCPtr(e), e), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfMsgId_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  public static long getCPtr(ArrayOfMsgId obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
