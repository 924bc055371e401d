/*
 * Exposes a native sequence of SysmsgGroupMsg values through the List interface, delegating get,
 * set, add, remove, size and emptiness checks to sessionJNI. The wrapper shares its native address
 * and ownership flag across all of these calls, and delete ends that link by zeroing the address.
 * Methods that change the list's length bump modCount so that the iterators inherited from
 * AbstractList can detect the change.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfSysmsgGroupMsg extends AbstractList<SysmsgGroupMsg> implements RandomAccess {
  /**
   * Native address behind every call; 0 once deleted.
   */
  private transient long swigCPtr;
  /**
   * Whether this wrapper is responsible for freeing the native sequence.
   */
  protected transient boolean swigCMemOwn;

  public ArrayOfSysmsgGroupMsg(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  private void doAdd(SysmsgGroupMsg x) {
    sessionJNI.ArrayOfSysmsgGroupMsg_doAdd__SWIG_0(swigCPtr, this, SysmsgGroupMsg.getCPtr(x), x);
  }

  private SysmsgGroupMsg doGet(int index) {
    // The element wrapper does not own its native object, so deleting it leaves the list
    // untouched.
    return new SysmsgGroupMsg(sessionJNI.ArrayOfSysmsgGroupMsg_doGet(swigCPtr, this, index), false);
  }

  private SysmsgGroupMsg doRemove(int index) {
    return new SysmsgGroupMsg(sessionJNI.ArrayOfSysmsgGroupMsg_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfSysmsgGroupMsg_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private SysmsgGroupMsg doSet(int index, SysmsgGroupMsg e) {
    // The displaced element comes back owned by the new wrapper.
    return new SysmsgGroupMsg(sessionJNI.ArrayOfSysmsgGroupMsg_doSet(swigCPtr, this, index, SysmsgGroupMsg.getCPtr(e), e), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfSysmsgGroupMsg_doSize(swigCPtr, this);
  }

  public static long getCPtr(ArrayOfSysmsgGroupMsg obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public long capacity() {
    return sessionJNI.ArrayOfSysmsgGroupMsg_capacity(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfSysmsgGroupMsg_clear(swigCPtr, this);
  }

  public synchronized void delete() {
    // Nonzero only before the first delete; the pointer is cleared even when ownership is false.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfSysmsgGroupMsg(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() { delete(); }

  public boolean isEmpty() {
    // Asked of the native side directly rather than derived from size.
    return sessionJNI.ArrayOfSysmsgGroupMsg_isEmpty(swigCPtr, this);
  }

  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfSysmsgGroupMsg_reserve(swigCPtr, this, n);
  }

  public int size() {
    return doSize();
  }

  private void doAdd(int index, SysmsgGroupMsg x) {
    sessionJNI.ArrayOfSysmsgGroupMsg_doAdd__SWIG_1(swigCPtr, this, index, SysmsgGroupMsg.getCPtr(x), x);
  }

  public SysmsgGroupMsg get(int index) {
    return doGet(index);
  }

  public SysmsgGroupMsg remove(int index) {
    modCount++;
    return doRemove(index);
  }

  public SysmsgGroupMsg set(int index, SysmsgGroupMsg e) {
    // Replacing an element keeps the length, so modCount is left alone and open iterators stay
    // valid.
    return doSet(index, e);
  }

  public boolean add(SysmsgGroupMsg e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public ArrayOfSysmsgGroupMsg(SysmsgGroupMsg[] initialElements) {
    this();
    reserve(initialElements.length);

    for (SysmsgGroupMsg element : initialElements) {
        add(element);
    }
  }

  public ArrayOfSysmsgGroupMsg(Iterable<SysmsgGroupMsg> initialElements) {
    this();
    for (SysmsgGroupMsg element : initialElements) {
        add(element);
    }
  }

  public void add(int index, SysmsgGroupMsg e) {
    modCount++;
    doAdd(index, e);
  }

  public ArrayOfSysmsgGroupMsg() {
    // Creates an owned, empty native sequence.
    this(sessionJNI.new_ArrayOfSysmsgGroupMsg__SWIG_0(), true);
  }

  public ArrayOfSysmsgGroupMsg(ArrayOfSysmsgGroupMsg copy) {
    // Builds an owned native copy of the given list; a null source passes address 0.
    this(sessionJNI.new_ArrayOfSysmsgGroupMsg__SWIG_1(ArrayOfSysmsgGroupMsg.getCPtr(copy), copy), true);
  }

  public ArrayOfSysmsgGroupMsg(int n, SysmsgGroupMsg value) {
    this(sessionJNI.new_ArrayOfSysmsgGroupMsg__SWIG_2(n, SysmsgGroupMsg.getCPtr(value), value), true);
  }

}
