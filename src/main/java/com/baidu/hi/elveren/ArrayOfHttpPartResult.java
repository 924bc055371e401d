/*
 * Makes a native sequence of HttpPartResult items usable as a java.util.List, delegating each
 * read, write and size query to sessionJNI with the stored native address. An owned sequence is
 * freed by delete, which runs once at most and is also triggered by finalize; a non-owned one is
 * only forgotten. Elements from get point into the sequence without owning it, while remove and
 * set return owned elements. Size-changing calls raise modCount first.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfHttpPartResult extends AbstractList<HttpPartResult> implements RandomAccess {
  /**
   * Native address of the sequence; 0 after delete.
   */
  private transient long swigCPtr;
  /**
   * Owned sequences are freed by delete, non-owned ones are only forgotten.
   */
  protected transient boolean swigCMemOwn;

  public ArrayOfHttpPartResult(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ArrayOfHttpPartResult obj) {
    // Maps null to address 0 for native calls.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Flag is cleared before the native free so no path frees twice.
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfHttpPartResult(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  private void doAdd(HttpPartResult x) {
    sessionJNI.ArrayOfHttpPartResult_doAdd__SWIG_0(swigCPtr, this, HttpPartResult.getCPtr(x), x);
  }

  private void doAdd(int index, HttpPartResult x) {
    // Inserts at index; later elements shift by one.
    sessionJNI.ArrayOfHttpPartResult_doAdd__SWIG_1(swigCPtr, this, index, HttpPartResult.getCPtr(x), x);
  }

  private HttpPartResult doGet(int index) {
    // Non-owning element wrapper that borrows from this sequence.
    return new HttpPartResult(sessionJNI.ArrayOfHttpPartResult_doGet(swigCPtr, this, index), false);
  }

  private HttpPartResult doRemove(int index) {
    // Ownership of the removed item moves to the returned wrapper.
    return new HttpPartResult(sessionJNI.ArrayOfHttpPartResult_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfHttpPartResult_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private HttpPartResult doSet(int index, HttpPartResult val) {
    // Hands back the replaced item with ownership.
    return new HttpPartResult(sessionJNI.ArrayOfHttpPartResult_doSet(swigCPtr, this, index, HttpPartResult.getCPtr(val), val), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfHttpPartResult_doSize(swigCPtr, this);
  }

  public long capacity() {
    // Allocated room as a long, which may exceed size().
    return sessionJNI.ArrayOfHttpPartResult_capacity(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfHttpPartResult_clear(swigCPtr, this);
  }

  public ArrayOfHttpPartResult(ArrayOfHttpPartResult other) {
    this(sessionJNI.new_ArrayOfHttpPartResult__SWIG_1(ArrayOfHttpPartResult.getCPtr(other), other), true);
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfHttpPartResult_isEmpty(swigCPtr, this);
  }

  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    // Removes the elements from fromIndex up to toIndex after bumping modCount.
    doRemoveRange(fromIndex, toIndex);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfHttpPartResult_reserve(swigCPtr, this, n);
  }

  public ArrayOfHttpPartResult(int count, HttpPartResult value) {
    this(sessionJNI.new_ArrayOfHttpPartResult__SWIG_2(count, HttpPartResult.getCPtr(value), value), true);
  }


  public int size() {
    return doSize();
  }

  public ArrayOfHttpPartResult() {
    this(sessionJNI.new_ArrayOfHttpPartResult__SWIG_0(), true);
  }

  public HttpPartResult get(int index) {
    return doGet(index);
  }

  public HttpPartResult set(int index, HttpPartResult val) {
    return doSet(index, val);
  }

  public  boolean add(HttpPartResult value) {
    modCount++;
    doAdd(value);
    return true;
  }

  public void add(int index, HttpPartResult value) {
    modCount++;
    doAdd(index, value);
  }

  public HttpPartResult remove(int index) {
    modCount++;
    return doRemove(index);
  }

  public ArrayOfHttpPartResult(HttpPartResult[] initialElements) {
    this();
    // Reserves the array length up front, then appends each element.
    reserve(initialElements.length);

    for (HttpPartResult element : initialElements) {
      add(element);
    }
  }

  public ArrayOfHttpPartResult(Iterable<HttpPartResult> initialElements) {
    this();
    // Each element is appended in order; nothing is reserved first.
    for (HttpPartResult element : initialElements) {
      add(element);
    }
  }

}
