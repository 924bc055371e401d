/*
 * Exposes a sequence of MsgAnalysisFeedbackRespItem held outside the Java heap as a
 * java.util.List. RandomAccess tells library algorithms to loop with indexed get. Each operation
 * passes the handle in swigCPtr, along with this wrapper, to a sessionJNI call, usually through a
 * private do* helper. Elements come back as new wrappers whose ownership depends on the call: get
 * returns non-owning wrappers, while remove and set return owning ones. The list releases storage
 * it owns in delete, which is called either explicitly or from finalize during garbage collection.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfMsgAnalysisFeedbackRespItem extends AbstractList<MsgAnalysisFeedbackRespItem> implements RandomAccess {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  /**
   * Adopts an existing handle; pass cMemoryOwn true only when this object should be the one to
   * release it in delete.
   */
  public ArrayOfMsgAnalysisFeedbackRespItem(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  @Override
  public void finalize() {
    // Lets garbage collection release owned storage when delete was never called explicitly.
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfMsgAnalysisFeedbackRespItem(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public ArrayOfMsgAnalysisFeedbackRespItem(int cnt, MsgAnalysisFeedbackRespItem e) {
    this(sessionJNI.new_ArrayOfMsgAnalysisFeedbackRespItem__SWIG_2(cnt, MsgAnalysisFeedbackRespItem.getCPtr(e), e), true);
  }

  public ArrayOfMsgAnalysisFeedbackRespItem(ArrayOfMsgAnalysisFeedbackRespItem other) {
    // The new list is marked as owner of whatever sessionJNI returns, independent of other's own
    // ownership flag.
    this(sessionJNI.new_ArrayOfMsgAnalysisFeedbackRespItem__SWIG_1(ArrayOfMsgAnalysisFeedbackRespItem
        .getCPtr(other), other), true);
  }

  public ArrayOfMsgAnalysisFeedbackRespItem() {
    this(sessionJNI.new_ArrayOfMsgAnalysisFeedbackRespItem__SWIG_0(), true);
  }

  @Override
  public int size() {
    return doSize();
  }

  @Override
  public boolean add(MsgAnalysisFeedbackRespItem e) {
    modCount++;
    doAdd(e);
    return true;
  }

  @Override
  public MsgAnalysisFeedbackRespItem get(int index) {
    return doGet(index);
  }

  @Override
  public MsgAnalysisFeedbackRespItem set(int index, MsgAnalysisFeedbackRespItem e) {
    // Leaves modCount unchanged, since replacing an element does not change the list's size.
    return doSet(index, e);
  }

  @Override
  public void clear() {
    sessionJNI.ArrayOfMsgAnalysisFeedbackRespItem_clear(swigCPtr, this);
  }

  @Override
  public void add(int index, MsgAnalysisFeedbackRespItem e) {
    modCount++;
    doAdd(index, e);
  }

  @Override
  public MsgAnalysisFeedbackRespItem remove(int index) {
    modCount++;
    return doRemove(index);
  }

  @Override
  public void removeRange(int fromIndex, int toIndex) {
    // Widened from protected to public; counts as a single structural change however many elements
    // the range covers.
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public ArrayOfMsgAnalysisFeedbackRespItem(Iterable<MsgAnalysisFeedbackRespItem> iterable) {
    // Starts from an empty owning list and appends each element with add; a null iterable throws
    // NullPointerException in the loop.
    this();
    for (MsgAnalysisFeedbackRespItem element : iterable) {
      add(element);
    }
  }

  public ArrayOfMsgAnalysisFeedbackRespItem(MsgAnalysisFeedbackRespItem[] array) {
    this();
    reserve(array.length);
    for (MsgAnalysisFeedbackRespItem element : array) {
      add(element);
    }
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfMsgAnalysisFeedbackRespItem_reserve(swigCPtr, this, n);
  }

  public long capacity() {
    return sessionJNI.ArrayOfMsgAnalysisFeedbackRespItem_capacity(swigCPtr, this);
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfMsgAnalysisFeedbackRespItem_isEmpty(swigCPtr, this);
  }

  private int doSize() {
    return sessionJNI.ArrayOfMsgAnalysisFeedbackRespItem_doSize(swigCPtr, this);
  }

  private void doAdd(MsgAnalysisFeedbackRespItem e) {
    sessionJNI.ArrayOfMsgAnalysisFeedbackRespItem_doAdd__SWIG_0(swigCPtr, this, MsgAnalysisFeedbackRespItem.getCPtr(e), e);
  }

  private void doAdd(int index, MsgAnalysisFeedbackRespItem e) {
    sessionJNI.ArrayOfMsgAnalysisFeedbackRespItem_doAdd__SWIG_1(swigCPtr, this, index, MsgAnalysisFeedbackRespItem.getCPtr(e), e);
  }

  private MsgAnalysisFeedbackRespItem doRemove(int index) {
    return new MsgAnalysisFeedbackRespItem(sessionJNI.ArrayOfMsgAnalysisFeedbackRespItem_doRemove(swigCPtr, this, index), true);
  }

  private MsgAnalysisFeedbackRespItem doGet(int index) {
    return new MsgAnalysisFeedbackRespItem(sessionJNI.ArrayOfMsgAnalysisFeedbackRespItem_doGet(swigCPtr, this, index), false);
  }

  private MsgAnalysisFeedbackRespItem doSet(int index, MsgAnalysisFeedbackRespItem e) {
    // Wraps the object that sessionJNI returns with ownership true, so the caller's wrapper
    // releases it on delete or finalize.
    return new MsgAnalysisFeedbackRespItem(sessionJNI.ArrayOfMsgAnalysisFeedbackRespItem_doSet(swigCPtr, this, index,
        MsgAnalysisFeedbackRespItem.getCPtr(e), e), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfMsgAnalysisFeedbackRespItem_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  public static long getCPtr(ArrayOfMsgAnalysisFeedbackRespItem obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
