/*
 * Adapts a native vector of HttpMultipartUploadInfo records to the java.util.List contract, with
 * each operation a sessionJNI call carrying the wrapper's native address alongside the Java
 * objects involved. Ownership decided at construction tells delete whether to free that vector;
 * delete then zeroes the address, and finalize calls delete. Values returned by get borrow storage
 * from the vector, while remove and set hand the caller an owned value. modCount is raised on each
 * size change so iterators fail fast when the list is altered under them.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * RandomAccess lets algorithms such as Collections.binarySearch use indexed access.
 */
public class ArrayOfHttpMultipartUploadInfo extends AbstractList<HttpMultipartUploadInfo> implements RandomAccess {
  /**
   * Native address, zero once released.
   */
  private transient long swigCPtr;
  /**
   * When false, delete only zeroes the address and leaves the native vector alone.
   */
  protected transient boolean swigCMemOwn;

  public ArrayOfHttpMultipartUploadInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ArrayOfHttpMultipartUploadInfo obj) {
    // Used when this list is passed to native calls; null gives 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        // Reached only for an owned, non-zero address, and only once, since the flag is already
        // false.
        sessionJNI.delete_ArrayOfHttpMultipartUploadInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  private void doAdd(HttpMultipartUploadInfo x) {
    // Appends the element by address, passing the Java object along with it.
    sessionJNI.ArrayOfHttpMultipartUploadInfo_doAdd__SWIG_0(swigCPtr, this, HttpMultipartUploadInfo.getCPtr(x), x);
  }

  private void doAdd(int index, HttpMultipartUploadInfo x) {
    sessionJNI.ArrayOfHttpMultipartUploadInfo_doAdd__SWIG_1(swigCPtr, this, index, HttpMultipartUploadInfo.getCPtr(x), x);
  }

  private HttpMultipartUploadInfo doGet(int index) {
    // The element wrapper is non-owning, so it must not outlive the vector it reads from.
    return new HttpMultipartUploadInfo(sessionJNI.ArrayOfHttpMultipartUploadInfo_doGet(swigCPtr, this, index), false);
  }

  private HttpMultipartUploadInfo doRemove(int index) {
    // Returned wrapper owns the removed element and frees it when deleted.
    return new HttpMultipartUploadInfo(sessionJNI.ArrayOfHttpMultipartUploadInfo_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfHttpMultipartUploadInfo_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private HttpMultipartUploadInfo doSet(int index, HttpMultipartUploadInfo val) {
    // The returned previous value is owned by the caller, not by the vector.
    return new HttpMultipartUploadInfo(sessionJNI.ArrayOfHttpMultipartUploadInfo_doSet(swigCPtr, this, index, HttpMultipartUploadInfo.getCPtr(val), val), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfHttpMultipartUploadInfo_doSize(swigCPtr, this);
  }

  public long capacity() {
    // Capacity is reported as a long, separate from size().
    return sessionJNI.ArrayOfHttpMultipartUploadInfo_capacity(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfHttpMultipartUploadInfo_clear(swigCPtr, this);
  }

  public ArrayOfHttpMultipartUploadInfo(ArrayOfHttpMultipartUploadInfo other) {
    // A copy built from other, owned here; a null other passes address 0.
    this(sessionJNI.new_ArrayOfHttpMultipartUploadInfo__SWIG_1(ArrayOfHttpMultipartUploadInfo.getCPtr(other), other), true);
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfHttpMultipartUploadInfo_isEmpty(swigCPtr, this);
  }

  public void removeRange(int fromIndex, int toIndex) {
    // Counted as a structural change for AbstractList iterators.
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfHttpMultipartUploadInfo_reserve(swigCPtr, this, n);
  }

  public ArrayOfHttpMultipartUploadInfo(int count, HttpMultipartUploadInfo value) {
    // Builds an owned vector from count and value in a single native call.
    this(sessionJNI.new_ArrayOfHttpMultipartUploadInfo__SWIG_2(count, HttpMultipartUploadInfo.getCPtr(value), value), true);
  }


  public int size() {
    return doSize();
  }

  public ArrayOfHttpMultipartUploadInfo() {
    this(sessionJNI.new_ArrayOfHttpMultipartUploadInfo__SWIG_0(), true);
  }

  /**
   * Indexed access returns a borrowed wrapper on each call, not a cached object.
   */
  public HttpMultipartUploadInfo get(int index) {
    return doGet(index);
  }

  public HttpMultipartUploadInfo set(int index, HttpMultipartUploadInfo val) {
    return doSet(index, val);
  }

  public  boolean add(HttpMultipartUploadInfo value) {
    modCount++;
    doAdd(value);
    return true;
  }

  public void add(int index, HttpMultipartUploadInfo value) {
    modCount++;
    doAdd(index, value);
  }

  public HttpMultipartUploadInfo remove(int index) {
    modCount++;
    return doRemove(index);
  }

  public ArrayOfHttpMultipartUploadInfo(HttpMultipartUploadInfo[] initialElements) {
    this();
    // reserve with the array length first, so a 4-element array triggers one reserve(4) and then
    // four adds.
    reserve(initialElements.length);

    for (HttpMultipartUploadInfo element : initialElements) {
      add(element);
    }
  }

  public ArrayOfHttpMultipartUploadInfo(Iterable<HttpMultipartUploadInfo> initialElements) {
    this();
    for (HttpMultipartUploadInfo element : initialElements) {
      // Appends in iteration order; no reserve because the total is unknown.
      add(element);
    }
  }

}
