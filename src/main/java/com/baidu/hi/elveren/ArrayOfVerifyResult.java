/*
 * Gives Java code a List view of a native array of VerifyResult objects, with no Java-side
 * storage: each query or edit is a sessionJNI call on swigCPtr. Edits that change the length go
 * through public methods that first bump modCount and then call the matching private do* method,
 * so AbstractList iterators notice them. The wrapper frees the native array only when it owns it,
 * through delete or finalize.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfVerifyResult extends AbstractList<VerifyResult> implements RandomAccess {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  public ArrayOfVerifyResult(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  private void doAdd(VerifyResult x) {
    sessionJNI.ArrayOfVerifyResult_doAdd__SWIG_0(swigCPtr, this, VerifyResult.getCPtr(x), x);
  }

  private VerifyResult doGet(int index) {
    return new VerifyResult(sessionJNI.ArrayOfVerifyResult_doGet(swigCPtr, this, index), false);
  }

  private VerifyResult doRemove(int index) {
    // Owning wrapper: the removed element's native object is released when this result is deleted
    // or finalized.
    return new VerifyResult(sessionJNI.ArrayOfVerifyResult_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfVerifyResult_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private VerifyResult doSet(int index, VerifyResult e) {
    // Stores e by its native pointer; passing null sends 0.
    return new VerifyResult(sessionJNI.ArrayOfVerifyResult_doSet(swigCPtr, this, index, VerifyResult.getCPtr(e), e), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfVerifyResult_doSize(swigCPtr, this);
  }

  public static long getCPtr(ArrayOfVerifyResult obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public long capacity() {
    return sessionJNI.ArrayOfVerifyResult_capacity(swigCPtr, this);
  }

  public void clear() {
    // Native clear, which bypasses AbstractList's removeRange-based clear and leaves modCount
    // unchanged.
    sessionJNI.ArrayOfVerifyResult_clear(swigCPtr, this);
  }

  public synchronized void delete() {
    // Zero means the wrapper was never attached or is already deleted, so there is nothing more to
    // do.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfVerifyResult(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void finalize() {
    delete();
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfVerifyResult_isEmpty(swigCPtr, this);
  }

  public void removeRange(int fromIndex, int toIndex) {
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfVerifyResult_reserve(swigCPtr, this, n);
  }

  public int size() {
    return doSize();
  }

  public ArrayOfVerifyResult(int size, VerifyResult initialElement) {
    // The native side gets the element count and initialElement's pointer; the resulting array is
    // owned here.
    this(sessionJNI.new_ArrayOfVerifyResult__SWIG_2(size, VerifyResult.getCPtr(initialElement), initialElement), true);
  }

  private void doAdd(int index, VerifyResult e) {
    sessionJNI.ArrayOfVerifyResult_doAdd__SWIG_1(swigCPtr, this, index, VerifyResult.getCPtr(e), e);
  }

  public VerifyResult get(int index) {
    return doGet(index);
  }

  public VerifyResult remove(int index) {
    modCount++;
    return doRemove(index);
  }

  public VerifyResult set(int index, VerifyResult e) {
    // Not a structural change, so modCount stays as is.
    return doSet(index, e);
  }

  public boolean add(VerifyResult e) {
    modCount++;
    doAdd(e);
    return true;
  }

  public ArrayOfVerifyResult(VerifyResult[] initialElements) {
    this();
    // For a 3-element array, reserve(3) runs once, then add is called three times, raising
    // modCount by 3.
    reserve(initialElements.length);

    for (VerifyResult element : initialElements) {
      add(element);
    }
  }

  public void add(int index, VerifyResult e) {
    modCount++;
    doAdd(index, e);
  }

  public ArrayOfVerifyResult(Iterable<VerifyResult> initialElements) {
    this();
    for (VerifyResult element : initialElements) {
      add(element);
    }
  }

  public ArrayOfVerifyResult() {
    this(sessionJNI.new_ArrayOfVerifyResult__SWIG_0(), true);
  }

  public ArrayOfVerifyResult(ArrayOfVerifyResult other) {
    this(sessionJNI.new_ArrayOfVerifyResult__SWIG_1(ArrayOfVerifyResult.getCPtr(other), other), true);
  }

}
