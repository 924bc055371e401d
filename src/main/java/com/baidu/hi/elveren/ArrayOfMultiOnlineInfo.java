/*
 * Exposes a native sequence of MultiOnlineInfo through the java.util.List interface, keeping just
 * a handle and an ownership flag on the Java side. Reads, writes and size queries all go straight
 * to sessionJNI with that handle, so nothing is cached in Java. Structural changes bump modCount
 * before the native call, which lets AbstractList's iterators fail fast. Wrappers returned from
 * get do not own their element, while those from remove and set do.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfMultiOnlineInfo extends AbstractList<MultiOnlineInfo>
  implements RandomAccess {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  /**
   * Adopts an existing handle; pass cMemoryOwn true only when this wrapper should free it, since
   * delete acts on that flag alone.
   */
  public ArrayOfMultiOnlineInfo(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  private void doAdd(MultiOnlineInfo obj)
  {
    sessionJNI.ArrayOfMultiOnlineInfo_doAdd__SWIG_0(this.swigCPtr, this, MultiOnlineInfo.getCPtr(obj), obj);
  }

  private MultiOnlineInfo doGet(int index)
  {
    return new MultiOnlineInfo(sessionJNI.ArrayOfMultiOnlineInfo_doGet(this.swigCPtr, this, index), false);
  }

  private MultiOnlineInfo doRemove(int index)
  {
    return new MultiOnlineInfo(sessionJNI.ArrayOfMultiOnlineInfo_doRemove(this.swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex)
  {
    sessionJNI.ArrayOfMultiOnlineInfo_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
  }

  private MultiOnlineInfo doSet(int index, MultiOnlineInfo obj)
  {
    return new MultiOnlineInfo(sessionJNI.ArrayOfMultiOnlineInfo_doSet(this.swigCPtr, this, index, MultiOnlineInfo.getCPtr(obj), obj), true);
  }

  private int doSize()
  {
    return sessionJNI.ArrayOfMultiOnlineInfo_doSize(this.swigCPtr, this);
  }

  public static long getCPtr(ArrayOfMultiOnlineInfo obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }

  public long capacity()
  {
    return sessionJNI.ArrayOfMultiOnlineInfo_capacity(this.swigCPtr, this);
  }

  public void clear()
  {
    sessionJNI.ArrayOfMultiOnlineInfo_clear(this.swigCPtr, this);
  }

  public synchronized void delete()
  {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        sessionJNI.delete_ArrayOfMultiOnlineInfo(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }

  public void finalize() {
    delete();
  }

  public boolean isEmpty()
  {
    return sessionJNI.ArrayOfMultiOnlineInfo_isEmpty(this.swigCPtr, this);
  }

  /**
   * Public here, and modCount is bumped once for the whole range rather than once per removed
   * element.
   */
  public void removeRange(int fromIndex, int toIndex)
  {
    this.modCount += 1;
    doRemoveRange(fromIndex, toIndex);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfMultiOnlineInfo_reserve(this.swigCPtr, this, n);
  }

  public int size()
  {
    return doSize();
  }

  private void doAdd(int index, MultiOnlineInfo element)
  {
    sessionJNI.ArrayOfMultiOnlineInfo_doAdd__SWIG_1(this.swigCPtr, this, index, MultiOnlineInfo.getCPtr(element), element);
  }

  public MultiOnlineInfo get(int index)
  {
    return doGet(index);
  }

  public MultiOnlineInfo remove(int index)
  {
    this.modCount += 1;
    return doRemove(index);
  }

  public MultiOnlineInfo set(int index, MultiOnlineInfo element)
  {
    return doSet(index, element);
  }

  public boolean add(MultiOnlineInfo element)
  {
    this.modCount += 1;
    doAdd(element);
    return true;
  }

  public ArrayOfMultiOnlineInfo(MultiOnlineInfo[] a) {
    this();
    reserve(a.length);
    for (MultiOnlineInfo e : a)
      add(e);
  }

  public void add(int index, MultiOnlineInfo element) {
    this.modCount += 1;
    doAdd(index, element);
  }

  public ArrayOfMultiOnlineInfo(Iterable<MultiOnlineInfo> a) {
    this();
    for (MultiOnlineInfo e : a) {
      add(e);
    }
  }

  public ArrayOfMultiOnlineInfo() {
    // Creates an empty native sequence and owns it; the array and Iterable constructors start from
    // this one and then add their elements.
    this(sessionJNI.new_ArrayOfMultiOnlineInfo__SWIG_0(), true);
  }

  public ArrayOfMultiOnlineInfo(ArrayOfMultiOnlineInfo other) {
    this(sessionJNI.new_ArrayOfMultiOnlineInfo__SWIG_1(getCPtr(other), other), true);
  }

  public ArrayOfMultiOnlineInfo(int count, MultiOnlineInfo value) {
    this(sessionJNI.new_ArrayOfMultiOnlineInfo__SWIG_2(count, MultiOnlineInfo.getCPtr(value), value), true);
  }
}
