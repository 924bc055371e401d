/*
 * Wraps a native sequence of HttpFileRequestInfo records as a java.util.List, sending every read,
 * write and size query to sessionJNI with the stored native address. Constructors either adopt an
 * address handed in or create a new native sequence that this wrapper owns. delete, also reached
 * through finalize, frees an owned sequence once and then zeroes the address. Values from get do
 * not own their memory, while those returned by remove and set do. Calls that change the size bump
 * modCount, so AbstractList iterators notice changes made while they run.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * RandomAccess tells generic list algorithms that get(int) is cheap, so they index directly
 * instead of walking an iterator.
 */
public class ArrayOfHttpFileRequestInfo extends AbstractList<HttpFileRequestInfo> implements RandomAccess {
  /**
   * Native address of the wrapped sequence, passed to every bridge call; it is 0 after delete has
   * run.
   */
  private transient long swigCPtr;
  /**
   * True when this wrapper must free the native sequence: the no-argument, copy, count and
   * collection constructors pass true, and the (long, boolean) constructor takes the caller's
   * choice.
   */
  protected transient boolean swigCMemOwn;

  public ArrayOfHttpFileRequestInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ArrayOfHttpFileRequestInfo obj) {
    // A null list maps to address 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is cleared before freeing, so a repeated delete or a later finalize cannot
        // free the same memory twice.
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfHttpFileRequestInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  private void doAdd(HttpFileRequestInfo x) {
    sessionJNI.ArrayOfHttpFileRequestInfo_doAdd__SWIG_0(swigCPtr, this, HttpFileRequestInfo.getCPtr(x), x);
  }

  private void doAdd(int index, HttpFileRequestInfo x) {
    sessionJNI.ArrayOfHttpFileRequestInfo_doAdd__SWIG_1(swigCPtr, this, index, HttpFileRequestInfo.getCPtr(x), x);
  }

  private HttpFileRequestInfo doGet(int index) {
    // false means the returned wrapper never frees the element, which stays owned by this list.
    return new HttpFileRequestInfo(sessionJNI.ArrayOfHttpFileRequestInfo_doGet(swigCPtr, this, index), false);
  }

  private HttpFileRequestInfo doRemove(int index) {
    // true means the removed element now belongs to the returned wrapper, which frees it on
    // delete.
    return new HttpFileRequestInfo(sessionJNI.ArrayOfHttpFileRequestInfo_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfHttpFileRequestInfo_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private HttpFileRequestInfo doSet(int index, HttpFileRequestInfo val) {
    // Returns the element that was replaced, owned by the caller, as List.set expects.
    return new HttpFileRequestInfo(sessionJNI.ArrayOfHttpFileRequestInfo_doSet(swigCPtr, this, index, HttpFileRequestInfo.getCPtr(val), val), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfHttpFileRequestInfo_doSize(swigCPtr, this);
  }

  public long capacity() {
    return sessionJNI.ArrayOfHttpFileRequestInfo_capacity(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfHttpFileRequestInfo_clear(swigCPtr, this);
  }

  public ArrayOfHttpFileRequestInfo(ArrayOfHttpFileRequestInfo other) {
    this(sessionJNI.new_ArrayOfHttpFileRequestInfo__SWIG_1(ArrayOfHttpFileRequestInfo.getCPtr(other), other), true);
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfHttpFileRequestInfo_isEmpty(swigCPtr, this);
  }

  public void removeRange(int fromIndex, int toIndex) {
    // removeRange, both add overloads and remove change the size, so each bumps modCount; set does
    // not.
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfHttpFileRequestInfo_reserve(swigCPtr, this, n);
  }

  public ArrayOfHttpFileRequestInfo(int count, HttpFileRequestInfo value) {
    this(sessionJNI.new_ArrayOfHttpFileRequestInfo__SWIG_2(count, HttpFileRequestInfo.getCPtr(value), value), true);
  }


  public int size() {
    return doSize();
  }

  public ArrayOfHttpFileRequestInfo() {
    this(sessionJNI.new_ArrayOfHttpFileRequestInfo__SWIG_0(), true);
  }

  public HttpFileRequestInfo get(int index) {
    return doGet(index);
  }

  public HttpFileRequestInfo set(int index, HttpFileRequestInfo val) {
    return doSet(index, val);
  }

  public  boolean add(HttpFileRequestInfo value) {
    modCount++;
    doAdd(value);
    return true;
  }

  public void add(int index, HttpFileRequestInfo value) {
    modCount++;
    doAdd(index, value);
  }

  public HttpFileRequestInfo remove(int index) {
    modCount++;
    return doRemove(index);
  }

  public ArrayOfHttpFileRequestInfo(HttpFileRequestInfo[] initialElements) {
    this();
    // Reserving the array length first lets the loop append, for example three elements after
    // reserve(3), without growing storage again; a null array throws here.
    reserve(initialElements.length);

    for (HttpFileRequestInfo element : initialElements) {
      add(element);
    }
  }

  public ArrayOfHttpFileRequestInfo(Iterable<HttpFileRequestInfo> initialElements) {
    this();
    // An Iterable gives no size in advance, so nothing is reserved.
    for (HttpFileRequestInfo element : initialElements) {
      add(element);
    }
  }

}
