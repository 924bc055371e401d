/*
 * Backs a Java List of VerifyIgnoreInfo with a native vector that it reaches through a pointer.
 * Reads, writes and size queries all travel through sessionJNI with that pointer plus a reference
 * to this wrapper. Element wrappers from get are not marked as owners, whereas those from remove
 * and set are. The native vector is freed once, by delete() or by finalize(), and only if this
 * wrapper owns it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfVerifyIgnoreInfo extends AbstractList<VerifyIgnoreInfo> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;
  
  /**
   * Adopts an existing native pointer as-is; a false flag leaves freeing to whoever else holds it.
   */
  public ArrayOfVerifyIgnoreInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  private void doAdd(VerifyIgnoreInfo x) {
    sessionJNI.ArrayOfVerifyIgnoreInfo_doAdd__SWIG_0(swigCPtr, this, VerifyIgnoreInfo.getCPtr(x), x);
  }

  private VerifyIgnoreInfo doGet(int index) {
    return new VerifyIgnoreInfo(sessionJNI.ArrayOfVerifyIgnoreInfo_doGet(swigCPtr, this, index), false);
  }

  private VerifyIgnoreInfo doRemove(int index) {
    return new VerifyIgnoreInfo(sessionJNI.ArrayOfVerifyIgnoreInfo_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfVerifyIgnoreInfo_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private VerifyIgnoreInfo doSet(int index, VerifyIgnoreInfo e) {
    // The native call receives the new element's pointer along with the Java object, and returns
    // the element it replaced as an owned wrapper.
    return new VerifyIgnoreInfo(sessionJNI.ArrayOfVerifyIgnoreInfo_doSet(swigCPtr, this, index, VerifyIgnoreInfo.getCPtr(e), e), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfVerifyIgnoreInfo_doSize(swigCPtr, this);
  }

  public static long getCPtr(ArrayOfVerifyIgnoreInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public long capacity() {
    return sessionJNI.ArrayOfVerifyIgnoreInfo_capacity(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfVerifyIgnoreInfo_clear(swigCPtr, this);
  }

  /**
   * Synchronized so that an explicit call and the finalizer cannot both free the same vector.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfVerifyIgnoreInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfVerifyIgnoreInfo_isEmpty(swigCPtr, this);
  }

  /**
   * Passes fromIndex and toIndex straight to the native side with no checks on the Java side.
   */
  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfVerifyIgnoreInfo_reserve(swigCPtr, this, n);
  }

  public int size() {
    return doSize();
  }
  private void doAdd(int index, VerifyIgnoreInfo x) {
    sessionJNI.ArrayOfVerifyIgnoreInfo_doAdd__SWIG_1(swigCPtr, this, index, VerifyIgnoreInfo.getCPtr(x), x);
  }

  public VerifyIgnoreInfo get(int index) {
    return doGet(index);
  }

  public VerifyIgnoreInfo remove(int index) {
    modCount++;
    return doRemove(index);
  }

  public VerifyIgnoreInfo set(int index, VerifyIgnoreInfo e) {
    return doSet(index, e);
  }

  public boolean add(VerifyIgnoreInfo e) {
    modCount++;
    doAdd(e);
    return true;
  }

  /**
   * An empty array gives reserve(0) and no add calls, leaving an empty owned vector. For two
   * elements, modCount ends at 2.
   */
  public ArrayOfVerifyIgnoreInfo(VerifyIgnoreInfo [] initialElements) {
    this();
    reserve(initialElements.length);

    for (VerifyIgnoreInfo element : initialElements) {
       add(element);
    }
  }

  public void add(int index, VerifyIgnoreInfo e) {
    modCount++;
    doAdd(index, e);
  }

  /**
   * Appends in iteration order; each add bumps modCount.
   */
  public ArrayOfVerifyIgnoreInfo(Iterable<VerifyIgnoreInfo> initialElements) {
    this();
    for (VerifyIgnoreInfo element : initialElements) {
      add(element);
    }
  }
  
  public ArrayOfVerifyIgnoreInfo() {
    this(sessionJNI.new_ArrayOfVerifyIgnoreInfo__SWIG_0(), true);
  }

  public ArrayOfVerifyIgnoreInfo(ArrayOfVerifyIgnoreInfo other) {
    this(sessionJNI.new_ArrayOfVerifyIgnoreInfo__SWIG_1(ArrayOfVerifyIgnoreInfo.getCPtr(other), other), true);
  }

  /**
   * The native side builds the vector from count and the pointer of value, and this wrapper owns
   * the result.
   */
  public ArrayOfVerifyIgnoreInfo(int count, VerifyIgnoreInfo value) {
    this(sessionJNI.new_ArrayOfVerifyIgnoreInfo__SWIG_2(count, VerifyIgnoreInfo.getCPtr(value), value), true);
  }
  
  
}
