/*
 * Exposes a native list of GeneralListRecord elements as a java.util.List, with each read and
 * write forwarded through sessionJNI using the stored native address. Constructors create a fresh
 * native list and take ownership of it, and delete or finalize frees it at most once. Structural
 * changes raise modCount so AbstractList iterators notice them.
 */
package com.baidu.hi.elveren;

public class ArrayOfGeneralListRecord extends java.util.AbstractList<GeneralListRecord> implements java.util.RandomAccess {
  /**
   * Native address of the list; becomes 0 once delete has run.
   */
  private transient long swigCPtr;
  /**
   * Only when true does delete free the native list; a wrapper built with false merely refers to
   * it.
   */
  protected transient boolean swigCMemOwn;

  public ArrayOfGeneralListRecord(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ArrayOfGeneralListRecord obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Clearing the flag before the native free means a second delete, such as finalize after
        // an explicit call, cannot free the list a second time.
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfGeneralListRecord(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  private void doAdd(GeneralListRecord x) {
    sessionJNI.ArrayOfGeneralListRecord_doAdd__SWIG_0(swigCPtr, this, GeneralListRecord.getCPtr(x), x);
  }

  private void doAdd(int index, GeneralListRecord x) {
    sessionJNI.ArrayOfGeneralListRecord_doAdd__SWIG_1(swigCPtr, this, index, GeneralListRecord.getCPtr(x), x);
  }

  private GeneralListRecord doGet(int index) {
    // Built with false, so the returned wrapper never frees the element; the list keeps
    // responsibility for it.
    return new GeneralListRecord(sessionJNI.ArrayOfGeneralListRecord_doGet(swigCPtr, this, index), false);
  }

  private GeneralListRecord doRemove(int index) {
    // Built with true, so the caller's wrapper owns whatever the native remove returns and frees
    // it on delete.
    return new GeneralListRecord(sessionJNI.ArrayOfGeneralListRecord_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfGeneralListRecord_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private GeneralListRecord doSet(int index, GeneralListRecord e) {
    return new GeneralListRecord(sessionJNI.ArrayOfGeneralListRecord_doSet(swigCPtr, this, index, GeneralListRecord.getCPtr(e), e), true);
  }

  private int doSize() {
    // The native count comes back as a long and is narrowed to int for the List contract.
    return (int)sessionJNI.ArrayOfGeneralListRecord_doSize(swigCPtr, this);
  }

  public ArrayOfGeneralListRecord(Iterable<GeneralListRecord> initial) {
    this();
    for (GeneralListRecord x : initial)
      add(x);
  }

  public ArrayOfGeneralListRecord(GeneralListRecord[] initial) {
    this();
    // Space for every element is reserved before the loop; a null array throws
    // NullPointerException here.
    reserve(initial.length);
    for (GeneralListRecord x : initial)
      add(x);
  }

  public ArrayOfGeneralListRecord() {
    this(sessionJNI.new_ArrayOfGeneralListRecord__SWIG_0(), true);
  }

  public ArrayOfGeneralListRecord(ArrayOfGeneralListRecord other) {
    this(sessionJNI.new_ArrayOfGeneralListRecord__SWIG_1(ArrayOfGeneralListRecord.getCPtr(other), other), true);
  }

  public ArrayOfGeneralListRecord(int count, GeneralListRecord value) {
    this(sessionJNI.new_ArrayOfGeneralListRecord__SWIG_2(count, GeneralListRecord.getCPtr(value), value), true);
  }

  public long capacity() {
    return sessionJNI.ArrayOfGeneralListRecord_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfGeneralListRecord_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfGeneralListRecord_isEmpty(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfGeneralListRecord_clear(swigCPtr, this);
  }

  public void add(int index, GeneralListRecord x) {
    ++modCount;
    doAdd(index, x);
  }

  public boolean add(GeneralListRecord x) {
    ++modCount;
    doAdd(x);
    return true;
  }

  public GeneralListRecord get(int index) {
    return doGet(index);
  }

  public GeneralListRecord set(int index, GeneralListRecord x) {
    return doSet(index, x);
  }

  public GeneralListRecord remove(int index) {
    ++modCount;
    return doRemove(index);
  }

  public void removeRange(int fromIndex, int toIndex) {
    ++modCount;
    doRemoveRange(fromIndex, toIndex);
  }

  public int size() {
    return doSize();
  }

}
