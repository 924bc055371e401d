/*
 * Presents a native sequence of AiAssistantInfo records as a java.util.List. AbstractList builds
 * iteration, indexOf, equals and the like on top of get, set, add, remove and size, each of which
 * calls sessionJNI with the list's pointer. add, remove and removeRange bump modCount first, so
 * iterators opened before the change fail fast. get returns non-owning element wrappers, while set
 * and remove return owning ones.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfAiAssistantInfo extends AbstractList<AiAssistantInfo> implements RandomAccess {
  private transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public ArrayOfAiAssistantInfo(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ArrayOfAiAssistantInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfAiAssistantInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Reserves room for the array's length before the loop, then appends the elements in order; a
   * null array throws NullPointerException when its length is read.
   */
  public ArrayOfAiAssistantInfo(AiAssistantInfo[] initialElements) {
    this();
    reserve(initialElements.length);

    for (AiAssistantInfo element : initialElements) {
      add(element);
    }
  }

  /**
   * The Iterable's size is not known in advance, so nothing is reserved and elements are appended
   * one by one.
   */
  public ArrayOfAiAssistantInfo(Iterable<AiAssistantInfo> initialElements) {
    this();
    for (AiAssistantInfo element : initialElements) {
      add(element);
    }
  }

  /**
   * The returned wrapper does not own its record, so deleting it makes no native call.
   */
  public AiAssistantInfo get(int index) {
    return doGet(index);
  }

  /**
   * Returns the record previously at index as an owning wrapper, which the caller frees through
   * delete or finalization.
   */
  public AiAssistantInfo set(int index, AiAssistantInfo e) {
    return doSet(index, e);
  }

  /**
   * Always returns true, as the List contract requires once the element is accepted.
   */
  public boolean add(AiAssistantInfo e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public void add(int index, AiAssistantInfo e) {
    modCount++;
    doAdd(index, e);
  }

  public AiAssistantInfo remove(int index) {
    modCount++;
    return doRemove(index);
  }

  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public int size() {
    return doSize();
  }

  public ArrayOfAiAssistantInfo() {
    this(sessionJNI.new_ArrayOfAiAssistantInfo__SWIG_0(), true);
  }

  /**
   * getCPtr turns a null other into pointer 0.
   */
  public ArrayOfAiAssistantInfo(ArrayOfAiAssistantInfo other) {
    this(sessionJNI.new_ArrayOfAiAssistantInfo__SWIG_1(getCPtr(other), other), true);
  }

  public ArrayOfAiAssistantInfo(int size, AiAssistantInfo value) {
    this(sessionJNI.new_ArrayOfAiAssistantInfo__SWIG_2(size, AiAssistantInfo.getCPtr(value), value), true);
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfAiAssistantInfo_isEmpty(swigCPtr, this);
  }

  private AiAssistantInfo doGet(int index) {
    return new AiAssistantInfo(sessionJNI.ArrayOfAiAssistantInfo_doGet(swigCPtr, this, index), false);
  }

  private AiAssistantInfo doSet(int index, AiAssistantInfo val) {
    return new AiAssistantInfo(sessionJNI.ArrayOfAiAssistantInfo_doSet(swigCPtr, this, index, AiAssistantInfo.getCPtr(val), val), true);
  }

  private void doAdd(AiAssistantInfo e) {
    sessionJNI.ArrayOfAiAssistantInfo_doAdd__SWIG_0(swigCPtr, this, AiAssistantInfo.getCPtr(e), e);
  }

  private void doAdd(int index, AiAssistantInfo e) {
    sessionJNI.ArrayOfAiAssistantInfo_doAdd__SWIG_1(swigCPtr, this, index, AiAssistantInfo.getCPtr(e), e);
  }

  /**
   * The removed record comes back owned by the caller.
   */
  private AiAssistantInfo doRemove(int index) {
    return new AiAssistantInfo(sessionJNI.ArrayOfAiAssistantInfo_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfAiAssistantInfo_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private int doSize() {
    return sessionJNI.ArrayOfAiAssistantInfo_doSize(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfAiAssistantInfo_clear(swigCPtr, this);
  }

  public long capacity() {
    return sessionJNI.ArrayOfAiAssistantInfo_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfAiAssistantInfo_reserve(swigCPtr, this, n);
  }

}
