/*
 * Wraps a native sequence of MsglabelPinMsgRequestInfo so it can be used as a random-access
 * java.util.List. Each public method hands the handle and the wrapper to a sessionJNI call,
 * usually through a private do* helper. Because size and get are implemented, AbstractList can
 * supply iteration, contains and indexOf on top of them. add, insert, remove and removeRange
 * increment modCount before the native call, while set leaves it alone since the size does not
 * change. Lifetime follows the ownership flag that delete checks.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfMsglabelPinMsgRequestInfo extends AbstractList<MsglabelPinMsgRequestInfo>
  implements RandomAccess {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public ArrayOfMsglabelPinMsgRequestInfo(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  private void doAdd(MsglabelPinMsgRequestInfo obj)
  {
    sessionJNI.ArrayOfMsglabelPinMsgRequestInfo_doAdd__SWIG_0(this.swigCPtr, this, MsglabelPinMsgRequestInfo.getCPtr(obj), obj);
  }

  private MsglabelPinMsgRequestInfo doGet(int index)
  {
    return new MsglabelPinMsgRequestInfo(sessionJNI.ArrayOfMsglabelPinMsgRequestInfo_doGet(this.swigCPtr, this, index), false);
  }

  private MsglabelPinMsgRequestInfo doRemove(int index)
  {
    return new MsglabelPinMsgRequestInfo(sessionJNI.ArrayOfMsglabelPinMsgRequestInfo_doRemove(this.swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex)
  {
    sessionJNI.ArrayOfMsglabelPinMsgRequestInfo_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
  }

  private MsglabelPinMsgRequestInfo doSet(int index, MsglabelPinMsgRequestInfo obj)
  {
    // The replaced element is returned as an owning wrapper; the new element goes to native code
    // as its handle plus its wrapper.
    return new MsglabelPinMsgRequestInfo(sessionJNI.ArrayOfMsglabelPinMsgRequestInfo_doSet(this.swigCPtr, this, index, MsglabelPinMsgRequestInfo.getCPtr(obj), obj), true);
  }

  private int doSize()
  {
    return sessionJNI.ArrayOfMsglabelPinMsgRequestInfo_doSize(this.swigCPtr, this);
  }

  public static long getCPtr(ArrayOfMsglabelPinMsgRequestInfo obj)
  {
    return obj == null ? 0L : obj.swigCPtr;
  }

  public long capacity()
  {
    return sessionJNI.ArrayOfMsglabelPinMsgRequestInfo_capacity(this.swigCPtr, this);
  }

  public void clear()
  {
    sessionJNI.ArrayOfMsglabelPinMsgRequestInfo_clear(this.swigCPtr, this);
  }

  public synchronized void delete()
  {
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        sessionJNI.delete_ArrayOfMsglabelPinMsgRequestInfo(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }

  /**
   * Runs delete when the garbage collector reclaims the wrapper, so an owned sequence that was
   * never deleted explicitly still reaches the native delete call.
   */
  public void finalize() {
    delete();
  }

  public boolean isEmpty()
  {
    return sessionJNI.ArrayOfMsglabelPinMsgRequestInfo_isEmpty(this.swigCPtr, this);
  }

  public void removeRange(int fromIndex, int toIndex)
  {
    this.modCount += 1;
    doRemoveRange(fromIndex, toIndex);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfMsglabelPinMsgRequestInfo_reserve(this.swigCPtr, this, n);
  }

  public int size()
  {
    return doSize();
  }

  private void doAdd(int index, MsglabelPinMsgRequestInfo element)
  {
    sessionJNI.ArrayOfMsglabelPinMsgRequestInfo_doAdd__SWIG_1(this.swigCPtr, this, index, MsglabelPinMsgRequestInfo.getCPtr(element), element);
  }

  public MsglabelPinMsgRequestInfo get(int index)
  {
    return doGet(index);
  }

  public MsglabelPinMsgRequestInfo remove(int index)
  {
    this.modCount += 1;
    return doRemove(index);
  }

  public MsglabelPinMsgRequestInfo set(int index, MsglabelPinMsgRequestInfo element)
  {
    return doSet(index, element);
  }

  public boolean add(MsglabelPinMsgRequestInfo element)
  {
    this.modCount += 1;
    doAdd(element);
    return true;
  }

  public ArrayOfMsglabelPinMsgRequestInfo(MsglabelPinMsgRequestInfo[] a) {
    this();
    // Sizes storage for the known count first, e.g. a 4-element array gives reserve(4) and then
    // four add calls, each raising modCount by one.
    reserve(a.length);
    for (MsglabelPinMsgRequestInfo e : a)
      add(e);
  }

  public void add(int index, MsglabelPinMsgRequestInfo element) {
    this.modCount += 1;
    doAdd(index, element);
  }

  /**
   * No reserve here, because an Iterable's length is not known in advance; growth is left to the
   * native sequence.
   */
  public ArrayOfMsglabelPinMsgRequestInfo(Iterable<MsglabelPinMsgRequestInfo> a) {
    this();
    for (MsglabelPinMsgRequestInfo e : a) {
      add(e);
    }
  }

  public ArrayOfMsglabelPinMsgRequestInfo() {
    this(sessionJNI.new_ArrayOfMsglabelPinMsgRequestInfo__SWIG_0(), true);
  }

  public ArrayOfMsglabelPinMsgRequestInfo(ArrayOfMsglabelPinMsgRequestInfo other) {
    // Takes ownership of the handle built from other; a null other goes across as handle 0.
    this(sessionJNI.new_ArrayOfMsglabelPinMsgRequestInfo__SWIG_1(getCPtr(other), other), true);
  }

  public ArrayOfMsglabelPinMsgRequestInfo(int count, MsglabelPinMsgRequestInfo value) {
    this(sessionJNI.new_ArrayOfMsglabelPinMsgRequestInfo__SWIG_2(count, MsglabelPinMsgRequestInfo.getCPtr(value), value), true);
  }
}
