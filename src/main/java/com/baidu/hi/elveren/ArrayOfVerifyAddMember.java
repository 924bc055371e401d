/*
 * Exposes a native vector of VerifyAddMember through the java.util.List interface. The Java object
 * keeps only a pointer and an ownership flag, and each method forwards them to a sessionJNI
 * function. Constructors that build a new native vector set ownership to true, so that delete() or
 * finalize() frees it. Methods that change the size bump modCount first, which keeps
 * AbstractList's iterators fail-fast.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfVerifyAddMember extends AbstractList<VerifyAddMember> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  public ArrayOfVerifyAddMember(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  private void doAdd(VerifyAddMember x) {
    sessionJNI.ArrayOfVerifyAddMember_doAdd__SWIG_0(swigCPtr, this, VerifyAddMember.getCPtr(x), x);
  }

  private VerifyAddMember doGet(int index) {
    // The wrapper made here carries a false ownership flag, so it is not recorded as owner of the
    // element pointer.
    return new VerifyAddMember(sessionJNI.ArrayOfVerifyAddMember_doGet(swigCPtr, this, index), false);
  }

  private VerifyAddMember doRemove(int index) {
    return new VerifyAddMember(sessionJNI.ArrayOfVerifyAddMember_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfVerifyAddMember_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private VerifyAddMember doSet(int index, VerifyAddMember e) {
    return new VerifyAddMember(sessionJNI.ArrayOfVerifyAddMember_doSet(swigCPtr, this, index, VerifyAddMember.getCPtr(e), e), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfVerifyAddMember_doSize(swigCPtr, this);
  }

  public static long getCPtr(ArrayOfVerifyAddMember obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public long capacity() {
    return sessionJNI.ArrayOfVerifyAddMember_capacity(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfVerifyAddMember_clear(swigCPtr, this);
  }

  /**
   * If this wrapper does not own the vector, nothing is freed, but the pointer is still zeroed.
   * Either way the object is detached afterward.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfVerifyAddMember(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  /**
   * This overrides AbstractList so the answer comes from the native side directly rather than from
   * size().
   */
  public boolean isEmpty() {
    return sessionJNI.ArrayOfVerifyAddMember_isEmpty(swigCPtr, this);
  }

  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfVerifyAddMember_reserve(swigCPtr, this, n);
  }

  public int size() {
    return doSize();
  }
  private void doAdd(int index, VerifyAddMember x) {
    sessionJNI.ArrayOfVerifyAddMember_doAdd__SWIG_1(swigCPtr, this, index, VerifyAddMember.getCPtr(x), x);
  }

  public VerifyAddMember get(int index) {
    return doGet(index);
  }

  public VerifyAddMember remove(int index) {
    modCount++;
    return doRemove(index);
  }

  public VerifyAddMember set(int index, VerifyAddMember e) {
    return doSet(index, e);
  }

  /**
   * Always returns true: an append never leaves the list unchanged, as the Collection contract
   * requires.
   */
  public boolean add(VerifyAddMember e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public ArrayOfVerifyAddMember(VerifyAddMember [] initialElements) {
    this();
    reserve(initialElements.length);

    for (VerifyAddMember element : initialElements) {
       add(element);
    }
  }

  public void add(int index, VerifyAddMember e) {
    modCount++;
    doAdd(index, e);
  }

  public ArrayOfVerifyAddMember(Iterable<VerifyAddMember> initialElements) {
    this();
    for (VerifyAddMember element : initialElements) {
      add(element);
    }
  }
  
  public ArrayOfVerifyAddMember() {
    this(sessionJNI.new_ArrayOfVerifyAddMember__SWIG_0(), true);
  }

  public ArrayOfVerifyAddMember(ArrayOfVerifyAddMember other) {
    // Builds a new owned native vector from the other one's pointer. A null source passes pointer
    // 0 to the native side.
    this(sessionJNI.new_ArrayOfVerifyAddMember__SWIG_1(ArrayOfVerifyAddMember.getCPtr(other), other), true);
  }

  public ArrayOfVerifyAddMember(int count, VerifyAddMember value) {
    // The native side receives count together with the pointer of value; ownership of the result
    // is true.
    this(sessionJNI.new_ArrayOfVerifyAddMember__SWIG_2(count, VerifyAddMember.getCPtr(value), value), true);
  }
  
  
}
