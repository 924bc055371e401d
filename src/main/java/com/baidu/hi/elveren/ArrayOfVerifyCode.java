/*
 * Lets Java code treat a native vector of VerifyCode as a List. Each operation, from size to
 * element access, is a sessionJNI call on the stored pointer. The native vector belongs to this
 * wrapper when it was built here or adopted with the ownership flag set to true, and only then
 * does delete() free it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfVerifyCode extends AbstractList<VerifyCode> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  /**
   * The caller decides ownership: passing true makes this wrapper responsible for freeing cPtr in
   * delete().
   */
  public ArrayOfVerifyCode(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  private void doAdd(VerifyCode x) {
    sessionJNI.ArrayOfVerifyCode_doAdd__SWIG_0(swigCPtr, this, VerifyCode.getCPtr(x), x);
  }

  private VerifyCode doGet(int index) {
    return new VerifyCode(sessionJNI.ArrayOfVerifyCode_doGet(swigCPtr, this, index), false);
  }

  private VerifyCode doRemove(int index) {
    return new VerifyCode(sessionJNI.ArrayOfVerifyCode_doRemove(swigCPtr, this, index), true);
  }

  /**
   * Only removeRange calls this, and removeRange bumps modCount first.
   */
  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfVerifyCode_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private VerifyCode doSet(int index, VerifyCode e) {
    return new VerifyCode(sessionJNI.ArrayOfVerifyCode_doSet(swigCPtr, this, index, VerifyCode.getCPtr(e), e), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfVerifyCode_doSize(swigCPtr, this);
  }

  public static long getCPtr(ArrayOfVerifyCode obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Returns the native storage capacity, which can exceed size(); reserve() raises it.
   */
  public long capacity() {
    return sessionJNI.ArrayOfVerifyCode_capacity(swigCPtr, this);
  }

  /**
   * This overrides AbstractList's element-by-element clear with a single native call, and modCount
   * is not touched here.
   */
  public void clear() {
    sessionJNI.ArrayOfVerifyCode_clear(swigCPtr, this);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfVerifyCode(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Runs delete() when the collector finalizes the object. Since delete() zeroes the pointer, an
   * earlier explicit delete() makes this a no-op.
   */
  public void finalize() {
    delete();
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfVerifyCode_isEmpty(swigCPtr, this);
  }

  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public void reserve(long n) {
    // Asks the native vector for room for n elements ahead of time; the array constructor uses
    // this before adding.
    sessionJNI.ArrayOfVerifyCode_reserve(swigCPtr, this, n);
  }

  public int size() {
    return doSize();
  }
  private void doAdd(int index, VerifyCode x) {
    sessionJNI.ArrayOfVerifyCode_doAdd__SWIG_1(swigCPtr, this, index, VerifyCode.getCPtr(x), x);
  }

  public VerifyCode get(int index) {
    return doGet(index);
  }

  public VerifyCode remove(int index) {
    modCount++;
    return doRemove(index);
  }

  public VerifyCode set(int index, VerifyCode e) {
    return doSet(index, e);
  }

  public boolean add(VerifyCode e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public ArrayOfVerifyCode(VerifyCode [] initialElements) {
    this();
    reserve(initialElements.length);

    for (VerifyCode element : initialElements) {
       add(element);
    }
  }

  public void add(int index, VerifyCode e) {
    modCount++;
    doAdd(index, e);
  }

  public ArrayOfVerifyCode(Iterable<VerifyCode> initialElements) {
    this();
    for (VerifyCode element : initialElements) {
      add(element);
    }
  }
  
  public ArrayOfVerifyCode() {
    // Creates an empty native vector and takes ownership of it.
    this(sessionJNI.new_ArrayOfVerifyCode__SWIG_0(), true);
  }

  public ArrayOfVerifyCode(ArrayOfVerifyCode other) {
    this(sessionJNI.new_ArrayOfVerifyCode__SWIG_1(ArrayOfVerifyCode.getCPtr(other), other), true);
  }

  public ArrayOfVerifyCode(int count, VerifyCode value) {
    this(sessionJNI.new_ArrayOfVerifyCode__SWIG_2(count, VerifyCode.getCPtr(value), value), true);
  }
  
  
}
