/*
 * Presents a native sequence of MsglabelPinMsgData as a Java List, holding only a numeric handle
 * and an ownership flag and forwarding every read and write to sessionJNI. The public List methods
 * delegate to private do* helpers, and the ones that change the size increment modCount first so
 * AbstractList iterators can detect concurrent edits. Elements come back either as borrowed
 * wrappers (get) or as owning wrappers (remove, set). Native memory is released only through
 * delete, which finalize also reaches.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfMsglabelPinMsgData extends AbstractList<MsglabelPinMsgData>
  implements RandomAccess {
  /**
   * When true, delete frees the native sequence; the flag is cleared before that call, so the free
   * path runs at most once.
   */
  protected transient boolean swigCMemOwn;
  /**
   * Native handle; 0 means detached, and delete sets it to 0 whether or not it freed anything.
   */
  private transient long swigCPtr;

  public ArrayOfMsglabelPinMsgData(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  private void doAdd(MsglabelPinMsgData obj)
  {
    sessionJNI.ArrayOfMsglabelPinMsgData_doAdd__SWIG_0(this.swigCPtr, this, MsglabelPinMsgData.getCPtr(obj), obj);
  }

  private MsglabelPinMsgData doGet(int index)
  {
    // Wrapped with ownership false, so deleting or finalizing the returned object never frees the
    // element; that stays with this sequence.
    return new MsglabelPinMsgData(sessionJNI.ArrayOfMsglabelPinMsgData_doGet(this.swigCPtr, this, index), false);
  }

  private MsglabelPinMsgData doRemove(int index)
  {
    // The removed element comes back owning its native memory, which its own delete or finalize
    // then releases.
    return new MsglabelPinMsgData(sessionJNI.ArrayOfMsglabelPinMsgData_doRemove(this.swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex)
  {
    sessionJNI.ArrayOfMsglabelPinMsgData_doRemoveRange(this.swigCPtr, this, fromIndex, toIndex);
  }

  private MsglabelPinMsgData doSet(int index, MsglabelPinMsgData obj)
  {
    return new MsglabelPinMsgData(sessionJNI.ArrayOfMsglabelPinMsgData_doSet(this.swigCPtr, this, index, MsglabelPinMsgData.getCPtr(obj), obj), true);
  }

  private int doSize()
  {
    return sessionJNI.ArrayOfMsglabelPinMsgData_doSize(this.swigCPtr, this);
  }

  public static long getCPtr(ArrayOfMsglabelPinMsgData obj)
  {
    // A null list maps to handle 0, which the copy constructor passes on to native code.
    return obj == null ? 0L : obj.swigCPtr;
  }

  public long capacity()
  {
    return sessionJNI.ArrayOfMsglabelPinMsgData_capacity(this.swigCPtr, this);
  }

  public void clear()
  {
    sessionJNI.ArrayOfMsglabelPinMsgData_clear(this.swigCPtr, this);
  }

  public synchronized void delete()
  {
    // A second call finds the handle already at 0 and does nothing, so an explicit delete followed
    // by finalize is harmless.
    if (this.swigCPtr != 0L) {
      if (this.swigCMemOwn) {
        this.swigCMemOwn = false;
        sessionJNI.delete_ArrayOfMsglabelPinMsgData(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }

  public void finalize() {
    delete();
  }

  public boolean isEmpty()
  {
    return sessionJNI.ArrayOfMsglabelPinMsgData_isEmpty(this.swigCPtr, this);
  }

  public void removeRange(int fromIndex, int toIndex)
  {
    this.modCount += 1;
    doRemoveRange(fromIndex, toIndex);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfMsglabelPinMsgData_reserve(this.swigCPtr, this, n);
  }

  public int size()
  {
    return doSize();
  }

  private void doAdd(int index, MsglabelPinMsgData element)
  {
    sessionJNI.ArrayOfMsglabelPinMsgData_doAdd__SWIG_1(this.swigCPtr, this, index, MsglabelPinMsgData.getCPtr(element), element);
  }

  public MsglabelPinMsgData get(int index)
  {
    return doGet(index);
  }

  public MsglabelPinMsgData remove(int index)
  {
    this.modCount += 1;
    return doRemove(index);
  }

  public MsglabelPinMsgData set(int index, MsglabelPinMsgData element)
  {
    return doSet(index, element);
  }

  public boolean add(MsglabelPinMsgData element)
  {
    this.modCount += 1;
    doAdd(element);
    return true;
  }

  public ArrayOfMsglabelPinMsgData(MsglabelPinMsgData[] a) {
    this();
    reserve(a.length);
    for (MsglabelPinMsgData e : a)
      add(e);
  }

  public void add(int index, MsglabelPinMsgData element) {
    this.modCount += 1;
    doAdd(index, element);
  }

  public ArrayOfMsglabelPinMsgData(Iterable<MsglabelPinMsgData> a) {
    this();
    for (MsglabelPinMsgData e : a) {
      add(e);
    }
  }

  public ArrayOfMsglabelPinMsgData() {
    this(sessionJNI.new_ArrayOfMsglabelPinMsgData__SWIG_0(), true);
  }

  public ArrayOfMsglabelPinMsgData(ArrayOfMsglabelPinMsgData other) {
    this(sessionJNI.new_ArrayOfMsglabelPinMsgData__SWIG_1(getCPtr(other), other), true);
  }

  public ArrayOfMsglabelPinMsgData(int count, MsglabelPinMsgData value) {
    this(sessionJNI.new_ArrayOfMsglabelPinMsgData__SWIG_2(count, MsglabelPinMsgData.getCPtr(value), value), true);
  }
}
