/*
 * Maps a native sequence of ThreadStackFrame values onto the Java List interface, routing each
 * element operation through sessionJNI with the stored native address. Indexed reads give
 * non-owning views, while removed and replaced elements come back in owning wrappers that free
 * their native objects. The list frees its own native memory in delete, which finalize also calls,
 * provided it was created as the owner.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfThreadStackFrame extends AbstractList<ThreadStackFrame> implements RandomAccess {
  /**
   * The native sequence's address, which delete resets to 0.
   */
  private transient long swigCPtr;
  /**
   * Controls whether delete frees the native sequence or only drops its address.
   */
  protected transient boolean swigCMemOwn;

  public ArrayOfThreadStackFrame(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  private void doAdd(ThreadStackFrame x) {
    sessionJNI.ArrayOfThreadStackFrame_doAdd__SWIG_0(swigCPtr, this, ThreadStackFrame.getCPtr(x), x);
  }

  private ThreadStackFrame doGet(int index) {
    // A non-owning element wrapper, so releasing it frees nothing inside the list.
    return new ThreadStackFrame(sessionJNI.ArrayOfThreadStackFrame_doGet(swigCPtr, this, index), false);
  }

  private ThreadStackFrame doRemove(int index) {
    // Ownership of the removed element passes to the returned wrapper.
    return new ThreadStackFrame(sessionJNI.ArrayOfThreadStackFrame_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfThreadStackFrame_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private ThreadStackFrame doSet(int index, ThreadStackFrame e) {
    return new ThreadStackFrame(sessionJNI.ArrayOfThreadStackFrame_doSet(swigCPtr, this, index, ThreadStackFrame.getCPtr(e), e), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfThreadStackFrame_doSize(swigCPtr, this);
  }

  public static long getCPtr(ArrayOfThreadStackFrame obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public long capacity() {
    return sessionJNI.ArrayOfThreadStackFrame_capacity(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfThreadStackFrame_clear(swigCPtr, this);
  }

  public synchronized void delete() {
    // The zero check makes repeat calls harmless, including the one finalize makes after an
    // explicit delete.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfThreadStackFrame(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() { delete(); }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfThreadStackFrame_isEmpty(swigCPtr, this);
  }

  public void removeRange(int fromIndex, int toIndex) {
    // Public here, though AbstractList declares it protected; removes fromIndex up to but not
    // including toIndex, so (1, 3) drops two elements.
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfThreadStackFrame_reserve(swigCPtr, this, n);
  }

  public int size() {
    return doSize();
  }

  private void doAdd(int index, ThreadStackFrame x) {
    sessionJNI.ArrayOfThreadStackFrame_doAdd__SWIG_1(swigCPtr, this, index, ThreadStackFrame.getCPtr(x), x);
  }

  public ThreadStackFrame get(int index) {
    return doGet(index);
  }

  public ThreadStackFrame remove(int index) {
    modCount++;
    return doRemove(index);
  }

  public ThreadStackFrame set(int index, ThreadStackFrame e) {
    return doSet(index, e);
  }

  public boolean add(ThreadStackFrame e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public ArrayOfThreadStackFrame(ThreadStackFrame[] initialElements) {
    this();
    // Reserves space for all array elements before the individual adds.
    reserve(initialElements.length);

    for (ThreadStackFrame element : initialElements) {
        add(element);
    }
  }

  public ArrayOfThreadStackFrame(Iterable<ThreadStackFrame> initialElements) {
    this();
    for (ThreadStackFrame element : initialElements) {
        add(element);
    }
  }

  public void add(int index, ThreadStackFrame e) {
    modCount++;
    doAdd(index, e);
  }

  public ArrayOfThreadStackFrame() {
    this(sessionJNI.new_ArrayOfThreadStackFrame__SWIG_0(), true);
  }

  public ArrayOfThreadStackFrame(ArrayOfThreadStackFrame copy) {
    this(sessionJNI.new_ArrayOfThreadStackFrame__SWIG_1(ArrayOfThreadStackFrame.getCPtr(copy), copy), true);
  }

  public ArrayOfThreadStackFrame(int n, ThreadStackFrame value) {
    // Builds an owned native sequence holding n copies of value, so (3, v) gives a list of size 3.
    this(sessionJNI.new_ArrayOfThreadStackFrame__SWIG_2(n, ThreadStackFrame.getCPtr(value), value), true);
  }

}
