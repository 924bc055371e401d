/*
 * Exposes a native list of HttpFormField entries as a Java List by passing its stored native
 * address to sessionJNI for every operation. The wrapper frees that list only if it owns it, which
 * holds for every constructor except the (long, boolean) one when false is given. delete releases
 * owned memory once, zeroes the address, and is called again by finalize. get returns borrowed
 * element wrappers, while remove and set return owned ones. Adds and removals bump modCount.
 */
package com.baidu.hi.elveren;

import java.util.AbstractList;
import java.util.RandomAccess;

public class ArrayOfHttpFormField extends AbstractList<HttpFormField> implements RandomAccess {
  /**
   * Address of the native list; it becomes 0 after delete.
   */
  private transient long swigCPtr;
  /**
   * Ownership flag checked by delete before freeing.
   */
  protected transient boolean swigCMemOwn;

  public ArrayOfHttpFormField(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ArrayOfHttpFormField obj) {
    // null yields 0 so callers can pass an absent list.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Clearing this first keeps a second delete from freeing again.
        swigCMemOwn = false;
        sessionJNI.delete_ArrayOfHttpFormField(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  private void doAdd(HttpFormField x) {
    sessionJNI.ArrayOfHttpFormField_doAdd__SWIG_0(swigCPtr, this, HttpFormField.getCPtr(x), x);
  }

  private void doAdd(int index, HttpFormField x) {
    sessionJNI.ArrayOfHttpFormField_doAdd__SWIG_1(swigCPtr, this, index, HttpFormField.getCPtr(x), x);
  }

  private HttpFormField doGet(int index) {
    // Borrowed view of one element; the flag false stops its wrapper from freeing list storage.
    return new HttpFormField(sessionJNI.ArrayOfHttpFormField_doGet(swigCPtr, this, index), false);
  }

  private HttpFormField doRemove(int index) {
    // The removed element is owned by the new wrapper.
    return new HttpFormField(sessionJNI.ArrayOfHttpFormField_doRemove(swigCPtr, this, index), true);
  }

  private void doRemoveRange(int fromIndex, int toIndex) {
    sessionJNI.ArrayOfHttpFormField_doRemoveRange(swigCPtr, this, fromIndex, toIndex);
  }

  private HttpFormField doSet(int index, HttpFormField val) {
    // The old element at index comes back owned, matching List.set's return of the previous value.
    return new HttpFormField(sessionJNI.ArrayOfHttpFormField_doSet(swigCPtr, this, index, HttpFormField.getCPtr(val), val), true);
  }

  private int doSize() {
    return sessionJNI.ArrayOfHttpFormField_doSize(swigCPtr, this);
  }

  public long capacity() {
    return sessionJNI.ArrayOfHttpFormField_capacity(swigCPtr, this);
  }

  public void clear() {
    sessionJNI.ArrayOfHttpFormField_clear(swigCPtr, this);
  }

  public ArrayOfHttpFormField(ArrayOfHttpFormField other) {
    // The new native copy is owned by this wrapper.
    this(sessionJNI.new_ArrayOfHttpFormField__SWIG_1(ArrayOfHttpFormField.getCPtr(other), other), true);
  }

  public boolean isEmpty() {
    return sessionJNI.ArrayOfHttpFormField_isEmpty(swigCPtr, this);
  }

  public void removeRange(int fromIndex, int toIndex) {
    // Structural change, so modCount goes up before the native removal of fromIndex up to toIndex.
    modCount++;
    doRemoveRange(fromIndex, toIndex);
  }

  public void reserve(long n) {
    sessionJNI.ArrayOfHttpFormField_reserve(swigCPtr, this, n);
  }

  public ArrayOfHttpFormField(int count, HttpFormField value) {
    this(sessionJNI.new_ArrayOfHttpFormField__SWIG_2(count, HttpFormField.getCPtr(value), value), true);
  }


  public int size() {
    return doSize();
  }

  public ArrayOfHttpFormField() {
    this(sessionJNI.new_ArrayOfHttpFormField__SWIG_0(), true);
  }

  public HttpFormField get(int index) {
    return doGet(index);
  }

  public HttpFormField set(int index, HttpFormField val) {
    return doSet(index, val);
  }

  public  boolean add(HttpFormField value) {
    // add appends at the end, so modCount is bumped first.
    modCount++;
    doAdd(value);
    return true;
  }

  public void add(int index, HttpFormField value) {
    modCount++;
    doAdd(index, value);
  }

  public HttpFormField remove(int index) {
    modCount++;
    return doRemove(index);
  }

  public ArrayOfHttpFormField(HttpFormField[] initialElements) {
    this();
    // Capacity is set once to the array length before the adds, which avoids repeated growth.
    reserve(initialElements.length);

    for (HttpFormField element : initialElements) {
      add(element);
    }
  }

  public ArrayOfHttpFormField(Iterable<HttpFormField> initialElements) {
    this();
    // With no known size here, elements are appended one by one without reserving.
    for (HttpFormField element : initialElements) {
      add(element);
    }
  }

}
