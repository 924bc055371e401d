/*
 * Presents a native list of HttpFileStatusInfo values through the java.util.List interface, with
 * each operation forwarded to a sessionJNI call that takes the wrapper's native address. Whether
 * that address is freed depends on the ownership flag set at construction, and delete clears both
 * fields so a later call frees nothing. Element wrappers from get borrow memory from the list,
 * while the one returned by remove or set takes ownership. Size-changing methods raise modCount
 * before the native call.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfHttpFileStatusInfo extends AbstractList<HttpFileStatusInfo> implements RandomAccess {
  /**
   * Holds the native address; 0 means none, either because delete already ran or because a null
   * pointer was adopted.
   */
  private transient long swigCPtr;
  /**
   * Set from the constructor and cleared by delete, so the native memory is freed at most once.
   */
  protected transient boolean swigCMemOwn;

  public ArrayOfHttpFileStatusInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ArrayOfHttpFileStatusInfo obj) {
    // Lets callers pass a possibly null wrapper; null becomes address 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    // With address 0 there is nothing to free, so the whole body is skipped.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfHttpFileStatusInfo(swigCPtr);
      }
      // Zeroed even when not owned, so this wrapper stops pointing at memory someone else may
      // free.
      swigCPtr = 0;
    }
  }

  private void doAdd(HttpFileStatusInfo x) {
    sessionJNI.ArrayOfHttpFileStatusInfo_doAdd__SWIG_0(swigCPtr, this, HttpFileStatusInfo.getCPtr(x), x);
  }

  private void doAdd(int index, HttpFileStatusInfo x) {
    // Inserts at index, shifting later elements; the element's own address is read with getCPtr,
    // giving 0 for null.
    sessionJNI.ArrayOfHttpFileStatusInfo_doAdd__SWIG_1(swigCPtr, this, index, HttpFileStatusInfo.getCPtr(x), x);
  }

  private HttpFileStatusInfo doGet(int index) {
    // The element wrapper is built with ownership off, so it only borrows memory from this list.
    return new HttpFileStatusInfo(sessionJNI.ArrayOfHttpFileStatusInfo_doGet(swigCPtr, this, index), false);
  }

  private HttpFileStatusInfo doRemove(int index) {
    // Ownership passes to the caller's wrapper once the element leaves the list.
    return new HttpFileStatusInfo(sessionJNI.ArrayOfHttpFileStatusInfo_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfHttpFileStatusInfo_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private HttpFileStatusInfo doSet(int index, HttpFileStatusInfo val) {
    return new HttpFileStatusInfo(sessionJNI.ArrayOfHttpFileStatusInfo_doSet(swigCPtr, this, index, HttpFileStatusInfo.getCPtr(val), val), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfHttpFileStatusInfo_doSize(swigCPtr, this);
  }

  public long capacity() {
    return sessionJNI.ArrayOfHttpFileStatusInfo_capacity(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfHttpFileStatusInfo_clear(swigCPtr, this);
  }

  public ArrayOfHttpFileStatusInfo(ArrayOfHttpFileStatusInfo other) {
    // Builds a new native sequence from other and owns it.
    this(sessionJNI.new_ArrayOfHttpFileStatusInfo__SWIG_1(ArrayOfHttpFileStatusInfo.getCPtr(other), other), true);
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfHttpFileStatusInfo_isEmpty(swigCPtr, this);
  }

  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfHttpFileStatusInfo_reserve(swigCPtr, this, n);
  }

  public ArrayOfHttpFileStatusInfo(int count, HttpFileStatusInfo value) {
    // Creates an owned sequence sized from count and filled from value.
    this(sessionJNI.new_ArrayOfHttpFileStatusInfo__SWIG_2(count, HttpFileStatusInfo.getCPtr(value), value), true);
  }


  public int size() {
    return doSize();
  }

  public ArrayOfHttpFileStatusInfo() {
    this(sessionJNI.new_ArrayOfHttpFileStatusInfo__SWIG_0(), true);
  }

  public HttpFileStatusInfo get(int index) {
    return doGet(index);
  }

  public HttpFileStatusInfo set(int index, HttpFileStatusInfo val) {
    return doSet(index, val);
  }

  public  boolean add(HttpFileStatusInfo value) {
    modCount++;
    doAdd(value);
    // Always returns true, as Collection.add requires of a list that accepted the element.
    return true;
  }

  public void add(int index, HttpFileStatusInfo value) {
    modCount++;
    doAdd(index, value);
  }

  public HttpFileStatusInfo remove(int index) {
    modCount++;
    return doRemove(index);
  }

  public ArrayOfHttpFileStatusInfo(HttpFileStatusInfo[] initialElements) {
    this();
    // One reserve for the whole array length comes before the per-element adds.
    reserve(initialElements.length);

    for (HttpFileStatusInfo element : initialElements) {
      add(element);
    }
  }

  public ArrayOfHttpFileStatusInfo(Iterable<HttpFileStatusInfo> initialElements) {
    this();
    for (HttpFileStatusInfo element : initialElements) {
      add(element);
    }
  }

}
