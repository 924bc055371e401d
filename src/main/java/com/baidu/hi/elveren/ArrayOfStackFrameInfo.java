/*
 * Presents a native sequence of StackFrameInfo values as a Java List, passing every read, write
 * and size query to sessionJNI together with the native address kept in swigCPtr. AbstractList
 * builds iteration, search and equality on top of get and size, and RandomAccess marks indexed
 * access as the cheap path. Native memory is released through delete, called directly or from
 * finalize, and only when this wrapper owns it.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfStackFrameInfo extends AbstractList<StackFrameInfo> implements RandomAccess {
  /**
   * Address of the native sequence; delete sets it to 0.
   */
  private transient long swigCPtr;
  /**
   * When true, delete frees the native sequence; a wrapper made around borrowed memory is given
   * false.
   */
  protected transient boolean swigCMemOwn;

  public ArrayOfStackFrameInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  private void doAdd(StackFrameInfo x) {
    sessionJNI.ArrayOfStackFrameInfo_doAdd__SWIG_0(swigCPtr, this, StackFrameInfo.getCPtr(x), x);
  }

  private StackFrameInfo doGet(int index) {
    // The element wrapper is built with ownership false, so deleting it frees nothing in the
    // native list.
    return new StackFrameInfo(sessionJNI.ArrayOfStackFrameInfo_doGet(swigCPtr, this, index), false);
  }

  private StackFrameInfo doRemove(int index) {
    // The removed element comes back as an owning wrapper, so its native object is freed when that
    // wrapper is deleted or finalized.
    return new StackFrameInfo(sessionJNI.ArrayOfStackFrameInfo_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfStackFrameInfo_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private StackFrameInfo doSet(int index, StackFrameInfo e) {
    return new StackFrameInfo(sessionJNI.ArrayOfStackFrameInfo_doSet(swigCPtr, this, index, StackFrameInfo.getCPtr(e), e), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfStackFrameInfo_doSize(swigCPtr, this);
  }

  public static long getCPtr(ArrayOfStackFrameInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public long capacity() {
    return sessionJNI.ArrayOfStackFrameInfo_capacity(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfStackFrameInfo_clear(swigCPtr, this);
  }

  /**
   * Synchronized and repeatable: the owner flag is cleared before the native free and the pointer
   * is zeroed afterwards, so a second call, for example from finalize, does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfStackFrameInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() { delete(); }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfStackFrameInfo_isEmpty(swigCPtr, this);
  }

  public void removeRange(int fromIndex, int toIndex) {
    // Bumping modCount makes open AbstractList iterators fail fast instead of walking a list that
    // changed under them.
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfStackFrameInfo_reserve(swigCPtr, this, n);
  }

  public int size() {
    return doSize();
  }

  private void doAdd(int index, StackFrameInfo x) {
    sessionJNI.ArrayOfStackFrameInfo_doAdd__SWIG_1(swigCPtr, this, index, StackFrameInfo.getCPtr(x), x);
  }

  public StackFrameInfo get(int index) {
    return doGet(index);
  }

  public StackFrameInfo remove(int index) {
    modCount++;
    return doRemove(index);
  }

  public StackFrameInfo set(int index, StackFrameInfo e) {
    return doSet(index, e);
  }

  public boolean add(StackFrameInfo e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public ArrayOfStackFrameInfo(StackFrameInfo[] initialElements) {
    this();
    // Asks the native side for room for every array element before adding them one by one.
    reserve(initialElements.length);

    for (StackFrameInfo element : initialElements) {
        add(element);
    }
  }

  public ArrayOfStackFrameInfo(Iterable<StackFrameInfo> initialElements) {
    this();
    for (StackFrameInfo element : initialElements) {
        add(element);
    }
  }

  public void add(int index, StackFrameInfo e) {
    modCount++;
    doAdd(index, e);
  }

  public ArrayOfStackFrameInfo() {
    this(sessionJNI.new_ArrayOfStackFrameInfo__SWIG_0(), true);
  }

  public ArrayOfStackFrameInfo(ArrayOfStackFrameInfo copy) {
    this(sessionJNI.new_ArrayOfStackFrameInfo__SWIG_1(ArrayOfStackFrameInfo.getCPtr(copy), copy), true);
  }

  public ArrayOfStackFrameInfo(int n, StackFrameInfo value) {
    this(sessionJNI.new_ArrayOfStackFrameInfo__SWIG_2(n, StackFrameInfo.getCPtr(value), value), true);
  }

}
